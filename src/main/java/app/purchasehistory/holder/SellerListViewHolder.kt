/*
 * Middle level of the nesting: for one SellerList, a nested RecyclerView with the shared
 * nestedList layout, whose SellerAdapter shows that seller.
 */
package app.purchasehistory.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.ui.PurchaseHistoryAdapter
import app.purchasehistory.ui.SellerAdapter
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList
import java.util.Locale

/**
 * One seller of an order: its summary header and its parcels, built by SellerAdapter.
 */
class SellerListViewHolder(private val sellerRecycler: RecyclerView) : RecyclerView.ViewHolder(sellerRecycler) {

    fun bind(
        seller: SellerList,
        isStorePurchase: Boolean,
        fulfillerRemoteData: FulfillerRemoteData?,
        itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        currencyCodeLocale: Locale?
    ) {
        // Here a single SellerList goes to SellerAdapter, whereas ParcelItemsViewHolder hands the
        // whole list to SellerListAdapter; the adapter is replaced on every bind.
        sellerRecycler.adapter = SellerAdapter(seller, isStorePurchase, fulfillerRemoteData, itemClickListener, currencyCodeLocale)
    }

    companion object {
        fun create(parent: ViewGroup): SellerListViewHolder =
            SellerListViewHolder(ParcelItemsViewHolder.nestedList(parent))
    }
}
