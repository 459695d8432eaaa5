// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.common.async

/** Receives the boolean result of a [NativeWrappedFuture]. */
abstract class NativeBoolCallable {
    abstract fun run(result: Boolean)
}

/**
 * A result that may come later: callbacks given to [then] run once it is completed (at once when it
 * already is).
 */
class NativeWrappedFuture {
    private val callbacks = mutableListOf<NativeBoolCallable>()
    private var result: Boolean? = null

    @Synchronized
    fun then(callback: NativeBoolCallable): NativeWrappedFuture {
        val done = result
        if (done == null) callbacks.add(callback) else callback.run(done)
        return this
    }

    fun complete(value: Boolean) {
        val pending = synchronized(this) {
            if (result != null) return
            result = value
            callbacks.toList().also { callbacks.clear() }
        }
        pending.forEach { it.run(value) }
    }

    companion object {
        @JvmStatic
        fun completed(value: Boolean) = NativeWrappedFuture().apply { complete(value) }
    }
}
