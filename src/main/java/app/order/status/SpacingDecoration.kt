/*
 * Gives each RecyclerView item 16dp of space on the left, top and bottom and 24dp on the right. It
 * then draws a 1dp grey_border line inside the top spacing of every item except the one at adapter
 * position 0. dpToPx converts each dp amount to pixels with the display density every time it is
 * called.
 */
package app.order.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt
import sg.torrodex.app.R

internal class SpacingDecoration : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    private fun dpToPx(context: Context, dp: Number): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).roundToInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        parent.getChildViewHolder(view).bindingAdapterPosition
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            parent.getChildAt(index)
            outRect.set(
                dpToPx(view.context, 16),
                dpToPx(view.context, 16),
                dpToPx(view.context, 24),
                dpToPx(view.context, 16),
            )
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = ContextCompat.getColor(parent.context, R.color.grey_border)

        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            // No divider above the first item
            if (position == 0) continue

            // Example at density 2 with a child whose top is 200px and topMargin is 0: top = 200 -
            // 32 = 168 and bottom = 170. The line therefore fills the first 2px of the 32px gap
            // above the child.
            val top = child.top + (child.layoutParams as RecyclerView.LayoutParams).topMargin -
                dpToPx(child.context, 16)
            val bottom = top + dpToPx(child.context, 1)
            // The left end is a fixed 16dp from the RecyclerView's edge and does not use
            // paddingLeft, while the right end sits 16dp in from the padded right edge.
            val left = dpToPx(child.context, 16)

            c.drawRect(Rect(left, top, right - dpToPx(child.context, 16), bottom), paint)
        }
    }
}
