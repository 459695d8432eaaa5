/*
 * Wraps a Runnable as a native boolean callable that ignores the boolean result.
 */
package app.extensions

import com.belritra.datacapture.core.internal.sdk.common.async.NativeBoolCallable

class RunnableBoolCallback(private val action: Runnable) : NativeBoolCallable() {
    override fun run(result: Boolean) {
        action.run()
    }
}
