/*
 * Registers optional completion callbacks on a native future by wrapping them as native boolean
 * callables.
 */
package app.extensions

import callback.Callback
import com.belritra.datacapture.core.internal.sdk.common.async.NativeWrappedFuture

/**
 * A null callback registers nothing, and the call returns null.
 */
fun NativeWrappedFuture.andThen(callback: Runnable?) = callback?.let { then(RunnableBoolCallback(it)) }

fun NativeWrappedFuture.andThen(callback: Callback<in Boolean>?) = callback?.let { then(BoolResultCallback(it)) }
