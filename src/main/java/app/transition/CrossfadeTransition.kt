package app.transition

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import q3.e_2
import coil.request.f_2
import coil.request.j_2
import coil.request.n_2
import y3.g_2

/**
 * Crossfades from the target's placeholder to the result image and suspends until the animation
 * ends.
 */
class CrossfadeTransition(
    val durationMillis: Int = 100,

    val preferExactIntrinsicSize: Boolean = false
) : Transition {

    init {
        // A zero or negative duration fails at construction.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override suspend fun transition(target: TransitionTarget, result: j_2) {
        // Skip crossfading if the image was served from the memory cache.
        if (result is n_2 && result.c().a() == e_2.MEMORY_CACHE) {
            target.c(result.a())
            return
        }

        // Skip the transition if the target view isn't shown.
        if (!target.view.isShown) {
            when (result) {
                is n_2 -> target.c(result.a())
                is f_2 -> target.e(result.a())
            }
            return
        }

        val start = target.placeholder
        val end = result.a()
        // Targets that are not an ImageView fall back to g_2.FILL for scaling.
        val scale = (target.view as? ImageView)
            ?.let { c4.e_2.h(it) }
            ?: g_2.FILL
        val drawable = r3.b_2(
            start,
            end,
            scale,
            durationMillis,
            result !is n_2 || !result.c().b(),
            preferExactIntrinsicSize
        )

        // On cancellation or any failure, the animation is stopped before the exception is
        // rethrown, so it does not keep running.
        try {
            // Suspend until the transition is finished.
            suspendCancellableCoroutine { continuation ->
                drawable.c(CrossfadeCallback(drawable, continuation))
                when (result) {
                    is n_2 -> target.c(drawable)
                    is f_2 -> target.e(drawable)
                }
            }
        } catch (e: Throwable) {
            drawable.stop()
            throw e
        }
    }

    /**
     * Equality and hashing use only durationMillis.
     */
    override fun equals(other: Any?) = this === other ||
        other is CrossfadeTransition &&
        durationMillis == other.durationMillis

    override fun hashCode() = durationMillis

    override fun toString() = "CrossfadeTransition(durationMillis=$durationMillis)"

    private class CrossfadeCallback(
        private val drawable: r3.b_2,
        private val continuation: CancellableContinuation<Unit>
    ) : Animatable2Compat.AnimationCallback() {

        // Unregisters itself and resumes the waiting transition once the crossfade is done.
        override fun onAnimationEnd(drawable: Drawable?) {
            this.drawable.d(this)
            continuation.resume(Unit)
        }
    }
}
