package com.welralor.diagnostics

// The single Welralor diagnostics facade. A reporter throwing never
// propagates to the call site.
object Diagnostics {
    @Volatile
    private var reporter: Reporter = NoReporter

    // The debug/release strictness lives here: debug builds fail fast on
    // bad names and values.
    @Volatile
    private var strict: Boolean = false

    // Zero-network guarantee: in a debug build the reporter is always
    // NoReporter, whatever the caller asked for.
    fun init(config: DiagnosticsConfig) {
        strict = config.isDebugBuild
        // If starting the reporter throws, reporter stays as it was and the app_id key is never
        // set.
        runCatching {
            val chosen = if (config.isDebugBuild) NoReporter else platformReporter(config)
            chosen.start(config)
            // Assigned only after start succeeds, so no call reaches an unstarted reporter.
            reporter = chosen
            chosen.setKey("app_id", config.appId)
        }
    }

    fun breadcrumb(name: String, vararg attrs: Pair<String, String>) = record(null, name, attrs)

    fun warn(name: String, vararg attrs: Pair<String, String>) = record("W", name, attrs)

    fun error(name: String, vararg attrs: Pair<String, String>) = record("E", name, attrs)

    // Values that look like identifiers are redacted, never recorded.
    fun setKey(key: String, value: String) {
        if (!validName(key, "key")) return
        val rejection = valueRejection(value)
        // In release a rejected value is still recorded, but as "[redacted]" in place of the
        // value.
        if (rejection != null && strict) {
            throw IllegalArgumentException("Diagnostics key '$key': value $rejection")
        }
        val safe = if (rejection == null) value else REDACTED
        runCatching { reporter.setKey(key, safe) }
    }

    // A non-fatal, captured without crashing. Optional attrs record as
    // an error event first.
    fun recordNonFatal(error: Throwable, vararg attrs: Pair<String, String>) {
        // The event is logged before the exception is recorded, so it sits in the log ahead of the
        // report.
        if (attrs.isNotEmpty()) record("E", "non_fatal", attrs)
        runCatching { reporter.recordNonFatal(error) }
    }

    private fun record(severity: String?, name: String, attrs: Array<out Pair<String, String>>) {
        if (!validName(name, "name")) return
        // Attribute keys and values are checked only in debug; release logs them as given.
        if (strict) {
            for ((k, v) in attrs) {
                if (!isValidName(k))
                    throw IllegalArgumentException("Diagnostics '$name': attribute key '$k' is not lower snake_case")
                val rejection = valueRejection(v)
                if (rejection != null)
                    throw IllegalArgumentException("Diagnostics '$name': attribute '$k' $rejection")
            }
        }
        val line = flatten(name, attrs)
        // Breadcrumbs carry no prefix; warnings and errors get "W " or "E " before the flattened
        // line.
        runCatching { reporter.log(if (severity == null) line else "$severity $line") }
    }

    // Outside debug a bad name is silently dropped; in debug it fails
    // fast.
    private fun validName(value: String, what: String): Boolean {
        if (isValidName(value)) return true
        if (strict) throw IllegalArgumentException("Diagnostics $what '$value' is not lower snake_case")
        return false
    }
}
