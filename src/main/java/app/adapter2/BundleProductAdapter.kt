package app.adapter2

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.bundle.BundleProduct

/**
 * Read-only list of the bundle products just added to the cart, one collapsed row each.
 */
class BundleProductAdapter : RecyclerView.Adapter<BundleChildViewHolder>() {

    private var items: List<BundleProduct> = ArrayList()

    fun getItems(): List<BundleProduct> = items

    @SuppressLint("NotifyDataSetChanged")
    fun setBundleItems(value: List<BundleProduct>) {
        items = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BundleChildViewHolder =
        BundleChildViewHolder.create(parent)

    override fun onBindViewHolder(holder: BundleChildViewHolder, position: Int) {
        // As in BundleProductAdapter2: only the first child item is shown, and the last row hides
        // its separator.
        items[position].items?.firstOrNull()?.let { holder.bind(it, position == items.size - 1) }
    }

    override fun getItemCount(): Int = items.size

    class BundleProductSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = dpToPx(8f, view.context)
        }
    }
}
