/*
 * Binds each delivery of one fulfillment into a row, choosing a label per row before handing the
 * delivery and the shared constructor data to DeliveryViewHolder. Store purchases get the
 * store-purchase text on every row, shelf-service deliveries get the scan-and-pay label, and all
 * other deliveries get a "k/n" parcel counter. Both k and n are recomputed from the list on each
 * bind, so rows may be bound in any order.
 */
package app.purchasehistory.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.purchasehistory.holder.DeliveryViewHolder
import app.purchasehistory.ui.PurchaseHistoryAdapter.PurchaseItemClickListener
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfiller
import java.util.Locale

class DeliveryAdapter(
    private val deliveries: List<Delivery>,
    private val storePurchase: Boolean,
    private val fulfillerData: FulfillerRemoteData?,
    private val clickListener: PurchaseItemClickListener,
    private val fulfiller: Fulfiller?,
    private val currencyLocale: Locale?,
) : RecyclerView.Adapter<DeliveryViewHolder>() {

    // Parcel number of the most recently bound non-shelf-service delivery, counted by position
    private var parcelIndex = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = DeliveryViewHolder.create(parent)

    override fun onBindViewHolder(
        holder: DeliveryViewHolder,
        position: Int,
    ) {
        val parcelText = when {
            storePurchase -> {
                holder.itemView.context.getString(R.string.txt_store_purchase)
            }
            // storePurchase is tested first, so in a store purchase even shelf-service rows show
            // the store-purchase text.
            deliveries[position].typeCode == DeliveryType.SHELF_SERVICE.value -> {
                holder.itemView.context.getString(R.string.app_scan_pay_label)
            }
            else -> {
                // The denominator counts only the parcel deliveries. With 3 deliveries and one shelf
                // service, the first parcel bound reads "1/2".
                parcelIndex = deliveries.take(position + 1).count { it.typeCode != DeliveryType.SHELF_SERVICE.value }
                // For [parcel, shelf, parcel] at position 2, take(3) counts 2 parcels and the
                // total is 2, giving "2/2".
                holder.itemView.context.getString(R.string.txt_parcel_1, "$parcelIndex/${deliveries.count { it.typeCode != DeliveryType.SHELF_SERVICE.value }}")
            }
        }
        // The label chosen above is the only value that differs by branch; every other argument
        // comes straight from the constructor.
        holder.bindDelivery(deliveries[position], parcelText, storePurchase, fulfillerData, clickListener, fulfiller, currencyLocale)
    }

    override fun getItemCount() = deliveries.size
}
