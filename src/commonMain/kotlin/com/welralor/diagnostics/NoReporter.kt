package com.welralor.diagnostics

/** A diagnostics reporter that discards everything — the debug-build reporter. */
object NoReporter : Reporter {
    /**
     * Every call is a no-op, so debug builds never need a backend.
     */
    override fun log(line: String) = Unit
    override fun setKey(key: String, value: String) = Unit
    override fun recordNonFatal(error: Throwable) = Unit
    override fun start(config: DiagnosticsConfig) = Unit
}
