/*
 * Converts throwables from Retrofit calls and network I/O into subtypes of the sealed
 * AuthException hierarchy, so callers handle one error type. map is the entry point. An existing
 * AuthException passes through unchanged, and an HttpException is resolved by status code in
 * fromHttpException. An HTTP 400 response then has its error body decoded by fromErrorBody into a
 * subtype keyed by a numeric code. Socket, connect, timeout and DNS errors become
 * UnspecifiedFailure, and any other throwable becomes ServiceFailure; both keep the original
 * message.
 */
package app.auth.error

import app.auth.model.ErrorPayload
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.NoSuchElementException

/**
 * Maps throwables into [AuthException] subtypes.
 */
internal object AuthErrorMapper {

    /**
     * Lets error bodies carry fields beyond ErrorPayload; without this, extra keys would throw
     * SerializationException and every such body would fall to InvalidArgument.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Maps a [Throwable] to an [AuthException].
     */
    fun map(error: Throwable): AuthException = when (error) {
        is AuthException -> error
        is HttpException -> fromHttpException(error)
        is NoSuchElementException -> AuthException.NoContent()
        is SocketTimeoutException,
        is ConnectException,
        is SocketException,
        is UnknownHostException,
            -> AuthException.UnspecifiedFailure(error.message)
        else -> AuthException.ServiceFailure(error.message)
    }

    /**
     * Branches are tried in order, so 402, 403, 404 and 429 win over the 405..499 range. For
     * example, 429 gives TooManyRequests and 418 gives InvalidArgument. A code outside 400..599,
     * such as 304, lands in ServiceFailure.
     */
    private fun fromHttpException(e: HttpException): AuthException {
        return when (e.code()) {
            400 -> fromErrorBody(e.response()?.errorBody()?.string())
            401 -> AuthException.RemoteFailure(e.message)
            402 -> AuthException.InvalidArgument()
            403 -> AuthException.MissingScopes()
            404 -> AuthException.ResourceNotFound()
            429 -> AuthException.TooManyRequests()
            in 405..499 -> AuthException.InvalidArgument()
            in 500..599 -> AuthException.ProviderFailure(e.message)
            else -> AuthException.ServiceFailure(e.message)
        }
    }

    /**
     * Maps an error response body to an [AuthException] by its error code.
     */
    fun fromErrorBody(errorBody: String?): AuthException {
        // A null body, undecodable JSON and an unrecognised code all end in InvalidArgument. For
        // example, {"code":11510,"message":"x"} gives ExpiredFailure("x"), while {"code":1} gives
        // InvalidArgument.
        return try {
            val errorPayload = errorBody?.let { json.decodeFromString<ErrorPayload>(it) }
            errorPayload?.let {
                when (it.code) {
                    11001 -> AuthException.ConfigFailure(it.message)
                    11301 -> AuthException.ValidationFailure(it.message)
                    11002 -> AuthException.RequestFailure(it.message)
                    11302 -> AuthException.ResponseFailure(it.message)
                    11003 -> AuthException.ParseFailure(it.message)
                    11303 -> AuthException.NetworkFailure(it.message)
                    11804 -> AuthException.StorageFailure(it.message)
                    11805 -> AuthException.CryptoFailure(it.message)
                    11806 -> AuthException.SignatureFailure(it.message)
                    11801 -> AuthException.TimeoutFailure(it.message)
                    11510 -> AuthException.ExpiredFailure(it.message)
                    11501 -> AuthException.UnknownCodeFailure(it.message)
                    else -> AuthException.InvalidArgument()
                }
            } ?: AuthException.InvalidArgument()
        } catch (e: SerializationException) {
            AuthException.InvalidArgument()
        }
    }
}
