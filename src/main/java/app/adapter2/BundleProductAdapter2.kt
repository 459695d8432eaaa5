/*
 * Feeds bundle products into a RecyclerView and binds the first article of each bundle. The
 * isExpanded flag, fixed at construction, picks one holder type for every row. onBindViewHolder
 * checks the holder's type: the expanded holder also gets the bundle, the selection flag and the
 * listener. The compact holder only learns whether its row is last.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.common.data.dto.bundle.BundleProduct

class BundleProductAdapter2(
    private val isExpanded: Boolean,
    private val canSelectBundle: Boolean,
    private val itemSelectListener: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<BundleProduct> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(value: List<BundleProduct>) {
        this@BundleProductAdapter2.items = value
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BundleChildViewHolder2 -> {
                // A bundle with a null or empty items list leaves the row's views as they were,
                // because bind is not called.
                if (!items[position].items.isNullOrEmpty()) {
                    items[position].items?.get(0)?.let { holder.bind(it, items[position], canSelectBundle, itemSelectListener) }
                }
            }
            is BundleChildViewHolder -> {
                if (!items[position].items.isNullOrEmpty()) {
                    items[position].items?.get(0)?.let { holder.bind(it, position == items.size - 1) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            isExpanded -> BundleChildViewHolder2.create(parent)
            else -> BundleChildViewHolder.create(parent)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
