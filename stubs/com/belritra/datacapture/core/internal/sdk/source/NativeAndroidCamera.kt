// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.source

import com.belritra.datacapture.core.internal.module.source.NativeCameraApi
import com.belritra.datacapture.core.internal.module.source.NativeCameraDelegate
import com.belritra.datacapture.core.internal.module.source.NativeCameraSettings
import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.internal.module.source.NativeFrameSourceListener
import com.belritra.datacapture.core.internal.sdk.common.async.NativeWrappedFuture
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.source.TorchState

/**
 * A device camera as a frame source. The stand-in drives no hardware: state and settings are kept
 * and reported, and it has no torch.
 */
class NativeAndroidCamera private constructor(
    val delegate: NativeCameraDelegate,
    val position: CameraPosition,
    val api: NativeCameraApi
) {
    private val frameSource = NativeFrameSource()

    var settings: NativeCameraSettings? = null
        private set

    var torchState: TorchState = TorchState.OFF
        private set

    val currentState: FrameSourceState get() = frameSource.currentState

    val isTorchAvailable: Boolean get() = false

    fun asFrameSource(): NativeFrameSource = frameSource

    fun addListenerAsync(listener: NativeFrameSourceListener) {
        frameSource.addListener(listener)
    }

    fun removeListenerAsync(listener: NativeFrameSourceListener) {
        frameSource.removeListener(listener)
    }

    fun switchToDesiredStateAsyncAndroid(desiredState: FrameSourceState): NativeWrappedFuture {
        frameSource.setState(desiredState)
        return NativeWrappedFuture.completed(true)
    }

    fun applySettingsAsyncAndroid(settings: NativeCameraSettings): NativeWrappedFuture {
        this.settings = settings
        return applyTorchStateAsync(settings.torchState)
    }

    /** Without a torch, only OFF can be applied. */
    fun applyTorchStateAsync(torchState: TorchState): NativeWrappedFuture {
        val applied = torchState == TorchState.OFF || isTorchAvailable
        if (applied) this.torchState = torchState
        return NativeWrappedFuture.completed(applied)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            delegate: NativeCameraDelegate,
            position: CameraPosition,
            api: NativeCameraApi = NativeCameraApi.CAMERA2
        ): NativeAndroidCamera? =
            if (position == CameraPosition.UNSPECIFIED) null else NativeAndroidCamera(delegate, position, api)
    }
}
