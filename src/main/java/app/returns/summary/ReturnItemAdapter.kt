/*
 * Shows a fixed list of return rows in a RecyclerView. Each row view is inflated from the summary
 * layout by the holder's factory. On bind, the adapter looks up four child views by id and fills
 * them with the product info, the reason label, the comment and the compensation label. The holder
 * keeps no view references, so these lookups run on every bind.
 */
package app.returns.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.returns2.ReturnItemRow
import app.returns3.CompensationType
import app.returns3.ReturnReason
import sg.torrodex.app.R
import sg.torrodex.app.purchaseHistory.OrderItemView

/**
 * The list is taken as given at construction, and no change notifications are sent here, so
 * getItemCount and onBindViewHolder always read this same list.
 */
class ReturnItemAdapter(
    private val items: List<ReturnItemRow>
) : RecyclerView.Adapter<ReturnItemAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder =
        ItemViewHolder.create(parent)

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) {
        // RecyclerView only passes positions from 0 until getItemCount, so indexing here stays
        // within the list.
        val row = items[position]

        // Inside this block, context and findViewById refer to the row's own view rather than the
        // adapter.
        with(holder.itemView) {

            // ✅ Product info
            findViewById<OrderItemView>(
                ResourceIds.viewItem
            ).bind(row.itemInfo)

            // ✅ Reason
            findViewById<AppCompatTextView>(
                ResourceIds.textReason
            ).text = ReturnReason.labelFor(context, row.reason)

            // ✅ Comment
            findViewById<AppCompatTextView>(
                ResourceIds.textComment
            ).text = row.comment

            // ✅ Compensation
            findViewById<AppCompatTextView>(
                ResourceIds.textCompensation
            ).text = CompensationType.labelFor(context, row.compensation)
        }
    }

    override fun getItemCount(): Int = items.size

    class ItemViewHolder(
        itemView: android.view.View
    ) : RecyclerView.ViewHolder(itemView) {

        companion object {
            /**
             * Inflating with the parent but attachToRoot set to false applies the parent's layout
             * params while leaving RecyclerView to attach the view itself.
             */
            fun create(parent: ViewGroup): ItemViewHolder {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(
                        R.layout.item_onereturn_item_summary,
                        parent,
                        false
                    )
                return ItemViewHolder(view)
            }
        }
    }
}
