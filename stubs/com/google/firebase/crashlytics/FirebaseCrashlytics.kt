// Stand-in for Firebase Crashlytics. It is not the real service: nothing is sent anywhere.
// Reported exceptions are only kept in memory, and only while collection is enabled.
package com.google.firebase.crashlytics

import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {

    /** Reads back the last value given to [setCrashlyticsCollectionEnabled]. */
    @Volatile
    var isCollectionEnabled: Boolean = true
        private set

    private val recorded = CopyOnWriteArrayList<Throwable>()

    /** Exceptions recorded while collection was enabled, oldest first. */
    val recordedExceptions: List<Throwable>
        get() = recorded.toList()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    fun recordException(throwable: Throwable) {
        if (isCollectionEnabled) {
            recorded.add(throwable)
        }
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
