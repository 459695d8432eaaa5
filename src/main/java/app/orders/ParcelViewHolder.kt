/*
 * Binds one parcel of an order into a card: a header with the parcel's position and delivery type,
 * a seller or place line, tracking steps, a shipping block, the product list and action buttons.
 * The caller must pass the full parcel list to bind, because both the position label and the
 * expand toggle look the parcel up in it by indexOf. Clicks are forwarded to the listener field,
 * which is read when the click happens. Toggling details flips isExpanded on the shared
 * ParcelState and reports the parcel's index through the caller's callback; collapsed cards show
 * only the latest tracking step that is not Unfinished.
 */
package app.orders

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.OrderStepStatus
import app.model.ParcelState
import app.order.delivery.DeliveryType
import app.ui.binding.OrderParcelDetailBinding
import app.util.buildArrivalSpan
import app.util.buildCollectionText
import app.util.capitalizeFirst
import app.util.buildBoldTitleText
import app.util.buildSellerLabel
import app.util.getString
import app.util.inflaterFromView
import orderhistory.OrderItemAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.purchaseHistory.OrderItemView

class ParcelViewHolder(private var binding: OrderParcelDetailBinding): RecyclerView.ViewHolder(binding.root) {
    init {
        // Decorations go in init rather than bind because addItemDecoration adds a new one on
        // every call, and bind runs again each time the holder is recycled.
        binding.orderStatusList.addItemDecoration(TrackingStepAdapter.SpacingDecoration())
        binding.productsList.addItemDecoration(OrderItemAdapter.DividerItemDecoration())
    }

    /**
     * While null, every button click in this card is silently dropped.
     */
    var listener: Listener? = null

