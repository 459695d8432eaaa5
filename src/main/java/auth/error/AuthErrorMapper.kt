/*
 * Turns any throwable from the authentication flow into an AuthException subtype. Existing
 * AuthExceptions pass through unchanged. Socket and host-lookup failures become
 * UnspecifiedFailure. AppAuth's AuthorizationException is mapped by its numeric code. Everything
 * else, including null, becomes ServiceFailure.
 */
package auth.error

import app.auth.error.AuthException
import app.auth.error.AuthException.*
import net.openid.appauth.AuthorizationException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object AuthErrorMapper {
    /**
     * A null error, or one without a message, produces ServiceFailure with "please contact
     * support".
     */
    fun toAuthError(error: Throwable?): AuthException {
        return when (error) {
            is AuthException -> error
            is AuthorizationException -> {
                mapAppAuthError(error)
            }
            is SocketTimeoutException,
            is ConnectException,
            is SocketException,
            is UnknownHostException -> {
                // Carries the network exception's own message, which may be null.
                UnspecifiedFailure(error.message)
            }
            else -> ServiceFailure(error?.message ?: "please contact support")
        }
    }

    private fun mapAppAuthError(exception: AuthorizationException): AuthException {
        // Codes sharing a branch, such as 1004 and 2005, map to the same type; where a message is
        // kept, errorDescription is preferred and error is the fallback.
        return when (exception.code) {
            0 -> InvalidDiscoveryDocument()
            1 -> UserCancelled()
            2 -> FlowCancelled()
            3 -> UnspecifiedFailure(exception.errorDescription ?: exception.error)
            4, 1005 -> UnknownFailure(exception.errorDescription ?: exception.error)
            5 -> JsonDeserializationError()
            6 -> InvalidTokenResponseJson()
            7 -> InvalidRegistrationResponse()
            8 -> IdTokenParseError()
            // Keeps the exception's full JSON form instead of only its description.
            9 -> InvalidIdToken(exception.toJsonString())
            1000 -> InvalidAuthorizationRequest()
            1001, 2003 -> RemoteFailure(exception.errorDescription ?: exception.error)
            1002 -> AccessDenied()
            1003 -> UnsupportedResponseType()
            1004, 2005 -> InvalidScope()
            1006 -> ProviderFailure(exception.errorDescription ?: exception.error)
            1007, 2006, 4003 -> ClientFailure(exception.errorDescription ?: exception.error)
            2000 -> InvalidTokenRequest()
            2001 -> InvalidClient()
            2002 -> InvalidGrant(exception.toJsonString())
            2004 -> UnsupportedGrantType()
            4000 -> InvalidRegistrationRequest()
            4001 -> InvalidRedirectUri()
            4002 -> InvalidClientMetadata()
            else -> {
                // An unlisted code whose JSON mentions an expired refresh token becomes
                // RemoteFailure with that fixed text; any other unlisted code becomes
                // ServiceFailure.
                val message = exception.toJsonString()
                if (message.contains("Invalid refresh token (expired)")) {
                    RemoteFailure("Invalid refresh token (expired)")
                } else {
                    ServiceFailure(exception.errorDescription ?: exception.error)
                }
            }
        }
    }
}
