/*
 * Wraps a FrameSourceController as a public FrameSource. State, async and torch-availability calls
 * are delegated to that controller, torch state and settings go through a TorchSource, and this
 * class keeps its own set of listeners. At construction it registers a listener on the native
 * camera that forwards state changes and frames to that set, while holding this object only
 * weakly. The companion builds one CameraRegistry from Camera1 and Camera2 settings. create uses
 * it to choose the API for a delegate's position and pairs an AndroidFrameSource with a
 * CameraTorch. createDefault first picks the delegate.
 */
package framesource

import android.content.Context
import android.hardware.camera2.CameraManager
import app.scan.AppContextHolder
import callback.Callback
import com.belritra.datacapture.core.Camera1Settings
import com.belritra.datacapture.core.Camera2Settings
import com.belritra.datacapture.core.Camera2Support
import com.belritra.datacapture.core.CameraApiStrategy
import com.belritra.datacapture.core.CameraRegistry
import com.belritra.datacapture.core.internal.module.source.NativeCameraApi
import com.belritra.datacapture.core.internal.module.source.NativeCameraDelegate
import com.belritra.datacapture.core.internal.sdk.source.NativeAndroidCamera
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.source.FrameSourceState
import com.belritra.datacapture.core.source.TorchState
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import scanner.torch.CameraTorch
import scanner.torch.TorchSource

/**
 * A [FrameSource] representation of the device camera.
 */
class CameraFrameSource private constructor(
    private val source: FrameSourceController,
    private val behaviorDelegate: TorchSource,
) : FrameSource, FrameSourceController by source {

    /**
     * Returns the Camera API used by this frame source.
     */
    val api: NativeCameraApi
        get() = this.camera.api

    /**
     * Read from the torch delegate, not from the camera.
     */
    val torchState: TorchState
        get() = behaviorDelegate.getTorchState()

    /**
     * Iteration works on a snapshot, so listeners can be added or removed while a callback is
     * being forwarded. Adding an equal listener a second time is ignored.
     */
    private val listeners: CopyOnWriteArraySet<FrameSourceListener> = CopyOnWriteArraySet()

    init {
        // The camera holds this listener, but it reaches this object only through a weak
        // reference, so it does not keep the frame source alive. Once the frame source is
        // collected, callbacks return early.
        val listener = OrderViewState(WeakListener(this), this)
        camera.addListenerAsync(listener)
    }

    override fun removeListener(listener: FrameSourceListener) {
        // onDetached fires only if the listener was actually in the set, so removing an unknown or
        // already removed listener notifies nothing.
        if (listeners.remove(listener)) {
            listener.onDetached(this)
        }
    }

    override fun addListener(listener: FrameSourceListener) {
        // onAttached fires only on the first add of a listener.
        if (listeners.add(listener)) {
            listener.onAttached(this)
        }
    }

    fun addBehaviorListener(listener: BehaviorListener) {
        behaviorDelegate.addTorchListener(listener)
    }

    fun removeBehaviorListener(listener: BehaviorListener) {
        behaviorDelegate.removeTorchListener(listener)
    }

    @JvmOverloads
    fun applySettings(settings: CameraSettings, whenDone: Runnable? = null) {
        // Settings go through the torch delegate's switchTorchState, together with whenDone,
        // instead of calling applySettingsAsync directly.
        behaviorDelegate.switchTorchState(settings, whenDone)
    }

    override fun switchToDesiredState(desiredState: FrameSourceState, whenDone: Callback<in Boolean>?) {
        // Forwards to the controller's implementation. In the interface default, that chains
        // whenDone to the future from switchToDesiredStateAsync.
        source.switchToDesiredState(desiredState, whenDone)
    }

    companion object {

        private val registry: CameraRegistry

        /**
         * Runs on first use of the companion and reads AppContextHolder.applicationContext, so that holder
         * must be set before create or createDefault is called. LinkedHashMap keeps CAMERA1 ahead
         * of CAMERA2 when iterated.
         */
        init {
            val settings = LinkedHashMap<NativeCameraApi, Any>()
            settings[NativeCameraApi.CAMERA1] = Camera1Settings()
            val manager = AppContextHolder
                .applicationContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val strategy = CameraApiStrategy.DEFAULT
            settings[NativeCameraApi.CAMERA2] = Camera2Settings(
                manager,
                strategy.preferredApi(),
                Camera2Support.cameraIds(manager)
            )
            registry = CameraRegistry(strategy.preferredApi(), settings)
        }

        @JvmStatic
        fun create(delegate: NativeCameraDelegate): CameraFrameSource {
            // When the registry has no API for the position, CAMERA2 is used. The !! throws a
            // NullPointerException if NativeAndroidCamera.create returns null.
            val native = NativeAndroidCamera.create(delegate, delegate.cameraPosition, registry.apiFor(delegate.cameraPosition) ?: NativeCameraApi.CAMERA2)!!
            val frameSource = AndroidFrameSource(native)
            // The torch and the delegation target share one AndroidFrameSource, so torch and state
            // calls reach the same camera.
            return CameraFrameSource(frameSource, CameraTorch(frameSource))
        }

        /**
         * Returns the default CameraFrameSource, if available in the system.
         * @param settings optional initial camera settings
         */
        @JvmStatic
        @JvmOverloads
        fun createDefault(settings: CameraSettings? = null): CameraFrameSource? {
            // Prefer the world-facing camera and fall back to the user-facing one
            val delegate = registry.delegateFor(CameraPosition.WORLD_FACING)
                ?: registry.delegateFor(CameraPosition.USER_FACING)
                ?: return null
            // Settings are applied after creation with no completion callback. When settings is
            // null, this step is skipped.
            return create(delegate).also { source -> settings?.let { source.applySettings(it) } }
        }
    }

    /**
     * Forwards camera events to the owner's listeners. The attach and detach overrides only run
     * the interface defaults, which do nothing.
     */
    private class WeakListener(owner: CameraFrameSource) : FrameSourceListener {
        private val owner: WeakReference<CameraFrameSource> = WeakReference(owner)

        override fun onStateChanged(frameSource: FrameSource, newState: FrameSourceState) {
            val owner = this.owner.get() ?: return
            owner.listeners?.forEach { listener ->
                listener.onStateChanged(frameSource, newState)
            }
        }

        override fun onAttached(frameSource: FrameSource) {
            super.onAttached(frameSource)
        }

        override fun onFrame(frameSource: FrameSource, frame: com.belritra.datacapture.core.data.FrameData) {
            val owner = this.owner.get() ?: return
            owner.listeners?.forEach { listener ->
                listener.onFrame(frameSource, frame)
            }
        }

        override fun onDetached(frameSource: FrameSource) {
            super.onDetached(frameSource)
        }
    }
}
