package com.welralor.diagnostics

import com.google.firebase.crashlytics.FirebaseCrashlytics

// The shipping backend: Firebase Crashlytics. Each diagnostics call lands
// in the crash report that unhandled crashes carry anyway.
internal class CrashlyticsReporter : Reporter {
    /**
     * A getter, not a stored field, so the instance is fetched on every call rather than at
     * construction.
     */
    private val crashlytics: FirebaseCrashlytics
        get() = FirebaseCrashlytics.getInstance()

    // Collection is switched on only once a reporter is started.
    override fun start(config: DiagnosticsConfig) =
        crashlytics.setCrashlyticsCollectionEnabled(true)

    override fun log(line: String) = crashlytics.log(line)

    override fun setKey(key: String, value: String) =
        crashlytics.setCustomKey(key, value)

    /**
     * Reported as a non-fatal exception; the app keeps running.
     */
    override fun recordNonFatal(error: Throwable) =
        crashlytics.recordException(error)
}
