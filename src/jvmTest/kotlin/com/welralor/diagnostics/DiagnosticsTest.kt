/*
 * Checks both modes of the facade on the JVM target, where a release config gets NoReporter. In
 * release, invalid names, keys and values pass without an exception; after a debug init, each
 * violation throws IllegalArgumentException. Each test calls init first because the mode comes
 * from the latest init.
 */
package com.welralor.diagnostics

import kotlin.test.Test
import kotlin.test.assertFailsWith
import kotlin.test.assertSame

/** The facade on the JVM target: release never throws, strict (debug) mode fails fast. */
class DiagnosticsTest {
    @Test
    fun releaseShipsToNoReporterAndNeverThrows() {
        val release = DiagnosticsConfig(appId = "app-jvm", isDebugBuild = false)
        assertSame(NoReporter, platformReporter(release))
        Diagnostics.init(release)
        Diagnostics.breadcrumb("Bad Name")
        Diagnostics.warn("load_start", "Bad Key" to "1", "path" to "/data/x")
        Diagnostics.setKey("Bad Key", "1")
        Diagnostics.setKey("user", "a@b.com")
        // The test passes only if none of these calls throw.
        Diagnostics.recordNonFatal(IllegalStateException("boom"), "email" to "a@b.com")
    }

    @Test
    fun strictModeThrowsOnEachViolation() {
        Diagnostics.init(DiagnosticsConfig(appId = "app-jvm", isDebugBuild = true))
        assertFailsWith<IllegalArgumentException> { Diagnostics.breadcrumb("Bad Name") }
        assertFailsWith<IllegalArgumentException> { Diagnostics.warn("load_start", "Bad Key" to "1") }
        assertFailsWith<IllegalArgumentException> { Diagnostics.error("load_failed", "path" to "/data/x") }
        // In strict mode an email value throws, where a release build redacts it instead.
        assertFailsWith<IllegalArgumentException> { Diagnostics.setKey("user", "a@b.com") }
    }
}
