/*
 * Same divider drawing as DeliveryDividerDecoration: a line at the top of each visible row whose
 * adapter position is above 0, colored from the vtmnBorderColorSecondary theme attribute.
 */
package delivery

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R

class SlotDividerDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.apply {
            alpha = 255
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = parent.context.getThemeColor(R.attr.vtmnBorderColorSecondary)
        // The right edge stops at the parent's right padding. Left is 0 dp, so the line starts at
        // the canvas edge.
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Children with no adapter position report -1 and are skipped like position 0.
            val index = parent.getChildAdapterPosition(child)
            val holder = parent.getChildViewHolder(child)
            // Draw a thin line above every item except the first
            if (holder != null && index > 0) {
                val param = child.layoutParams as RecyclerView.LayoutParams
                val top = (child.top + param.topMargin) -
                        child.context.dpToPx(0) // Increase this for divider gap
                val bottom = top + (child.context.dpToPx(0.1))
                val left = child.context.dpToPx(0)
                c.drawRect(Rect(left, top, right, bottom), paint)
            }
        }
    }
}
