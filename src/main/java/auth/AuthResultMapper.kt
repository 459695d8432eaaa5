/*
 * Converts AuthException failures and identity responses into AuthResult values, and checks token
 * expiry. Each mapper tests the error's concrete subtype in a fixed order and falls back to
 * UserCodeError for anything unmatched. The token-aware mappers differ: mapErrorWithToken reports
 * missing scopes as a read problem, while mapErrorForToken reports them as a write problem and
 * wraps request, response and signature failures as validation errors. mapConnected relies on
 * isIncomplete to set the profile-completion flag.
 */
package auth

import app.auth.error.AuthException
import identity.model.Identity
import identity.model.IdentityResponse

object AuthResultMapper {
    /**
     * Remote, not-found and invalid-grant failures all degrade to Anonymous and keep only the
     * error message.
     */
    fun mapError(error: AuthException): AuthResult {
        if (error is AuthException.RemoteFailure
            || error is AuthException.ResourceNotFound
            || error is AuthException.InvalidGrant) {
            return AuthResult.Anonymous(error.message)
        }
        return AuthResult.UserCodeError(error)
    }

    /**
     * A null expiry counts as not expiring. Otherwise the result is true when expiry is already
     * past or within 60,000 ms. For example, with now at 1,000,000, an expiry of 1,050,000 gives
     * true and 1,070,000 gives false.
     */
    fun isExpiringSoon(expiredTime: Long?): Boolean {
        return (expiredTime != null
                && expiredTime <= System.currentTimeMillis() + 60000) // one minute leeway
    }

    /**
     * Unlike mapErrorForToken, missing scopes map to MissingScopeRead, and the token is dropped
     * for InvalidGrant.
     */
    fun mapErrorWithToken(error: AuthException, token: String?): AuthResult {
        if (error is AuthException.MissingScopes) {
            return AuthResult.MissingScopeRead(token)
        } else if (error is AuthException.InvalidGrant) {
            return AuthResult.InvalidGrant()
        } else if (error is AuthException.RemoteFailure) {
            return AuthResult.Anonymous("token no longer available")
        }

        return AuthResult.UserCodeError(error)
    }

    /**
     * Both branches build Connected with the same token and identity; only the
     * needToCompleteProfile flag changes.
     */
    fun mapConnected(identity: IdentityResponse, token: String): AuthResult {
        return if (isIncomplete(identity.identity)) {
            AuthResult.Connected(
                token,
                true,
                identity
            )
        } else {
            AuthResult.Connected(
                token,
                false,
                identity
            )
        }
    }

    fun mapErrorForToken(error: AuthException, token: String?): AuthResult {
        if (error is AuthException.MissingScopes) {
            return AuthResult.MissingScopeWrite(token)
        } else if (error is AuthException.InvalidGrant) {
            return AuthResult.InvalidGrant()
        } else if (error is AuthException.RequestFailure) {
            // Each branch builds a new exception of the same type from the message alone, using an
            // empty string when the message is null.
            return AuthResult.UpdateUserValidationError(AuthException.RequestFailure(error.message ?: ""))
        } else if (error is AuthException.ResponseFailure) {
            return AuthResult.UpdateUserValidationError(AuthException.ResponseFailure(error.message ?: ""))
        } else if (error is AuthException.SignatureFailure) {
            return AuthResult.UpdateUserValidationError(AuthException.SignatureFailure(error.message ?: ""))
        }

        return AuthResult.UserCodeError(error)
    }

    /**
     * The profile counts as incomplete if any name or language is empty, or if the gender is one
     * of the three non-informative values.
     */
    private fun isIncomplete(identity: Identity): Boolean {
        return identity.firstname.isEmpty()
                || identity.lastname.isEmpty()
                || identity.gender == Identity.Gender.NOT_KNOWN
                || identity.gender == Identity.Gender.UNSPECIFIED
                || identity.gender == Identity.Gender.NOT_APPLICABLE
                || identity.language.isEmpty()
    }
}
