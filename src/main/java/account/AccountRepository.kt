package account

import android.app.Activity
import app.auth.AuthManager
import auth.AuthResult
import identity.model.IdentityPatchModel
import io.reactivex.rxjava3.core.Single

/**
 * Account access for the identity screens: sign-in, the current identity and identity updates, all
 * through the shared AuthManager.
 */
class AccountRepository private constructor(private val authManager: AuthManager) {

    fun login(activity: Activity, onLoginComplete: (AuthResult) -> Unit) =
        authManager.login(activity, onLoginComplete)

    /** Refreshes the token and, when signed in, loads the identity (Connected). */
    fun fetchUserState(): Single<AuthResult> = authManager.fetchUserState()

    /** Sends the identity changes and returns the refreshed state (Connected on success). */
    fun updateIdentity(identity: IdentityPatchModel): Single<AuthResult> =
        authManager.refreshWithIdentity(identity)

    companion object {
        @Volatile
        private var instance: AccountRepository? = null

        @JvmStatic
        fun getInstance(): AccountRepository =
            instance ?: synchronized(this) {
                instance ?: AccountRepository(AuthManager.get()).also { instance = it }
            }
    }
}
