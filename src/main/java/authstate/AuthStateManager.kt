package authstate

import android.content.Context
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the AppAuth [AuthState] of the login, kept in its own SharedPreferences file as AppAuth's
 * JSON so that it survives restarts. Reads after the first come from memory.
 */
class AuthStateManager private constructor(context: Context) {

    private val prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
    private val current = AtomicReference<AuthState?>()

    val authState: AuthState
        get() = currentState()

    @Synchronized
    fun currentState(): AuthState = current.get() ?: readState().also { current.set(it) }

    @Synchronized
    fun replace(state: AuthState): AuthState {
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply()
        current.set(state)
        return state
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState =
        replace(currentState().apply { update(response, ex) })

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState =
        replace(currentState().apply { update(response, ex) })

    /** A missing or unreadable stored state gives a fresh, unauthorized one. */
    private fun readState(): AuthState {
        val json = prefs.getString(KEY_STATE, null) ?: return AuthState()
        return try {
            AuthState.jsonDeserialize(json)
        } catch (e: JSONException) {
            AuthState()
        }
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"

        @Volatile
        private var instance: AuthStateManager? = null

        fun getInstance(context: Context): AuthStateManager =
            instance ?: synchronized(this) {
                instance ?: AuthStateManager(context.applicationContext).also { instance = it }
            }
    }
}
