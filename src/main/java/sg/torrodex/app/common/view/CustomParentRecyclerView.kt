/*
 * RecyclerView that takes over a touch stream on a move only once the motion passes the touch slop
 * along an axis it can scroll. Otherwise it leaves the gesture to its children. Down events record
 * the tracked pointer and its reference position. The class keeps its own slop value in step with
 * setScrollingTouchSlop, so its threshold matches the one the base class is given.
 */
package sg.torrodex.app.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class CustomParentRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {
    /**
     * Pointer used for the move checks, set on each down event and -1 before any touch.
     */
    private var mScrollPointerId = INVALID_POINTER
    private var mLastTouchX = 0
    private var mLastTouchY = 0
    private var mTouchSlop = 0
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.actionMasked
        val actionIndex = e.actionIndex
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mScrollPointerId = e.getPointerId(0)
                // Coordinates are rounded to the nearest pixel by adding 0.5 before truncating, so
                // 10.6 becomes 11.
                mLastTouchX = (e.x + 0.5f).toInt()
                mLastTouchY = (e.y + 0.5f).toInt()
                return super.onInterceptTouchEvent(e)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A new finger becomes the tracked pointer, and its position becomes the new
                // reference point.
                mScrollPointerId = e.getPointerId(actionIndex)
                mLastTouchX = (e.getX(actionIndex) + 0.5f).toInt()
                mLastTouchY = (e.getY(actionIndex) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(mScrollPointerId)
                // If the tracked pointer is missing from this event, the gesture is not
                // intercepted.
                if (index < 0) {
                    return false
                }
                val x = (e.getX(index) + 0.5f).toInt()
                val y = (e.getY(index) + 0.5f).toInt()
                // While already dragging, the move falls through to the base class.
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    // Intercept only once the move passes the touch slop along a scrollable axis
                    val dx = x - mLastTouchX
                    val dy = y - mLastTouchY
                    var startScroll = false
                    val canScrollHorizontally = layoutManager?.canScrollHorizontally() ?: false
                    val canScrollVertically = layoutManager?.canScrollVertically() ?: false
                    // On a list that scrolls both ways, either axis past the slop starts the
                    // scroll. On a single-axis list that axis must also dominate; for example, dy
                    // 20 and dx 30 on a vertical list with slop 8 does not intercept.
                    if (canScrollVertically && Math.abs(dy) > mTouchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true
                    }
                    if (canScrollHorizontally && Math.abs(dx) > mTouchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true
                    }
                    if (startScroll) {
                        return super.onInterceptTouchEvent(e)
                    } else {
                        return false
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(this.context)
        // 0 and 1 match RecyclerView's TOUCH_SLOP_DEFAULT and TOUCH_SLOP_PAGING. Any other value
        // keeps the previous slop.
        when (slopConstant) {
            0 -> mTouchSlop = vc.scaledTouchSlop
            1 -> mTouchSlop = vc.scaledPagingTouchSlop
            else -> {
            }
        }
    }

    companion object {
        private const val INVALID_POINTER = -1
    }

    init {
        // Starts from the default slop until setScrollingTouchSlop picks another.
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
