package com.welralor.diagnostics.example

import com.welralor.diagnostics.Diagnostics
import com.welralor.diagnostics.DiagnosticsConfig

/**
 * Uses the facade as an Android app does. `debug` as the first argument makes a debug build,
 * which ships nothing; otherwise a release build, whose calls reach Crashlytics.
 */
fun main(args: Array<String>) {
    // Any first argument other than debug, or none, counts as a release build.
    val isDebugBuild = args.firstOrNull() == "debug"
    println("build: ${if (isDebugBuild) "debug" else "release"}")
    Diagnostics.init(DiagnosticsConfig(appId = "app-android", isDebugBuild = isDebugBuild))
    Diagnostics.breadcrumb("gemini_retry", "attempt" to "2", "delay_ms" to "1000")
    Diagnostics.warn("slow_response", "bucket" to "over_5s")
    Diagnostics.error("load_failed", "code" to "500")
    Diagnostics.setKey("network", "wifi")
    // Thrown and caught so that recordNonFatal gets a caught exception, logged after its "E
    // non_fatal step=parse" line.
    try {
        throw IllegalStateException("unexpected reply")
    } catch (e: IllegalStateException) {
        Diagnostics.recordNonFatal(e, "step" to "parse")
    }
}
