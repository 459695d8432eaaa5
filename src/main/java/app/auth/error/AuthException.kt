/*
 * Defines the sealed set of errors that authentication operations raise, so a when over an
 * AuthException can list every case. Subclasses with a fixed text take no arguments. The others
 * forward a nullable message straight to Exception, and InvalidIdToken and InvalidGrant embed
 * their details in a fixed prefix. AuthErrorMapper produces a subset of these from HTTP status
 * codes, network exceptions and error-body codes.
 */
package app.auth.error

/**
 * This is the exceptions class for kotlin authentication operation
 */
sealed class AuthException(message: String?) : Exception(message) {
    /**
     * Reports the user ending the flow, while FlowCancelled reports code cancelling it; their
     * messages keep the two apart.
     */
    class UserCancelled : AuthException("User cancelled flow")
    class FlowCancelled : AuthException("Flow cancelled programmatically")

    /**
     * AuthErrorMapper uses this for socket, connect, timeout and unknown-host exceptions, keeping
     * their message.
     */
    class UnspecifiedFailure(message: String?) : AuthException(message)

    class UnknownFailure(message: String?) : AuthException(message)

    /**
     * A null details value is printed as text by the string template, giving "Invalid ID Token
     * null".
     */
    class InvalidIdToken(details: String?) : AuthException("Invalid ID Token $details")

    class InvalidAuthorizationRequest : AuthException("Invalid authorization request")

    /**
     * AuthErrorMapper produces this for HTTP 401, carrying the HttpException message.
     */
    class RemoteFailure(message: String?) : AuthException(message)

    class AccessDenied : AuthException("Access denied")

    /**
     * AuthErrorMapper produces this for any HTTP status from 500 to 599.
     */
    class ProviderFailure(message: String?) : AuthException(message)

    class ClientFailure(message: String?) : AuthException(message)

    class InvalidTokenRequest : AuthException("Invalid token request")

    class InvalidClient : AuthException("Invalid client")

    /**
     * As with InvalidIdToken, null details yields "Invalid grant : null".
     */
    class InvalidGrant(details: String?) : AuthException("Invalid grant : $details")

    class InvalidRegistrationRequest : AuthException("Invalid registration request")

    class InvalidRedirectUri : AuthException("Invalid redirect uri")

    class InvalidClientMetadata : AuthException("Invalid client metadata")

    class BrowserNotFound : AuthException("Browser is not found on the device")

    class ResourceNotFound : AuthException("The resource does not exist")

    /**
     * AuthErrorMapper's catch-all for client errors: HTTP 402, unmatched 405..499 codes, and 400
     * bodies that are null, undecodable or carry an unknown code.
     */
    class InvalidArgument : AuthException("Invalid or missing argument")

    /**
     * AuthErrorMapper's fallback for unmatched throwables and for HTTP codes outside 400..599.
     */
    class ServiceFailure(message: String?) : AuthException(message)
    class MissingScopes : AuthException("Missing required scopes")

    class TooManyRequests : AuthException("Too many requests were done")

    /**
     * AuthErrorMapper raises this for NoSuchElementException. NoContentBody has the same message
     * text, so only the class tells the two apart.
     */
    class NoContent : AuthException("no content")

    class NoContentBody : AuthException("no content")

    class JsonDeserializationError : AuthException("JSON deserialization error")

    class InvalidTokenResponseJson : AuthException("Json provided not good for constructing TokenResponse")

    class InvalidRegistrationResponse : AuthException("Invalid registration response")

    class IdTokenParseError : AuthException("Unable to parse ID Token")

    class InvalidScope : AuthException("invalid scope")

    class InvalidDiscoveryDocument : AuthException("Invalid discovery document")

    class UnsupportedResponseType : AuthException("unsupported_response_type")

    class UnsupportedGrantType : AuthException("unsupported_grant_type")

    class RequestFailure(message: String?) : AuthException(message)

    class ResponseFailure(message: String?) : AuthException(message)

    /**
     * This class and the ones through UnknownCodeFailure are built by
     * AuthErrorMapper.fromErrorBody from specific error-body codes, passing the body's message
     * through.
     */
    class ConfigFailure(message: String?) : AuthException(message)

    class ValidationFailure(message: String?) : AuthException(message)

    class ParseFailure(message: String?) : AuthException(message)

    class NetworkFailure(message: String?) : AuthException(message)

    class StorageFailure(message: String?) : AuthException(message)

    class CryptoFailure(message: String?) : AuthException(message)

    class SignatureFailure(message: String?) : AuthException(message)

    class TimeoutFailure(message: String?) : AuthException(message)

    class ExpiredFailure(message: String?) : AuthException(message)

    class UnknownCodeFailure(message: String?) : AuthException(message)
}
