/*
 * Lists an order's parcels and appends one summary row after them. Position alone decides the row
 * kind: indices below parcels.size are parcels, and the single index after them is the summary.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all apply that same test, which is what
 * keeps the casts in binding valid.
 */
package app.orders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderSummaryViewState
import app.model.ParcelState

class ParcelsAdapter(
        private val parcels: List<ParcelState>,
        private val summary: OrderSummaryViewState,
        private val isStorePurchase: Boolean,
        private val parcelListener: ParcelViewHolder.Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // With 3 parcels, positions 0 to 2 give Parcel and position 3 gives Summary.
        return if (position < parcels.size) ItemType.Parcel.ordinal else ItemType.Summary.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < parcels.size) {
            val parcelViewHolder = holder as ParcelViewHolder
            parcelViewHolder.listener = parcelListener
            // The callback re-binds only this row through notifyItemChanged.
            parcelViewHolder.bind(parcels[position], isStorePurchase, parcels) {
                notifyItemChanged(position)
            }
        } else {
            val summaryViewHolder = holder as SummaryViewHolder
            summaryViewHolder.bind(summary, isStorePurchase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ItemType.Parcel.ordinal) ParcelViewHolder.create(parent) else SummaryViewHolder.FACTORY.create(parent)
    }

    override fun getItemCount(): Int {
        // The added 1 is the summary row, so an empty parcel list still shows it.
        return parcels.size + 1
    }
}
