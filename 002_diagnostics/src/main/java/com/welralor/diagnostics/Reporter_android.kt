package com.welralor.diagnostics

// The release Reporter is Firebase Crashlytics.
internal fun platformReporter(config: DiagnosticsConfig): Reporter = CrashlyticsReporter()
