/*
 * Parcelable sealed set of authentication outcomes, so a `when` over an AuthResult must cover
 * every case and any result can travel in a Bundle or Intent; the success cases carry the token,
 * and the failure cases carry a message, an optional token or the causing AuthException.
 */
package auth

import android.os.Parcelable
import app.auth.error.AuthException
import identity.model.IdentityResponse
import kotlinx.parcelize.Parcelize

sealed class AuthResult : Parcelable {
    /**
     * Defaults to an empty message, whereas InvalidGrant defaults to null.
     */
    @Parcelize
    data class Anonymous(val msg: String? = "") : AuthResult()

    @Parcelize
    data class Connected(val token: String,
                         val needToCompleteProfile: Boolean,
                         val identityResponse: IdentityResponse) : AuthResult()

    @Parcelize
    data class Authorized(val token: String) : AuthResult()

    /**
     * The token is nullable here because the error mappers forward whatever token they received,
     * which may be absent.
     */
    @Parcelize
    data class MissingScopeWrite(val token: String?) : AuthResult()

    @Parcelize
    data class MissingScopeRead(val token: String?) : AuthResult()

    @Parcelize
    data class InvalidGrant(val msg: String? = null) : AuthResult()

    @Parcelize
    data class UpdateUserValidationError(val validationError: AuthException) : AuthResult()

    @Parcelize
    data class UserCodeError(val error: AuthException) : AuthResult()

}
