/*
 * Drives the Diagnostics facade and then reads back what reached the shared FirebaseCrashlytics
 * instance: its collection flag, its custom keys and its ordered events list of log lines and
 * throwables. That instance is process-wide, so each test starts from initRelease, which clears
 * the flag and keys before a release init and clears events after it. The debug case re-inits the
 * same facade, so that test must reset the instance again first.
 */
package com.welralor.diagnostics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The Android target: a release build ships every call to Crashlytics, a debug build none. */
class CrashlyticsDiagnosticsTest {
    private val crashlytics = FirebaseCrashlytics.getInstance()

    @BeforeTest
    fun initRelease() {
        // Reset before init, so the first test's asserts see only what a release init sets, not
        // leftovers from earlier tests.
        crashlytics.collectionEnabled = false
        crashlytics.customKeys.clear()
        Diagnostics.init(DiagnosticsConfig(appId = "app-android", isDebugBuild = false))
        // Cleared after init so that whatever init may log never appears in the expected event
        // lists.
        crashlytics.events.clear()
    }

    @Test
    fun releaseInitStartsCrashlyticsAndDebugShipsNothing() {
        assertTrue(crashlytics.collectionEnabled)
        assertEquals(mapOf("app_id" to "app-android"), crashlytics.customKeys)

        // Reset again, then re-init as debug; the asserts below show that a debug init sets
        // neither the flag nor app_id, and that later calls reach nothing.
        crashlytics.collectionEnabled = false
        crashlytics.customKeys.clear()
        Diagnostics.init(DiagnosticsConfig(appId = "app-android", isDebugBuild = true))
        Diagnostics.breadcrumb("load_start")
        Diagnostics.setKey("net", "wifi")
        Diagnostics.recordNonFatal(IllegalStateException("boom"))
        assertFalse(crashlytics.collectionEnabled)
        assertTrue(crashlytics.customKeys.isEmpty())
        assertTrue(crashlytics.events.isEmpty())
    }

    @Test
    fun eventLinesCarryTheirSeverityPrefix() {
        Diagnostics.breadcrumb("load_start", "net" to "wifi")
        Diagnostics.warn("gemini_retry", "attempt" to "2")
        Diagnostics.error("load_failed", "code" to "500")
        // Breadcrumbs carry no prefix, warn adds "W " and error adds "E ", with each attribute
        // appended as key=value after a space.
        assertEquals(
            listOf<Any>("load_start net=wifi", "W gemini_retry attempt=2", "E load_failed code=500"),
            crashlytics.events,
        )
    }

    @Test
    fun setKeyShipsGoodValuesRedactsBadOnesAndDropsBadKeys() {
        Diagnostics.setKey("net", "wifi")
        Diagnostics.setKey("user", "a@b.com")
        Diagnostics.setKey("Bad Key", "1")
        // The email value is replaced by "[redacted]", the pair whose key breaks the naming rule
        // is dropped, and app_id stays from init.
        assertEquals(
            mapOf("app_id" to "app-android", "net" to "wifi", "user" to "[redacted]"),
            crashlytics.customKeys,
        )
    }

    @Test
    fun nonFatalFollowsItsAttributeLine() {
        val withAttrs = IllegalStateException("parse")
        val withoutAttrs = IllegalStateException("io")
        Diagnostics.recordNonFatal(withAttrs, "step" to "parse")
        Diagnostics.recordNonFatal(withoutAttrs)
        // With attributes, an "E non_fatal" line is logged just before its throwable; without
        // attributes, only the throwable is recorded.
        assertEquals(listOf<Any>("E non_fatal step=parse", withAttrs, withoutAttrs), crashlytics.events)
    }
}
