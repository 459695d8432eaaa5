/*
 * Shows one seller's order as exactly two rows, whose order is fixed by SellerViewType: a summary,
 * then the parcels. getItemViewType turns a position into an enum ordinal, onCreateViewHolder
 * picks the holder for that type, and onBindViewHolder casts to it. A new enum constant would add
 * a row that gets a ParcelViewHolder but is never bound.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.holder.ParcelViewHolder
import app.purchasehistory.holder.SummaryViewHolder
import app.purchasehistory.ui.PurchaseHistoryAdapter.PurchaseItemClickListener
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList
import java.util.Locale

class SellerAdapter(
    private val sellerData: SellerList,
    private val storePurchase: Boolean,
    private val fulfillerData: FulfillerRemoteData?,
    private val clickListener: PurchaseItemClickListener,
    private val currencyLocale: Locale?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val current = getItemViewType(position)
        when (current) {
            SellerViewType.ORDER_SUMMARY.ordinal -> {
                (holder as SummaryViewHolder).bind(sellerData, storePurchase)
            }
            SellerViewType.PARCEL_ITEMS.ordinal -> {
                (holder as ParcelViewHolder).bind(sellerData.fulfillments.toMutableList(), storePurchase, fulfillerData, clickListener, currencyLocale)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            SellerViewType.ORDER_SUMMARY.ordinal -> {
                SummaryViewHolder.create(parent)
            }
            else -> ParcelViewHolder.create(parent)
        }
    }

    /**
     * The row count is the number of enum constants, two, whatever the seller data holds.
     */
    override fun getItemCount() = SellerViewType.values().size

    /**
     * A position equals its ordinal, so position 0 is the summary and position 1 the parcels.
     */
    override fun getItemViewType(position: Int): Int = SellerViewType.values()[position].ordinal
}
