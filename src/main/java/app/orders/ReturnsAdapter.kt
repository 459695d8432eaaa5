/*
 * Lists an order's returns followed by one summary row, using the same position rule as the parcel
 * list. Indices below returns.size bind a ReturnViewHolder, and the last index binds the summary.
 * Return rows reuse the Parcel view type, so here the ordinal only tells return rows from the
 * summary.
 */
package app.orders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderSummaryViewState
import app.model.ReturnViewState
import sg.torrodex.app.purchaseHistory.OrderItemView

class ReturnsAdapter(
        private val returns: List<ReturnViewState>,
        private val summary: OrderSummaryViewState,
        private val isStorePurchase: Boolean,
        private val orderItemListener: OrderItemView.OrderItemListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return if (position < returns.size) ItemType.Parcel.ordinal else ItemType.Summary.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < returns.size) {
            val returnViewHolder = holder as ReturnViewHolder
            // The listener may be null and is passed through as it is; the callback re-binds just
            // this row.
            returnViewHolder.bind(returns[position], orderItemListener) {
                notifyItemChanged(position)
            }
        } else {
            val summaryViewHolder = holder as SummaryViewHolder
            summaryViewHolder.bind(summary, isStorePurchase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.Parcel.ordinal) ReturnViewHolder.create(parent) else SummaryViewHolder.FACTORY.create(parent)
    }

    override fun getItemCount(): Int {
        // The added 1 is the summary row, so an empty returns list still shows it.
        return returns.size + 1
    }
}
