// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.belritra.datacapture.core.internal.module.source.NativeCameraApi
import com.belritra.datacapture.core.internal.module.source.NativeCameraDelegate
import com.belritra.datacapture.core.source.CameraPosition

/** Picks the camera API to use: Camera2 from API 21 on, else Camera1. */
enum class CameraApiStrategy {
    DEFAULT;

    fun preferredApi(): NativeCameraApi =
        if (android.os.Build.VERSION.SDK_INT >= 21) NativeCameraApi.CAMERA2 else NativeCameraApi.CAMERA1
}

/** The cameras reachable through the old Camera API, by position. */
class Camera1Settings {
    @Suppress("DEPRECATION")
    fun cameras(): Map<CameraPosition, String> {
        val result = LinkedHashMap<CameraPosition, String>()
        try {
            val info = android.hardware.Camera.CameraInfo()
            for (id in 0 until android.hardware.Camera.getNumberOfCameras()) {
                android.hardware.Camera.getCameraInfo(id, info)
                val position = if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
                    CameraPosition.USER_FACING else CameraPosition.WORLD_FACING
                result.putIfAbsent(position, id.toString())
            }
        } catch (e: RuntimeException) {
            // No camera service: no cameras.
        }
        return result
    }
}

/** The cameras reachable through Camera2, by position, as read from the camera manager. */
class Camera2Settings(val manager: CameraManager, val api: NativeCameraApi, val cameras: Map<CameraPosition, String>)

object Camera2Support {
    @JvmStatic
    fun cameraIds(manager: CameraManager): Map<CameraPosition, String> {
        val result = LinkedHashMap<CameraPosition, String>()
        try {
            for (id in manager.cameraIdList) {
                val facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)
                val position = when (facing) {
                    CameraCharacteristics.LENS_FACING_FRONT -> CameraPosition.USER_FACING
                    CameraCharacteristics.LENS_FACING_BACK -> CameraPosition.WORLD_FACING
                    else -> null
                } ?: continue
                result.putIfAbsent(position, id)
            }
        } catch (e: Exception) {
            // Camera service not reachable: no cameras.
        }
        return result
    }
}

/**
 * Knows which cameras each API reaches; [delegateFor] gives the delegate of the camera at a
 * position under the preferred API (falling back to the other), or null when there is none.
 */
class CameraRegistry(private val preferredApi: NativeCameraApi, private val settings: Map<NativeCameraApi, Any>) {

    private fun camerasOf(api: NativeCameraApi): Map<CameraPosition, String> =
        when (val s = settings[api]) {
            is Camera1Settings -> s.cameras()
            is Camera2Settings -> s.cameras
            else -> emptyMap()
        }

    fun apiFor(position: CameraPosition): NativeCameraApi? =
        (listOf(preferredApi) + NativeCameraApi.values().filter { it != preferredApi })
            .firstOrNull { camerasOf(it).containsKey(position) }

    fun delegateFor(position: CameraPosition): NativeCameraDelegate? {
        apiFor(position) ?: return null
        return object : NativeCameraDelegate() {
            override val cameraPosition: CameraPosition = position
        }
    }
}
