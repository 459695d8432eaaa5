// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.module.ui

/** Receives the taps on the capture view, in view coordinates. */
abstract class NativeGestureListener {
    abstract fun onTap(x: Float, y: Float)
}

/** Passes the app's taps on to the native gesture listener. */
class GestureListenerWrapper(private val listener: NativeGestureListener) {
    fun onTap(x: Float, y: Float) {
        listener.onTap(x, y)
    }
}
