/*
 * Adapts a native boolean completion callable so its result is passed unchanged to an app
 * Callback.
 */
package app.extensions

import callback.Callback
import com.belritra.datacapture.core.internal.sdk.common.async.NativeBoolCallable

class BoolResultCallback(private val callback: Callback<in Boolean>) : NativeBoolCallable() {
    override fun run(result: Boolean) {
        callback.onResult(result)
    }
}
