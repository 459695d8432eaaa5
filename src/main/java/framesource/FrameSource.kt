/*
 * Declares the public frame-source contract: switching to a state with an optional Boolean
 * completion callback, reading the native source and current state, and managing listeners.
 */
package framesource

import callback.Callback
import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.source.FrameSourceState

interface FrameSource {

    fun switchToDesiredState(desiredState: FrameSourceState, whenDone: Callback<in Boolean>? = null)

    val frameSource: NativeFrameSource
    val currentState: FrameSourceState

    fun removeListener(listener: FrameSourceListener)

    fun addListener(listener: FrameSourceListener)
}
