/*
 * Draws a thin horizontal divider across the top of each visible RecyclerView row except adapter
 * position 0, in the theme's secondary border color. The Paint is set up once and reused, but its
 * color is read again from the theme on every draw pass.
 */
package delivery

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R

class DeliveryDividerDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.apply {
            alpha = 255
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = parent.context.getThemeColor(R.attr.vtmnBorderColorSecondary)
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Children with no adapter position report -1, so they fail the index > 0 test and get
            // no line.
            val index = parent.getChildAdapterPosition(child)
            val holder = parent.getChildViewHolder(child)
            // Draw a thin line above every item except the first
            if (holder != null && index > 0) {
                val param = child.layoutParams as RecyclerView.LayoutParams
                val top = (child.top + param.topMargin) -
                        child.context.dpToPx(0) // Increase this for divider gap
                val bottom = top + (child.context.dpToPx(0.1))
                // The left edge is 0 dp from the canvas, so the line ignores the parent's left
                // padding while stopping at its right padding.
                val left = child.context.dpToPx(0)
                c.drawRect(Rect(left, top, right, bottom), paint)
            }
        }
    }
}
