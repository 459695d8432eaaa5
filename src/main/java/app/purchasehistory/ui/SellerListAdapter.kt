/*
 * Shows one row per seller entry and hands all binding to SellerListViewHolder.bind. The adapter
 * passes along the store-purchase flag, fulfiller data, click listener and currency locale
 * unchanged. The list is fixed when the adapter is built.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.holder.SellerListViewHolder
import java.util.Locale
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.SellerList

class SellerListAdapter(
    private val listData: List<SellerList>,
    private val isStorePurchase: Boolean,
    private val fulfillerRemoteData: FulfillerRemoteData?,
    private val itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
    private val currencyCodeLocale: Locale?
) : RecyclerView.Adapter<SellerListViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SellerListViewHolder {
        return SellerListViewHolder.create(parent)
    }

    override fun getItemCount(): Int = listData.size

    /**
     * Each row receives the same shared settings, so only listData[position] differs between rows.
     */
    override fun onBindViewHolder(holder: SellerListViewHolder, position: Int) {
        holder.bind(
            listData[position],
            isStorePurchase,
            fulfillerRemoteData,
            itemClickListener, currencyCodeLocale
        )
    }
}
