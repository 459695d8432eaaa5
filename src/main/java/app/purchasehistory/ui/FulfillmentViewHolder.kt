/*
 * Row for one fulfillment that is itself a vertical RecyclerView of that fulfillment's deliveries.
 * Factory.create builds the RecyclerView in code, with no layout file, and wraps it in the holder.
 * bind then sets a fresh DeliveryAdapter on it each time the row is bound, passing along the
 * fulfillment's fulfiller.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.ui.PurchaseHistoryAdapter.PurchaseItemClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfillment
import java.util.Locale

class FulfillmentViewHolder(private val recyclerView: RecyclerView) :
    RecyclerView.ViewHolder(recyclerView) {
    fun bind(
        listData: Fulfillment,
        storePurchase: Boolean,
        fulfillerData: FulfillerRemoteData?,
        clickListener: PurchaseItemClickListener,
        currencyLocale: Locale?,
    ) {
        // A new adapter is built on every bind, so a recycled row never shows the previous
        // fulfillment's deliveries, and DeliveryAdapter's parcelIndex starts again at 0. A null
        // deliveries list becomes an empty one, which shows no rows.
        val fulfillmentAdapter = DeliveryAdapter(
            deliveries = listData.deliveries?.toMutableList() ?: mutableListOf(),
            storePurchase = storePurchase,
            fulfillerData = fulfillerData,
            clickListener = clickListener,
            fulfiller = listData.fulfiller,
            currencyLocale = currencyLocale,
        )
        recyclerView.apply {
            adapter = fulfillmentAdapter
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): FulfillmentViewHolder {
            val recyclerView = RecyclerView(parent.context).apply {
                // Full width and wrap-content height, so the inner list grows to fit all its
                // deliveries.
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setBackgroundColor(ContextCompat.getColor(parent.context, R.color.white))
                clipToPadding = false
                // The inner list does not take part in nested scrolling, leaving scroll gestures
                // to the outer list.
                isNestedScrollingEnabled = false
            }
            return FulfillmentViewHolder(recyclerView)
        }
    }
}
