/*
 * Innermost list level: the item view is a nested RecyclerView from
 * ParcelItemsViewHolder.nestedList, and bind fills it with a FulfillmentAdapter over one seller's
 * fulfillments.
 */
package app.purchasehistory.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.ui.FulfillmentAdapter
import app.purchasehistory.ui.PurchaseHistoryAdapter
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfillment
import java.util.Locale

/**
 * Every fulfillment of one seller, one row each, built by FulfillmentAdapter.
 */
class ParcelViewHolder(private val fulfillmentRecycler: RecyclerView) : RecyclerView.ViewHolder(fulfillmentRecycler) {

    fun bind(
        fulfillments: List<Fulfillment>,
        storePurchase: Boolean,
        fulfillerData: FulfillerRemoteData?,
        clickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        currencyLocale: Locale?
    ) {
        // Replacing the adapter on each bind resets the rows for the newly bound seller; the other
        // arguments go through unchanged.
        fulfillmentRecycler.adapter = FulfillmentAdapter(fulfillments, storePurchase, fulfillerData, clickListener, currencyLocale)
    }

    companion object {
        fun create(parent: ViewGroup): ParcelViewHolder =
            ParcelViewHolder(ParcelItemsViewHolder.nestedList(parent))
    }
}
