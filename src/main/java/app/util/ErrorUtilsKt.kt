package app.util

import app.log.Monitoring
import org.json.JSONObject
import wj.l_2
import zo.a_2

private const val ERROR_DESCRIPTION = "error_description"

/**
 * Logs the throwable locally and also records it in monitoring.
 */
fun Throwable.reportError() {
    a_2.a.c(this)
    Monitoring.recordException(this)
}

/**
 * Parses a throwable to extract its error description, if available.
 *
 * @param action Called with the error description, if any, and the status code
 */
fun Throwable.withErrorDescription(action: (errorDescription: String?, statusCode: Int?) -> Unit) {
    // Only l_2 yields a description and a status code. Any other throwable gets action(null,
    // null).
    if (this is l_2) {
        val json = this.c()?.d()?.j()?.let {
            // A body that is not valid JSON gives a null description instead of throwing.
            runCatching {
                JSONObject(it)
            }.getOrNull()
        }
        action(if (json != null && json.has(ERROR_DESCRIPTION)) json.getString(ERROR_DESCRIPTION).toString() else null, this.a())
    } else {
        action(null, null)
    }
}

/**
 * Returns the receiver unless the body is JSON holding error_description. In that case it wraps
 * the receiver in a ResourceException whose resId defaults to 0.
 */
fun l_2.toReadableException(): Exception {
    return this.c()?.d()?.j()?.takeIf { json ->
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
