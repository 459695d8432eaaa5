/*
 * Adds a 16 dp gap above every list item and no other inset, so consecutive items sit 16 dp apart
 * and the first sits 16 dp below the list's top edge.
 */
package app.adapter

import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils

class TopSpacingDecoration : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint().apply { isAntiAlias = true }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val offset = parent.childCount
        val spacing = ViewUtils.dpToPx(view, 16)
        outRect.set(0, spacing, 0, 0)
    }
}
