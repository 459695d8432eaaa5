/*
 * Gives list items vertical spacing only. There is no left or right inset, 8 dp above and below
 * most items, and 16 dp below the last item. Above the first item there is either 16 dp or
 * nothing, depending on showTopSpacing.
 */
package app.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import sg.torrodex.app.R

class DividerDecoration(private val showTopSpacing: Boolean?) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint().apply { isAntiAlias = true }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // With 3 items and showTopSpacing true, item 0 gets 16 top and 8 bottom, item 1 gets 8 and
        // 8, and item 2 gets 8 and 16, so neighbours sit 16 dp apart. A null showTopSpacing acts
        // like false, and with no adapter the last index falls back to 0.
        outRect.set(
            ViewUtils.dpToPx(view, 0),
            ViewUtils.dpToPx(view, if (position == 0) if (showTopSpacing == true) 16 else 0 else 8),
            ViewUtils.dpToPx(view, 0),
            ViewUtils.dpToPx(
                view,
                if (position == (parent.adapter?.itemCount?.minus(1) ?: 0)) 16 else 8
            )
        )
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = ViewUtils.resolveColorAttr(parent, R.attr.vtmnBackgroundColorSecondary)
        val width = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getChildAdapterPosition(child)
            parent.getChildLayoutPosition(child)
        }
    }
}
