package com.welralor.diagnostics

/**
 * The single access point for lightweight diagnostics.
 *
 * Initialize once, at app startup (debug: [NoReporter] + strict; release: the
 * reporter picked by [platformReporter]). Observability is best-effort and
 * reporter failures never reach the app:
 *
 * ```
 * Diagnostics.init(DiagnosticsConfig(appId = "app-android", isDebugBuild = BuildConfig.DEBUG))
 * ```
 *
 * Call sites: `Diagnostics.breadcrumb("gemini_retry", "attempt" to "2", "delay_ms" to "1000")`,
 * `Diagnostics.warn(...)` for a WARN-level line, `Diagnostics.error(...)` for an
 * error line, and `Diagnostics.recordNonFatal(e, attrs)` for a caught exception.
 */
object Diagnostics {
    @Volatile
    private var reporter: Reporter = NoReporter

    @Volatile
    private var strict: Boolean = false

    /** Wires the reporter and tags every event with the app identity. */
    fun init(config: DiagnosticsConfig) {
        // Set outside runCatching so strict checks apply even when reporter setup fails.
        strict = config.isDebugBuild
        // A reporter whose start throws is never installed, so the previous reporter (initially
        // NoReporter) stays in place and the app_id key is skipped.
        runCatching {
            // Strict (debug) mode never ships to the backend, regardless of platform.
            val chosen: Reporter = if (config.isDebugBuild) NoReporter else platformReporter(config)
            chosen.start(config)
            // Assigned only after start succeeds, so no call reaches a reporter that failed to
            // start.
            reporter = chosen
            chosen.setKey("app_id", config.appId)
        }
    }

    // --- Event lines ---

    fun breadcrumb(name: String, vararg attrs: Pair<String, String>) = record(null, name, attrs)
    fun warn(name: String, vararg attrs: Pair<String, String>) = record("W", name, attrs)
    fun error(name: String, vararg attrs: Pair<String, String>) = record("E", name, attrs)

    // --- Device keys ---

    fun setKey(key: String, value: String) {
        if (!validName(key, "key")) return
        val rejection = valueRejection(value)
        // Release builds ship the redacted marker instead of dropping the key, so the key still
        // shows up.
        if (rejection != null && strict) {
            throw IllegalArgumentException("Diagnostics key '$key': value $rejection")
        }
        // Strict mode never ships a bad value; release degrades to the marker.
        val safe = if (rejection == null) value else REDACTED
        runCatching { reporter.setKey(key, safe) }
    }

    fun recordNonFatal(error: Throwable, vararg attrs: Pair<String, String>) {
        // The attribute line is logged before the exception so the context precedes the report;
        // with no attributes no line is written.
        if (attrs.isNotEmpty()) record("E", "non_fatal", attrs)
        runCatching { reporter.recordNonFatal(error) }
    }

    // --- Internals ---

    private fun record(severity: String?, name: String, attrs: Array<out Pair<String, String>>) {
        if (!validName(name, "name")) return
        // Strict checks run before flatten, which would otherwise silently drop bad keys and
        // redact bad values.
        if (strict) {
            for ((key, value) in attrs) {
                require(isValidName(key)) { "Diagnostics '$name': attribute key '$key' is not lower snake_case" }
                valueRejection(value)?.let { rejection ->
                    throw IllegalArgumentException("Diagnostics '$name': attribute '$key' $rejection")
                }
            }
        }
        val line = flatten(name, attrs)
        // Severity is a prefix on the flattened line, e.g. "W gemini_retry attempt=2"; breadcrumbs
        // carry none.
        runCatching { reporter.log(if (severity == null) line else "$severity $line") }
    }

    /** Strict mode fails fast on a bad name; release degrades to a drop. */
    private fun validName(value: String, what: String): Boolean {
        if (isValidName(value)) return true
        if (strict) throw IllegalArgumentException("Diagnostics $what '$value' is not lower snake_case")
        return false
    }
}
