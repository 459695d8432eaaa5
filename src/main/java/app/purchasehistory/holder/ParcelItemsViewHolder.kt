/*
 * Outer level of the purchase-history nesting: the item view is itself a vertical RecyclerView,
 * and each bind gives it a SellerListAdapter over the order's sellers. The nestedList factory is
 * shared with ParcelViewHolder and SellerListViewHolder, so every nested level gets the same
 * layout.
 */
package app.purchasehistory.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.ui.PurchaseHistoryAdapter
import app.purchasehistory.ui.SellerListAdapter
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList
import java.util.Locale

/**
 * The parcel section of an order: one nested row per seller, built by SellerListAdapter.
 */
class ParcelItemsViewHolder(private val sellerRecycler: RecyclerView) : RecyclerView.ViewHolder(sellerRecycler) {

    fun bind(
        sellerList: List<SellerList>,
        isStorePurchase: Boolean,
        fulfillerRemoteData: FulfillerRemoteData?,
        itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        currencyCodeLocale: Locale?
    ) {
        // A new adapter is created on every bind, so a recycled holder drops the previous order's
        // rows; the flag, fulfiller data, listener and locale are passed through unchanged.
        sellerRecycler.adapter = SellerListAdapter(sellerList, isStorePurchase, fulfillerRemoteData, itemClickListener, currencyCodeLocale)
    }

    companion object {
        fun create(parent: ViewGroup): ParcelItemsViewHolder =
            ParcelItemsViewHolder(nestedList(parent))

        /** A full-width vertical list that leaves scrolling to the outer RecyclerView. */
        internal fun nestedList(parent: ViewGroup) = RecyclerView(parent.context).apply {
            // Width fills the parent and height wraps the rows, so the outer row grows with its
            // content.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(parent.context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
        }
    }
}
