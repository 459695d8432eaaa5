package animator

import android.animation.Animator

/**
 * An [Animator.AnimatorListener] for callers that only care about the end of an animation: start,
 * cancel and repeat do nothing, and only [onAnimationEnd] has to be written.
 */
interface AnimationEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
