package app.util

import app.log.Monitoring
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

private const val ERROR_DESCRIPTION = "error_description"

/**
 * Logs the throwable locally and also records it in monitoring.
 */
fun Throwable.reportError() {
    Timber.e(this)
    Monitoring.captureException(this)
}

/**
 * Parses a throwable to extract its error description, if available.
 *
 * @param action Called with the error description, if any, and the status code
 */
fun Throwable.withErrorDescription(action: (errorDescription: String?, statusCode: Int?) -> Unit) {
    // Only HttpException yields a description and a status code. Any other throwable gets action(null,
    // null).
    if (this is HttpException) {
        val json = this.response()?.errorBody()?.string()?.let {
            // A body that is not valid JSON gives a null description instead of throwing.
            runCatching {
                JSONObject(it)
            }.getOrNull()
        }
        action(if (json != null && json.has(ERROR_DESCRIPTION)) json.getString(ERROR_DESCRIPTION).toString() else null, this.code())
    } else {
        action(null, null)
    }
}

/**
 * Returns the receiver unless the body is JSON holding error_description. In that case it wraps
 * the receiver in a ResourceException whose resId defaults to 0.
 */
fun HttpException.toReadableException(): Exception {
    return this.response()?.errorBody()?.string()?.takeIf { json ->
        json.isNullOrBlank().not()
    }?.let { json ->
        runCatching {
            val jsonObject = JSONObject(json)
            if (jsonObject.has(ERROR_DESCRIPTION)) {
                ResourceException(jsonObject.getString(ERROR_DESCRIPTION), cause = this)
            } else {
                this
            }
        }.getOrElse {
            this
        }
    } ?: this
}
