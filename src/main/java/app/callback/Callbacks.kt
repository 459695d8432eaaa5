/*
 * Wraps a lambda as a Callback that passes each result to it.
 */
package app.callback

import callback.Callback

fun <T> toCallback(action: (T) -> Unit) = object : Callback<T> {
    override fun onResult(result: T) {
        action.invoke(result)
    }
}
