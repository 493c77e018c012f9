package com.welralor.diagnostics

/**
 * The seam between [Diagnostics] and whatever backend collects its events.
 *
 * [Diagnostics] wraps each call in `runCatching`, so a failing reporter never
 * throws into the app.
 */
interface Reporter {
    /** Records [line] as one breadcrumb / log entry (already flattened to a single line). */
    fun log(line: String)

    /** Tags subsequent events from this install with [key] = [value]. */
    fun setKey(key: String, value: String)

    /** Reports an exception the app already caught. */
    fun recordNonFatal(error: Throwable)

    /** Called once by [Diagnostics.init] with the app identity. */
    fun start(config: DiagnosticsConfig)
}

/** Picks the release-build reporter for the platform; each target supplies its own. */
internal expect fun platformReporter(config: DiagnosticsConfig): Reporter
