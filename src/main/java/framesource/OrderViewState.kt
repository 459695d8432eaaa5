/*
 * Forwards native frame source callbacks to the app's FrameSourceListener, each state change or
 * frame passed on with the owning FrameSource in place of the native source.
 */
package framesource

import app.scan.BelritraConverters
import com.belritra.datacapture.core.internal.module.source.NativeFrameSource
import com.belritra.datacapture.core.internal.module.source.NativeFrameSourceListener
import com.belritra.datacapture.core.internal.sdk.data.NativeFrameData
import com.belritra.datacapture.core.source.FrameSourceState

/**
 * Passes the native camera's state changes and frames to [listener], naming [owner] as the source.
 */
internal class OrderViewState(
    private val listener: FrameSourceListener,
    private val owner: FrameSource
) : NativeFrameSourceListener() {
    override fun onStateChanged(source: NativeFrameSource, newState: FrameSourceState) {
        listener.onStateChanged(owner, newState)
    }

    override fun onFrameOutput(source: NativeFrameSource, frame: NativeFrameData) {
        // The native frame goes through BelritraConverters.wrapFrameData before it reaches the
        // listener; the native source argument is unused, as in onStateChanged.
        listener.onFrame(owner, BelritraConverters.wrapFrameData(frame))
    }
}
