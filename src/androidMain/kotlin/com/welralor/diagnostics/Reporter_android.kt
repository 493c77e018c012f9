package com.welralor.diagnostics

// The release Reporter is Firebase Crashlytics.
internal actual fun platformReporter(config: DiagnosticsConfig): Reporter = CrashlyticsReporter()
