package app.home.adapters

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list: [edgeSpacing] before the first item and after the last one,
 * [itemSpacing] between neighbouring items. Values are in pixels.
 */
class SpacingItemDecoration(private val edgeSpacing: Int, private val itemSpacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        outRect.left = if (position == 0) edgeSpacing else 0
        outRect.right = if (position == last) edgeSpacing else itemSpacing
    }
}
