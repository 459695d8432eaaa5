package app.util

/**
 * An Exception that holds an optional resource id.
 *
 * @property resId The optional resource id
 */
open class ResourceException(
        message: String? = null,
        val resId: Int? = 0,
        cause: Throwable? = null
) : Exception(message, cause)
