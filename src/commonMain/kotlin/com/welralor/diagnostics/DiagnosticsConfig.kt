package com.welralor.diagnostics

/**
 * What [Diagnostics.init] needs to know about the hosting app.
 *
 * @property appId App id, shipped to the reporter as the `app_id` key.
 * @property isDebugBuild `true` for debug builds. Enables [Diagnostics] strict
 *   mode (fail-fast naming) and swaps the release reporter for [NoReporter],
 *   so diagnostics never reach the backend from a debug build.
 */
data class DiagnosticsConfig(
    val appId: String,
    val isDebugBuild: Boolean,
)
