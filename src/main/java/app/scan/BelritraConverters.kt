/*
 * Converts single values between the capture SDK's native types and the app's types: frame data
 * and gesture listeners are wrapped, camera settings are turned into their native form, and brush
 * and context status values are built from native ones.
 */
package app.scan

import app.extensions.toInt
import framesource.CameraSettings
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.internal.module.source.NativeCameraSettings
import com.belritra.datacapture.core.internal.module.ui.NativeGestureListener
import com.belritra.datacapture.core.internal.module.ui.GestureListenerWrapper
import com.belritra.datacapture.core.internal.sdk.common.NativeContextStatus
import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData
import com.belritra.datacapture.core.internal.sdk.ui.style.NativeBrush
import status.ContextStatus
import ui.style.Brush

object BelritraConverters {
    fun wrapFrameData(source: NativeFrameData): FrameData =
        object : FrameData {
            override fun nativeData(): NativeFrameData = source

            override fun equals(other: Any?): Boolean {
                // The comparison accepts any FrameData implementation, not only wrappers created here.
                if (other !is FrameData) return false
                return source == other.nativeData()
            }

            // Hashing the native object keeps this consistent with equals, which compares native
            // objects, so equal wrappers share a hash code.
            override fun hashCode(): Int = source.hashCode()
        }

    fun getCameraSettings(source: CameraSettings): NativeCameraSettings = source.toNative()

    fun wrapGestureListener(source: NativeGestureListener): GestureListenerWrapper = GestureListenerWrapper(source)

    fun mapBrush(source: NativeBrush): Brush =
        Brush(
            fillColor = source.fillColor.toInt(),
            strokeColor = source.strokeColor.toInt(),
            strokeWidth = source.strokeWidth,
        )

    fun wrapContextStatus(source: NativeContextStatus): ContextStatus = ContextStatus(source)
}
