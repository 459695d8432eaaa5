// Stand-in for the Statsig Android SDK (a feature-gate service; not served by any registry here):
// initialize fetches the gate values from <stub.server>/statsig/gates (a JSON object of booleans)
// when the system property stub.server holds a base URL, and fails without it or when the server
// can't be reached, as the real one does offline. It asks for no key. checkGate answers what was
// fetched (false for a gate not there); updateUser keeps the user, logEvent records the events.
package com.statsig.androidsdk

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object Statsig {

    class LoggedEvent(val eventName: String, val value: String?, val metadata: Map<String, String>?)

    /** Every logged event, oldest first. */
    @JvmField
    val events: MutableList<LoggedEvent> = Collections.synchronizedList(mutableListOf())

    /** Gate values fetched at initialize, answered by checkGate; a gate not here is false. */
    private val gates: MutableMap<String, Boolean> = ConcurrentHashMap()

    /** The user given to initialize or updateUser last. */
    @Volatile
    var user: StatsigUser? = null
        private set

    /** Fetches the gates; fails without a stand-in server or when it can't be reached. */
    suspend fun initialize(
        application: Application,
        sdkKey: String,
        user: StatsigUser? = null,
        options: StatsigOptions = StatsigOptions(),
    ): InitializationDetails? {
        val start = System.currentTimeMillis()
        val fetched = runCatching {
            val base = System.getProperty("stub.server")?.trimEnd('/')?.ifEmpty { null }
                ?: throw IllegalStateException("no network")
            val json = JSONObject(withContext(Dispatchers.IO) { URL("$base/statsig/gates").readText() })
            json.keys().asSequence().associateWith { json.getBoolean(it) }
        }.getOrElse {
            return InitializationDetails(System.currentTimeMillis() - start, false, FailureDetails("initialize failed", it as? Exception))
        }
        gates.clear()
        gates.putAll(fetched)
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
