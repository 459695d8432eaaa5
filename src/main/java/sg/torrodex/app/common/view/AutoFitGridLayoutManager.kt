/*
 * Grid layout manager that sets its span count so that columns of a fixed width fill the space
 * across the scroll direction.
 */
package sg.torrodex.app.common.view

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitGridLayoutManager protected constructor() : GridLayoutManager(null, 1) {

    private var shouldRecalculate = false
    private var columnWidth: Int = 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Recomputes only when flagged and a column width is set. For example, 1000 px of usable
        // width with 300 px columns gives 3 spans, and room for less than one column still gives
        // 1.
        if (shouldRecalculate && columnWidth > 0) {
            val totalSpace = if (orientation == VERTICAL) {
                width - paddingLeft - paddingRight
            } else {
                height - paddingTop - paddingBottom
            }
            spanCount = Math.max(1, totalSpace / columnWidth)
            shouldRecalculate = false
        }

        super.onLayoutChildren(recycler, state)
    }

}
