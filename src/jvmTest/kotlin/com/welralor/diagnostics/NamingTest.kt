/*
 * Exercises the internal helpers directly: isValidName, valueRejection, which returns a reason
 * string or null when a value is acceptable, and flatten. Reasons are compared word for word.
 */
package com.welralor.diagnostics

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/** The naming rule, the leak guard and the flattened line. */
class NamingTest {
    @Test
    fun namingRule() {
        // Forty characters is the limit, and a name must start with a lowercase letter.
        assertTrue(isValidName("a".repeat(40)))
        assertFalse(isValidName("a".repeat(41)))
        assertFalse(isValidName("Load_start"))
        assertFalse(isValidName("1st_load"))
    }

    @Test
    fun leakGuard() {
        // Length wins over the URI shape.
        val longUri = "https://" + "x".repeat(60)
        // The URI is 8 plus 60, so 68 characters; because it is over 64, the length reason is
        // reported rather than the URI one.
        assertEquals("longer than 64 characters (68) — bucket it instead", valueRejection(longUri))
        assertEquals("looks like a uri", valueRejection("https://x.io"))
        assertEquals("looks like an absolute path", valueRejection("/data/x"))
        // Only a leading slash counts as absolute.
        assertNull(valueRejection("data/x"))
        assertEquals("looks like an email address", valueRejection("a@b.com"))
        assertNull(valueRejection("wifi"))
    }

    @Test
    fun flattenComposesOneLine() {
        assertEquals("load_start", flatten("load_start", emptyArray()))
        // The whitespace run in "mobile \t data" collapses to one underscore, the invalid key is
        // left out, and the path value becomes [redacted].
        assertEquals(
            "load_start net=mobile_data path=[redacted]",
            flatten("load_start", arrayOf("net" to "mobile \t data", "Bad Key" to "1", "path" to "/data/x")),
        )
    }
}
