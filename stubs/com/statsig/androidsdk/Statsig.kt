// Plain stand-in for the Statsig Android SDK (not served by any registry here; it only lets the
// project's code run): initialize/updateUser keep the user, logEvent records the events and
// checkGate answers false unless a test set the gate in `gates`.
package com.statsig.androidsdk

import android.app.Application
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object Statsig {

    class LoggedEvent(val eventName: String, val value: String?, val metadata: Map<String, String>?)

    /** Every logged event, oldest first. */
    @JvmField
    val events: MutableList<LoggedEvent> = Collections.synchronizedList(mutableListOf())

    /** Gate values answered by checkGate; a gate not set here is false. */
    @JvmField
    val gates: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** The user given to initialize or updateUser last. */
    @Volatile
    var user: StatsigUser? = null
        private set

    /** Succeeds unless sdkKey is blank. */
    suspend fun initialize(
        application: Application,
        sdkKey: String,
        user: StatsigUser? = null,
        options: StatsigOptions = StatsigOptions(),
    ): InitializationDetails? {
        val start = System.currentTimeMillis()
        if (sdkKey.isBlank()) {
            return InitializationDetails(
                System.currentTimeMillis() - start,
                false,
                FailureDetails("blank SDK key", IllegalArgumentException("Statsig SDK key is blank")),
            )
        }
        this.user = user
        return InitializationDetails(System.currentTimeMillis() - start, true)
    }

    suspend fun updateUser(user: StatsigUser?) {
        this.user = user
    }

    fun checkGate(gateName: String): Boolean = gates[gateName] ?: false

    fun logEvent(eventName: String, value: String? = null, metadata: Map<String, String>? = null) {
        events.add(LoggedEvent(eventName, value, metadata?.toMap()))
    }
}

class StatsigUser(var userID: String? = null) {
    var email: String? = null
    var country: String? = null
    var locale: String? = null
    var custom: Map<String, Any>? = null
}

class StatsigOptions(var initTimeoutMs: Long = 3000L)

class InitializationDetails(val duration: Long, val success: Boolean, val failureDetails: FailureDetails? = null)

class FailureDetails(val reason: String, val exception: Exception? = null)
