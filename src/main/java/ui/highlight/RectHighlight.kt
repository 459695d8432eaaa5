/*
 * Draws an axis-aligned rectangle from its top-left corner and size. When highlighted, it first
 * draws a stroke-paint rectangle and then always draws a fill-paint rectangle over the same
 * bounds.
 */
package ui.highlight

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class RectHighlight(private val x: Int, private val y: Int, private val width: Int, private val height: Int) : HighlightBase() {

    companion object DrawHelper {
        private fun drawRectangle(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float, paint: Paint) {
            canvas.drawRect(RectF(left, top, right, bottom), paint)
        }
    }

    override fun draw(canvas: Canvas?) {
        if (isHighlighted) {
            // The zero terms leave these bounds equal to the fill rectangle's. For x=10, y=20,
            // width=30 and height=40, both rectangles span 10,20 to 40,60.
            DrawHelper.drawRectangle(canvas!!,
                    (x + 0 - 0).toFloat(),
                    (y + 0 - 0).toFloat(),
                    (x + 0 + width + 0).toFloat(),
                    (y + 0 + height + 0).toFloat(),
                    strokePaint
            )
        }
        // The fill is drawn after the stroke, so it composes over it. A null canvas throws at this
        // assertion.
        DrawHelper.drawRectangle(canvas!!,
                x.toFloat(),
                y.toFloat(),
                (x + width).toFloat(),
                (y + height).toFloat(),
                fillPaint
        )
    }
}
