/*
 * Turns raw touches on a view into tap, double-tap, long-press and four-direction swipe callbacks.
 * onTouch hands every event to a GestureDetector built in init with the inner GestureListener,
 * which calls the matching hook on the outer class. The hooks do nothing here, and only
 * onSingleTap is open for subclasses to override.
 */
package sg.torrodex.app.common.config

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import app.log.capture
import kotlin.math.abs

open class GestureTouchListener(context: Context?) : View.OnTouchListener {

    private val gestureDetector: GestureDetector

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Returns whatever the detector reports as handled; because onDown returns true, the rest
        // of the gesture keeps reaching the detector.
        return gestureDetector.onTouchEvent(motionEvent)
    }

    fun onSwipeRight() {}
    fun onSwipeLeft() {}
    fun onSwipeUp() {}
    fun onSwipeDown() {}
    open fun onSingleTap() {}
    fun onDoubleTapped() {}
    fun onLongPressed() {}

    private inner class GestureListener : SimpleOnGestureListener() {
        /**
         * Thresholds in pixels and pixels per second; a fling counts as a swipe only when it
         * exceeds both on its dominant axis.
         */
        private val minDistance = 2
        private val minVelocity = 2
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onSingleTap()
            return super.onSingleTapUp(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleTapped()
            return super.onDoubleTap(e)
        }

        override fun onLongPress(e: MotionEvent) {
            onLongPressed()
            super.onLongPress(e)
        }
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger displacement decides the axis, and its sign decides the direction: dx
                // = -50 and dy = 10 at velocityX = -300 gives onSwipeLeft.
                if (abs(diffX) > abs(diffY)) {
                    //do here we need horizontal move event
                    if (abs(diffX) > minDistance && abs(velocityX) > minVelocity) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    }
                } else { //here we need vertical move event
                    if (abs(diffY) > minDistance && abs(velocityY) > minVelocity) {
                        if (diffY > 0) {
                            onSwipeDown()
                        } else {
                            onSwipeUp()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                exception.capture()
            }
            // Flings are reported as not consumed, even when a swipe hook ran.
            return false
        }
    }

    init {
        gestureDetector = GestureDetector(context, GestureListener())
    }
}
