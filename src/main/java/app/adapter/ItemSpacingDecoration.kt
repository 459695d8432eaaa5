/*
 * Insets every list item 16 dp on both sides. The first item gets 16 dp above and the last gets 16
 * dp below, with 8 dp everywhere else.
 */
package app.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Two neighbours each give 8 dp, so the gap between items is 16 dp, matching the outer
        // edges.
        outRect.set(
            ViewUtils.dpToPx(view, 16),
            ViewUtils.dpToPx(view, if (position == 0) 16 else 8),
            ViewUtils.dpToPx(view, 16),
            ViewUtils.dpToPx(
                view,
                if (position == (parent.adapter?.itemCount?.minus(1) ?: 0)) 16 else 8
            )
        )
    }
}
