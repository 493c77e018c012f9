package com.welralor.diagnostics

/** Picks the release-build reporter. The JVM target ships none. */
internal actual fun platformReporter(config: DiagnosticsConfig): Reporter = NoReporter
