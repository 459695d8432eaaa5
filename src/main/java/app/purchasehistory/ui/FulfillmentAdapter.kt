/*
 * Shows one row per fulfillment, each built by FulfillmentViewHolder as its own nested list of
 * deliveries. Every row gets the same store-purchase flag, fulfiller data, click listener and
 * currency locale, and only the fulfillment changes.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.ui.PurchaseHistoryAdapter.PurchaseItemClickListener
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfillment
import java.util.Locale

class FulfillmentAdapter(
    private val fulfillments: List<Fulfillment>,
    private val storePurchase: Boolean,
    private val fulfillerData: FulfillerRemoteData?,
    private val clickListener: PurchaseItemClickListener,
    private val currencyLocale: Locale?,
) : RecyclerView.Adapter<FulfillmentViewHolder>() {
    override fun onBindViewHolder(
        holder: FulfillmentViewHolder,
        position: Int,
    ) {
        holder.bind(listData = fulfillments[position], storePurchase = storePurchase, fulfillerData = fulfillerData, clickListener = clickListener, currencyLocale = currencyLocale)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = FulfillmentViewHolder.create(parent)

    /**
     * An empty fulfillments list shows no rows.
     */
    override fun getItemCount() = fulfillments.size
}
