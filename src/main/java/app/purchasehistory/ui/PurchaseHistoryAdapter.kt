/*
 * Holds one order's detail screen as exactly two fixed sections: the order summary, then the
 * parcel items. Each section has its own view holder, and both bind from orderItem, which
 * setOrderData supplies. Until that data arrives the holders are created but left unbound. The
 * parcel section gets a currency locale found by matching the order's currencyCode against the
 * country list.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.purchasehistory.holder.ParcelItemsViewHolder
import app.purchasehistory.holder.PurchaseHistoryViewHolder
import app.util.AppUtils
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.multiLang.CountryData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

class PurchaseHistoryAdapter(
    private val fulfillerRemoteData: FulfillerRemoteData?,
    private val isStorePurchase: Boolean,
    private val type: String,
    private val itemClickListener: PurchaseItemClickListener,
    private val exitQrFeatureEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is null until setOrderData runs, and binding is skipped while it is null.
     */
    private var orderItem: PurchaseHistoryNewItem? = null
    private var showSummary = true

    /**
     * Rebinds only position 0, the summary. The summary's flag is passed as exitQrFeatureEnabled
     * && showSummary, so once collapsed it stays false.
     */
    fun collapseSummary(){
        showSummary = false
        notifyItemChanged(0)
    }

    /**
     * A full refresh, because new order data changes both sections.
     */
    fun setOrderData(data: PurchaseHistoryNewItem){
        this.orderItem = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == PurchaseSectionType.ORDER_SUMMARY.ordinal){
            PurchaseHistoryViewHolder.create(parent)
        }else{
            ParcelItemsViewHolder.create(parent)
        }
    }


    /**
     * One listener is shared by this adapter and passed down to the seller and delivery-item
     * adapters.
     */
    interface PurchaseItemClickListener {
        fun onDeliverySelected(orderHistoryItem: Delivery?)
        fun onDeliveryDetails(delivery: Delivery)
        fun onReturnRequested(item: DeliveryLineItem)
        fun onProductDetailsRequested(item: DeliveryLineItem)
        fun onSellerActionRequested(delivery: Delivery, isDecathlonPartner: Boolean)
    }

    /**
     * The ordinals serve as both view types and positions, so the declaration order sets the order
     * on screen.
     */
    enum class PurchaseSectionType{
        ORDER_SUMMARY,
        PARCEL_ITEMS
    }

    private var countries: List<CountryData>? = mutableListOf()

    /**
     * This sends no notify, so the list only takes effect on the next bind. Call it before
     * setOrderData for it to affect the first render.
     */
    fun setCountries(countryList: List<CountryData>?){
        this.countries = countryList
    }

    override fun getItemCount(): Int =  PurchaseSectionType.values().size

    /**
     * Positions map to the enum by index, which is valid only for 0 and 1.
     */
    override fun getItemViewType(position: Int): Int = PurchaseSectionType.values()[position].ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionType = getItemViewType(position)
        if(sectionType == PurchaseSectionType.ORDER_SUMMARY.ordinal){
            this.orderItem?.let {  (holder as PurchaseHistoryViewHolder).bind(it, type, exitQrFeatureEnabled && showSummary, isStorePurchase, itemClickListener, countries) }
        }else if(sectionType == PurchaseSectionType.PARCEL_ITEMS.ordinal){
            // sellerList must be non-null once data is set, because the !! throws otherwise. The
            // locale comes from the first country whose currencyCode equals the order's. That is
            // null when no country matches or countries is null.
            this.orderItem?.let { (holder as ParcelItemsViewHolder).bind(it.sellerList!!, isStorePurchase, fulfillerRemoteData, itemClickListener, AppUtils.parseLocale(countries?.find { country -> country.currencyCode == it.currencyCode }?.currencyLocale))}
        }
    }
}
