// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.module.source

import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.source.FocusGestureStrategy
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.source.TorchState
import java.util.concurrent.CopyOnWriteArrayList

enum class NativeCameraApi { CAMERA1, CAMERA2 }

enum class NativeTonemapCurve { LINEAR, GAMMA22, SRGB }

class NativeCameraSettings(
    val focusGestureStrategy: FocusGestureStrategy,
    val torchState: TorchState,
    val zoomFactor: Float
)

/** Tells the SDK which camera to open. */
abstract class NativeCameraDelegate {
    abstract val cameraPosition: CameraPosition
}

abstract class NativeFrameSourceListener {
    abstract fun onStateChanged(source: NativeFrameSource, newState: FrameSourceState)
    abstract fun onFrameOutput(source: NativeFrameSource, frame: NativeFrameData)
}

/**
 * A source of frames: its state and listeners. The stand-in opens no camera; [outputFrame] hands
 * the listeners a frame a caller feeds in, while the source is ON.
 */
class NativeFrameSource {
    private val listeners = CopyOnWriteArrayList<NativeFrameSourceListener>()

    @Volatile
    var currentState: FrameSourceState = FrameSourceState.OFF
        private set

    fun addListener(listener: NativeFrameSourceListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: NativeFrameSourceListener) {
        listeners.remove(listener)
    }

    fun setState(state: FrameSourceState) {
        if (currentState == state) return
        currentState = state
        listeners.forEach { it.onStateChanged(this, state) }
    }

    fun outputFrame(frame: NativeFrameData): Boolean {
        if (currentState != FrameSourceState.ON) return false
        listeners.forEach { it.onFrameOutput(this, frame) }
        return true
    }
}
