/*
 * Animates an image request's result into its target by crossfading from the target's placeholder
 * to the result drawable, and suspends until the fade ends. Memory-cache hits and hidden views get
 * the drawable at once, with no animation. The waiting coroutine resumes when the drawable's
 * animation callback reports the end. On cancellation or failure, the drawable is stopped and the
 * exception rethrown.
 */
package app.transition

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import coil.decode.DataSource
import coil.drawable.CrossfadeDrawable
import coil.request.ErrorResult
import coil.request.ImageResult
import coil.request.SuccessResult
import coil.size.Scale

class CrossfadeTransition(
    val durationMillis: Int = 100,

    val preferExactIntrinsicSize: Boolean = false
) : Transition {

    init {
        // A zero or negative duration throws IllegalArgumentException at construction.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override suspend fun transition(target: TransitionTarget, result: ImageResult) {
        // Skip crossfading if the image was served from the memory cache.
        if (result is SuccessResult && result.metadata.dataSource == DataSource.MEMORY_CACHE) {
            // A memory-cache hit is delivered at once, even when the view is visible.
            target.onSuccess(result.drawable)
            return
        }

        // Skip the transition if the target view isn't shown.
        if (!target.view.isShown) {
            // A hidden view would show no animation, so the plain drawable is set right away.
            when (result) {
                is SuccessResult -> target.onSuccess(result.drawable)
                is ErrorResult -> target.onError(result.drawable)
            }
            return
        }

        val start = target.placeholder
        val end = result.drawable
        // Targets that are not an ImageView fall back to Scale.FILL for scaling.
        val scale = (target.view as? ImageView)
            ?.let { if (it.scaleType in listOf(ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER_INSIDE)) Scale.FIT else Scale.FILL }
            ?: Scale.FILL
        // The fifth argument is false only when a success's metadata reports a placeholder
        // memory-cache key; it is true for errors.
        val drawable = CrossfadeDrawable(
            start,
            end,
            scale,
            durationMillis,
            result !is SuccessResult || !result.metadata.isPlaceholderMemoryCacheKeyPresent,
            preferExactIntrinsicSize
        )

        // The callback is registered before the target receives the drawable, so the end of the
        // animation cannot be missed.
        try {
            // Suspend until the transition is finished.
            suspendCancellableCoroutine<Unit> { continuation ->
                drawable.registerAnimationCallback(CrossfadeCallback(drawable, continuation))
                when (result) {
                    is SuccessResult -> target.onSuccess(drawable)
                    is ErrorResult -> target.onError(drawable)
                }
            }
        } catch (e: Throwable) {
            // Stopping the drawable halts the fade when the coroutine is cancelled, and rethrowing
            // keeps the cancellation visible to the caller.
            drawable.stop()
            throw e
        }
    }

    /**
     * Equality and hashing use durationMillis and preferExactIntrinsicSize.
     */
    override fun equals(other: Any?) = this === other ||
        other is CrossfadeTransition &&
        durationMillis == other.durationMillis &&
        preferExactIntrinsicSize == other.preferExactIntrinsicSize

    /**
     * With durationMillis 100 and false, this gives 31 * 100 + 1237 = 4337.
     */
    override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()

    /**
     * preferExactIntrinsicSize is left out of the text, though it affects equality.
     */
    override fun toString() = "CrossfadeTransition(durationMillis=$durationMillis)"

    /**
     * Bridges the drawable's end-of-animation event to the suspended transition.
     */
    private class CrossfadeCallback(
        private val drawable: CrossfadeDrawable,
        private val continuation: CancellableContinuation<Unit>
    ) : Animatable2Compat.AnimationCallback() {

        // Unregisters itself and resumes the waiting transition once the crossfade is done.
        override fun onAnimationEnd(drawable: Drawable?) {
            // Unregistering first keeps the callback from firing again on this drawable.
            this.drawable.unregisterAnimationCallback(this)
            continuation.resume(Unit)
        }
    }
}
