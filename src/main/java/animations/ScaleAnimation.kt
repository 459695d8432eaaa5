package animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import animation.AnimationType

/**
 * A spring animation of one view property, chosen by [type], from [startValue] to [endValue].
 * [tension] and [friction] shape the spring (see [SpringInterpolator]); the spring decides how
 * long the animation runs. For example (SCALEXY, 15.0, 4.0, 0f, 1f) grows a view from nothing with
 * a small bounce past full size.
 */
class ScaleAnimation(
    private val type: AnimationType,
    tension: Double,
    friction: Double,
    private val startValue: Float,
    private val endValue: Float
) {
    private val spring = SpringInterpolator(tension, friction)
    private var listener: AnimationListener? = null
    private var animator: ValueAnimator? = null

    /**
     * Milliseconds between [start] and the spring starting to move. The view shows [startValue]
     * during the delay.
     */
    var delay: Int = 0

    fun setListener(listener: AnimationListener?) {
        this.listener = listener
    }

    /**
     * Puts the view at the start value at once and springs it to the end value after [delay]. A
     * run still going on from an earlier call is cancelled first.
     */
    fun start(view: View) {
        animator?.cancel()
        applyValue(view, startValue)
        animator = ValueAnimator.ofFloat(startValue, endValue).apply {
            duration = spring.durationMs
            startDelay = delay.toLong()
            interpolator = spring
            addUpdateListener { applyValue(view, it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    listener?.onStart()
                }

                override fun onAnimationEnd(animation: Animator) {
                    listener?.onEnd()
                }
            })
            start()
        }
    }

    private fun applyValue(view: View, value: Float) {
        when (type) {
            AnimationType.SCALEXY -> {
                view.scaleX = value
                view.scaleY = value
            }
            AnimationType.TRANSLATEY, AnimationType.SLIDE_FROM_BOTTOM -> view.translationY = value
            AnimationType.SLIDE_FROM_RIGHT -> view.translationX = value
            AnimationType.ALPHA -> view.alpha = value
        }
    }
}
