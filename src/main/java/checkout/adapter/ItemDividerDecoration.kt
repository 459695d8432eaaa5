/*
 * Item decoration that paints a thin grey band at the top of every visible row after the first
 * adapter position, so the rows look separated by lines.
 */
package checkout.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import sg.torrodex.app.R

class ItemDividerDecoration : RecyclerView.ItemDecoration() {
    private val dividerPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 255
            style = Paint.Style.STROKE
        }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The colour is resolved from the parent's context on each draw pass.
        dividerPaint.color = ContextCompat.getColor(parent.context, R.color.grey)
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Position 0 gets no line, so nothing is drawn above the first row, and a child
            // without an adapter position (-1) is skipped as well.
            if ((parent.findContainingViewHolder(child) != null) && (position > 0)) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val top = child.top + params.topMargin - ViewUtils.dpToPx(child.context, 0)
                // The band starts at the row's top plus its top margin and is 0.1 dp tall as
                // converted by ViewUtils.dpToPx. It spans from the left value to the parent's
                // width minus its right padding.
                val bottom = top + ViewUtils.dpToPx(child.context, 0.1)
                val left = ViewUtils.dpToPx(child.context, 0)
                c.drawRect(Rect(left, top, right, bottom), dividerPaint)
            }
        }
    }
}
