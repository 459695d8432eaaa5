package animation

import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import animations.ScaleAnimation

/**
 * Springs the item views of [recyclerView] into place as they are created. Views created together
 * (the first screenful of a list) follow each other [ITEM_DELAY_MS] apart; a view created on its
 * own later, while scrolling, starts at once.
 */
class ViewDecorator(private val recyclerView: RecyclerView) {

    private var animationType = AnimationType.SLIDE_FROM_BOTTOM
    private var tension = DEFAULT_TENSION
    private var friction = DEFAULT_FRICTION
    private var batchIndex = 0
    private var lastDecoratedAt = 0L

    fun setAnimationType(type: AnimationType) {
        animationType = type
    }

    /**
     * Tension and friction of the spring (Origami-style, see ScaleAnimation).
     */
    fun setOffsets(tension: Int, friction: Int) {
        this.tension = tension
        this.friction = friction
    }

    /**
     * Moves the new item view to its start state (off the list's right or bottom edge, shrunk, or
     * transparent) and springs it back in.
     */
    fun decorate(view: View) {
        val now = SystemClock.uptimeMillis()
        if (now - lastDecoratedAt > BATCH_WINDOW_MS) batchIndex = 0
        lastDecoratedAt = now
        val start = when (animationType) {
            AnimationType.SCALEXY, AnimationType.ALPHA -> 0f
            AnimationType.SLIDE_FROM_RIGHT ->
                (recyclerView.width.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels).toFloat()
            AnimationType.SLIDE_FROM_BOTTOM, AnimationType.TRANSLATEY ->
                (recyclerView.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels).toFloat()
        }
        val end = if (animationType == AnimationType.SCALEXY || animationType == AnimationType.ALPHA) 1f else 0f
        ScaleAnimation(animationType, tension.toDouble(), friction.toDouble(), start, end).apply {
            delay = batchIndex++ * ITEM_DELAY_MS
        }.start(view)
    }

    companion object {
        private const val DEFAULT_TENSION = 40
        private const val DEFAULT_FRICTION = 7
        private const val ITEM_DELAY_MS = 50
        private const val BATCH_WINDOW_MS = 100L
    }
}
