/*
 * Gives highlight shapes a shared fill paint, a stroke paint and an isHighlighted flag; subclasses
 * decide how draw uses them.
 */
package ui.highlight

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

abstract class HighlightBase {
    var fillPaint = Paint()
        private set
    val strokePaint = Paint()
    var isHighlighted = false
    /**
     * Fully transparent, so under DST_ATOP the drawn area takes the source alpha of zero.
     */
    private var fillColor = Color.argb(0, 0, 0, 0)
    /**
     * A semi-transparent grey outline colour.
     */
    private var strokeColor = Color.parseColor("#AA999999")

    init {
        fillPaint.color = fillColor
        fillPaint.isAntiAlias = true
        fillPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)

        strokePaint.isAntiAlias = true
        strokePaint.color = strokeColor
    }

    abstract fun draw(canvas: Canvas?)
}