    @SuppressLint("SetTextI18n")
    fun bind(
        parcelState: ParcelState,
        isStorePurchase: Boolean,
        parcels: List<ParcelState>,
        onExpandCollapseDetails: (Int) -> Unit
    ) {
        // Position is 1-based: the third of four parcels gives "3/4". indexOf matches by equality,
        // so the first equal entry wins, and a parcel missing from the list gives "0/4".
        val parcelIndex = parcels.indexOf(parcelState) + 1
        val parcelsSize = parcels.size
        val parcelCount = "$parcelIndex/$parcelsSize"

        val parcelNumber = "${itemView.context.getString(R.string.app_parcel_label)} $parcelCount"
        binding.deliveryType.text = if (isStorePurchase) {
            itemView.getString(R.string.app_store_purchase)
        } else {
            buildString {
                // A delivery type with no label resource yields an empty label.
                val typeLabel = DeliveryType.getTypeLabelResOrNull(parcelState.deliveryType)?.let {
                    itemView.getString(it)
                } ?: ""

                // Shelf-service parcels omit the parcel number and the " • " separator, so the
                // header is only the type label.
                if (!DeliveryType.isShelfService(parcelState.deliveryType)) {
                    append(parcelNumber)
                    append(" • ")
                }
                append(typeLabel)
            }
        }

        if (isStorePurchase) {
            binding.labelParcelSoldAndShip.text = buildSellerLabel(
                itemView.context,
                itemView.getString(R.string.app_purchased_at_label),
                parcelState.purchasePlace ?: ""
            )
        } else if (parcelState.isTrackingHidden) {
            // With tracking hidden, the line is shown only when a delivery place exists and is
            // hidden otherwise.
            parcelState.deliveryPlace?.let {
                binding.labelParcelSoldAndShip.text = buildSellerLabel(
                    itemView.context,
                    itemView.getString(R.string.app_at_label),
                    parcelState.deliveryPlace
                )
                binding.labelParcelSoldAndShip.visibility = View.VISIBLE
            } ?: run { binding.labelParcelSoldAndShip.visibility = View.GONE }
        } else {
            binding.labelParcelSoldAndShip.text = buildSellerLabel(
                itemView.context,
                itemView.getString(R.string.app_sold_shipped_label).capitalizeFirst(),
                parcelState.seller
            )
        }

        // Tracking and delivery details appear only for non-store purchases whose tracking is not
        // hidden.
        val shouldShowTracking = !parcelState.isTrackingHidden && !isStorePurchase
        val visibilityTracking = if (shouldShowTracking) View.VISIBLE else View.GONE

        binding.orderStatusList.visibility = visibilityTracking
        // A fresh TrackingStepAdapter is set on every bind, so the casts to TrackingStepAdapter
        // further down always succeed, even if the previous bind left the adapter null.
        binding.orderStatusList.adapter = TrackingStepAdapter()
        binding.deliveryDetailsLayout.visibility = visibilityTracking

        when (parcelState.deliveryType) {
            // Only user delivery gets the shipping-address caption; every other type, including
            // unknown ones, reads as a collection point.
            DeliveryType.USER_DELIVERY.value -> {
                binding.shippingInfo.text = itemView.context.getText(R.string.app_shipping_address_label)
            }
            else -> {
                binding.shippingInfo.text = itemView.context.getText(R.string.app_collect_at_label)
            }
        }

        // With no ETA, or a type that is neither click-and-collect nor user delivery, the text is
        // cleared to null. Both builders receive the ETA with a pattern for ISO-style timestamps
        // with milliseconds and a zone offset.
        binding.expectedTime.text = parcelState.eta?.let { eTA ->
            when {
                DeliveryType.isClickAndCollect(parcelState.deliveryType) -> {
                    buildCollectionText(
                        parcelState.isDelivered,
                        itemView.context,
                        eTA,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                        R.string.app_available_label
                    )
                }
                parcelState.deliveryType == DeliveryType.USER_DELIVERY.value -> {
                    buildArrivalSpan(
                        parcelState.isDelivered,
                        itemView.context,
                        eTA,
                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                        true
                    )
                }
                else -> null
            }
        }
        // Store purchases and parcels without a delivery address get no shipping block. A null fee is
        // shown as free.
        if (!isStorePurchase && parcelState.deliveryAddress != null) {
            binding.shippingDetailsLayout.visibility = View.VISIBLE
            // The fee string is shown exactly as provided.
            binding.deliveryFee.text = parcelState.deliveryFee ?: binding.deliveryFee.context.getString(R.string.app_free_label)

            // Directions show only for non-user-delivery parcels that have a non-empty storeId and
            // a non-empty store map link.
            binding.deliveryDirection.visibility = if (
                parcelState.deliveryType != DeliveryType.USER_DELIVERY.value
                && parcelState.storeId?.isNotEmpty() == true
                && parcelState.store?.storeMapLink?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // The click handler is attached even when the button is hidden.
            binding.deliveryDirection.setOnClickListener { onStoreMapClicked(this,parcelState, it) }

            binding.deliveryDateAndPlace.text = buildBoldTitleText(
                (if (DeliveryType.isClickAndCollect(parcelState.deliveryType) && parcelState.store != null) {
                    if (parcelState.store?.storeName?.isNotEmpty() == true) parcelState.store?.storeName
                    else { parcelState.deliveryPlace }
                } else parcelState.deliveryPlace),
                parcelState.deliveryAddress
            )
        } else {
            binding.shippingDetailsLayout.visibility = View.GONE
        }

        // A new item adapter is built on each bind, so the list always reflects the current
        // parcel's items.
        binding.productsList.adapter = OrderItemAdapter(
            items = parcelState.items,
            showReviewButton = true,
            itemClickListener = object : OrderItemView.OrderItemListener {
                override fun onItemClicked(item: DeliveryLineItem) {
                    listener?.onItemClicked(item)
                }

                // The review button is routed to onItemDetailsClicked, not to a review-specific
                // callback.
                override fun onReviewClicked(item: DeliveryLineItem) {
                    listener?.onItemDetailsClicked(item)
                }

            }
        )

        // Any non-null tracking link, even an empty one, shows the button.
        binding.trackParcelButton.visibility = parcelState.trackingLink?.let { View.VISIBLE } ?: View.GONE
        binding.trackParcelButton.setOnClickListener { onTrackParcelClicked(this, parcelState, it) }

        binding.scanExitQrCodeButton.visibility = if (parcelState.canScanExitQrCode ) View.VISIBLE else View.GONE
        binding.scanExitQrCodeButton.setOnClickListener { onScanExitClicked(this, it) }

        binding.displayQrCodeButton.visibility = if (parcelState.canDisplayQrCode ) View.VISIBLE else View.GONE
        binding.displayQrCodeButton.setOnClickListener { onDisplayQrClicked(this, it) }

        binding.createReturnButton.visibility = if (parcelState.canCreateReturn) View.VISIBLE else View.GONE
        binding.createReturnButton.setOnClickListener { onCreateReturnClicked(this, parcelState, it) }

        // This visibility is overridden just below according to the expand state.
        binding.invoiceLayout.visibility = View.VISIBLE
        binding.invoiceLayout.setOnClickListener { onInvoiceClicked(this, parcelState, it) }

        // Hide all details of parcel if it was not expanded
        if (!parcelState.isExpanded) {
            binding.productsTitle.visibility = View.GONE
            binding.productsList.visibility = View.GONE
            // hide invoice layout
            binding.invoiceLayout.visibility = View.GONE

            // Show one line latest tracking
            val status = parcelState.trackingSteps.findLast {
                it.status != OrderStepStatus.Unfinished
            }
            if (status != null) {
                (binding.orderStatusList.adapter as TrackingStepAdapter).setItems(listOf(status))
            } else {
                // With no reached step, removing the adapter leaves the one-line tracking area
                // empty.
                binding.orderStatusList.adapter = null
            }
        } else {
            binding.productsTitle.visibility = View.VISIBLE
            binding.productsList.visibility = View.VISIBLE
            // show invoice layout
            binding.invoiceLayout.visibility = View.VISIBLE
            // Show all tracking
            (binding.orderStatusList.adapter as TrackingStepAdapter).setItems(parcelState.trackingSteps.toMutableList())
        }

        // Always show the "Show/ Hide details" button
        binding.showHideOrderDetailButton.visibility = View.VISIBLE

        binding.showHideOrderDetailButton.text =  binding.showHideOrderDetailButton.context.getString(
            if (parcelState.isExpanded) R.string.app_hide_order_details_label
            else R.string.app_show_order_details_label
        )

        // The closure captures this bind's parcelState and parcels, so the toggle acts on the
        // parcel shown at the time of binding.
        binding.showHideOrderDetailButton.setOnClickListener { onToggleDetailsClicked(parcelState, onExpandCollapseDetails, parcels, it) }
    }
    /**
     * Each handler reads the listener at click time, so a listener set after bind is still used.
     */
    private fun onTrackParcelClicked(holder: ParcelViewHolder, parcelState: ParcelState, v: View) {
        holder.listener?.onTrackParcelClicked(parcelState)
    }

    private fun onScanExitClicked(holder: ParcelViewHolder, v: View) {
        holder.listener?.onScanExitClicked()
    }

    private fun onDisplayQrClicked(holder: ParcelViewHolder, v: View) {
        holder.listener?.onDisplayQrClicked()
    }

    private fun onCreateReturnClicked(holder: ParcelViewHolder, parcelState: ParcelState, v: View) {
        // The return callback receives the parcel's underlying delivery rather than the parcel
        // state.
        holder.listener?.onCreateReturnClicked(parcelState.delivery)
    }

    private fun onInvoiceClicked(holder: ParcelViewHolder, parcelState: ParcelState, v: View) {
        holder.listener?.onInvoiceClicked(parcelState, parcelState.isDecathlonPartner)
    }

    private fun onToggleDetailsClicked(
        parcelState: ParcelState,
        onExpandCollapseDetails: (Int) -> Unit,
        parcels: List<ParcelState>, v: View
    ) {
        // The flag is mutated on the shared ParcelState; the holder does not redraw itself, so the
        // new state appears only when bind runs again after the callback.
        parcelState.isExpanded = !parcelState.isExpanded
        onExpandCollapseDetails(parcels.indexOf(parcelState))
    }

    private fun onStoreMapClicked(holder: ParcelViewHolder, parcelState: ParcelState, v: View) {
        val store = parcelState.store
        // A parcel with no store passes a null map link.
        holder.listener?.onStoreMapClicked(store?.storeMapLink)
    }

    /**
     * Receives every user action from the card; each method is called at most once per click.
     */
    interface Listener {
        fun onTrackParcelClicked(parcelState: ParcelState)
        fun onItemClicked(item: DeliveryLineItem)
        fun onItemDetailsClicked(item: DeliveryLineItem)
        fun onStoreMapClicked(storeMapLink: String?)
        fun onCreateReturnClicked(item: Delivery)
        fun onInvoiceClicked(parcelState: ParcelState, isDecathlonPartner: Boolean)
        fun onScanExitClicked()
        fun onDisplayQrClicked()
    }

    companion object Factory {
        fun create(parent: ViewGroup): ParcelViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            val binding = OrderParcelDetailBinding.inflate(parent.inflaterFromView(), parent, false)
            return ParcelViewHolder(binding)
        }
    }

}
