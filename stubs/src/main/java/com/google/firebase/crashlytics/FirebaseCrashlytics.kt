// Stand-in for the Firebase Crashlytics SDK and its backend, which run only inside an Android
// app. It keeps what it receives where a test can read it and prints each call as one line.
package com.google.firebase.crashlytics

/** Holds what the app hands to Crashlytics, in place of a report sent to the backend. */
class FirebaseCrashlytics private constructor() {
    /** Whether collection is switched on; off until the app switches it on. */
    var collectionEnabled: Boolean = false

    /** Log lines (String) and recorded exceptions (Throwable), in the order received. */
    val events = mutableListOf<Any>()

    /** Custom keys, each with its latest value. */
    val customKeys = mutableMapOf<String, String>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        println("crashlytics: collection enabled=$enabled")
    }

    fun log(message: String) {
        events += message
        println("crashlytics: log $message")
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
        println("crashlytics: key $key=$value")
    }

    fun recordException(throwable: Throwable) {
        events += throwable
        println("crashlytics: non-fatal $throwable")
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        /** The one shared instance. */
        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
