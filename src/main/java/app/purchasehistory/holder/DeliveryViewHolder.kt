/*
 * Shows one delivery (parcel) of a purchase-history order as a RecyclerView row built from
 * LayoutOrderSummaryParcelItemBinding. The factory inflates the row and fixes its layout params,
 * and bindDelivery fills it on every bind: it shows or hides sections by delivery type and the
 * store-purchase flag, styles the row by fulfiller, merges cancellations into the product list,
 * totals shipping fees and installs fresh product and status adapters. Clicks are sent back
 * through the PurchaseItemClickListener passed in. Because RecyclerView reuses holders,
 * bindDelivery resets most visibilities and colours each time, and it also changes the Delivery it
 * is given (line item quantities and typeCode).
 */
package app.purchasehistory.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.address.AddressFormatter.removeTrailingComma
import app.order.delivery.DeliveryType
import app.purchasehistory.ui.DeliveryItemAdapter
import app.purchasehistory.ui.DeliveryStatusAdapter
import app.purchasehistory.ui.PurchaseHistoryAdapter
import app.order.status.SpacingDecoration
import app.ui.binding.LayoutOrderSummaryParcelItemBinding
import app.util.AppUtils
import app.util.OrderStatus3
import app.util.ViewUtils
import app.util.buildArrivalSpan
import app.util.buildCollectionText
import app.util.inflaterFromView
import app.util.isOverADayApartWithPattern
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Delivery
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.DeliveryLineItem
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.Fulfiller
import java.util.Locale

/**
 * Holds a single inflated parcel row; each bind replaces its adapters and click listeners, so no
 * state from an earlier delivery is kept except item decorations and any view property that a bind
 * leaves unset.
 */
class DeliveryViewHolder(private val binding: LayoutOrderSummaryParcelItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object DeliveryViewHolderFactory {

        /**
         * Inflates without attaching, since RecyclerView attaches the view itself, then replaces
         * the layout params the inflater built from the layout, so the root fills the parent
         * width, wraps its height and has no margins.
         */
        fun create(parent: ViewGroup): DeliveryViewHolder {
            val deliveryBinding = LayoutOrderSummaryParcelItemBinding.inflate(
                parent.inflaterFromView(),
                parent,
                false
            )
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            deliveryBinding.root.layoutParams = layoutParams

            return DeliveryViewHolder(deliveryBinding)
        }
    }

    /**
     * Must be called from onBindViewHolder for each position; a null fulfiller or
     * fulfillerRemoteData only drops the special styling and the remote option titles, and a null
     * locale is passed straight on to price formatting and the item adapter.
     */
    fun bindDelivery(
        delivery: Delivery,
        parcelInfo: String,
        isStorePurchase: Boolean,
        fulfillerRemoteData: FulfillerRemoteData?,
        itemClickListener: PurchaseHistoryAdapter.PurchaseItemClickListener,
        fulfiller: Fulfiller?,
        currencyCodeLocale: Locale?,
    ) {
        itemView.apply {
            binding.parcelTitle.text = delivery.reference
            val isCancelled: Boolean = delivery.cancellations?.isEmpty() == false
            // True when the partner reference contains "dkt" or the name equals the fixed string,
            // both ignoring case; a null fulfiller gives false. This flag picks the colours, is
            // passed to DeliveryItemAdapter and goes out with the invoice click.
            val isDktFulfiller: Boolean =
                fulfiller?.partnerReference?.contains("dkt", true) == true
                        || fulfiller?.name?.equals("DECATHLON", true) == true

            // Shelf-service parcels hide the status, tracking, type, date, fee and shipping views;
            // the else branch restores them because a recycled row may have hidden them earlier.
            // The tracking button is not restored here but set further down.
            if (delivery.typeCode == DeliveryType.SHELF_SERVICE.value) {
                binding.orderDetailStatus.visibility = View.GONE
                binding.trackingButton.visibility = View.GONE
                binding.deliveryType.visibility =  View.GONE
                binding.deliveryDateAndPlace.visibility =  View.GONE
                binding.deliveryFee.visibility =  View.GONE
                binding.shippingInfo.visibility =  View.GONE
                binding.deliveryPromiseTypeImage.visibility = View.GONE
                binding.orderStatusRecyclerView.visibility = View.GONE
                binding.deliveryFee.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.decathlon_blue
                    )
                )
            } else {
                binding.orderDetailStatus.visibility = View.VISIBLE
                binding.deliveryType.visibility = View.VISIBLE
                binding.deliveryDateAndPlace.visibility = View.VISIBLE
                binding.deliveryFee.visibility = View.VISIBLE
                binding.shippingInfo.visibility = View.VISIBLE
                binding.deliveryPromiseTypeImage.visibility = View.VISIBLE
                binding.orderStatusRecyclerView.visibility = View.VISIBLE
            }

            // The invoice button needs at least one document and an online purchase; a null
            // documents list counts as empty.
            if (delivery.documents?.isNotEmpty() == true && !isStorePurchase)
                binding.downloadInvoiceButton.visibility = View.VISIBLE
            else
                binding.downloadInvoiceButton.visibility = View.GONE

            binding.parcelTitle.text = "" + parcelInfo

            // Both branches set the colours explicitly, since a recycled row keeps whatever
            // colours the previous bind gave it.
            if (isDktFulfiller) {
                binding.headerLayout.setBackgroundColor(
                    ContextCompat
                        .getColor(
                            itemView.context,
                            R.color.contentful_unselect_blue
                        )
                )
                binding.deliveryDetailsView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.contentful_unselect_blue
                    )
                )
            } else {
                binding.headerLayout.setBackgroundColor(
                    ContextCompat
                        .getColor(itemView.context, R.color.grey_border)
                )
                binding.parcelTitle.setTextColor(
                    ContextCompat
                        .getColor(
                            itemView.context,
                            R.color.contentful_black_selected
                        )
                )
                binding.deliveryDetailsView.setBackgroundColor(
                    ContextCompat
                        .getColor(itemView.context, R.color.grey_border)
                )
                binding.deliveryFee.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.contentful_black_selected
                    )
                )
            }


            val products: MutableList<DeliveryLineItem> = arrayListOf()
            val shippingFees: MutableList<DeliveryLineItem> = arrayListOf()

            // Splits line items on whether typeCode is exactly "SHIPPING_FEES", giving a map with
            // keys true and false; a missing key or a null lineItems list ends up as an empty list
            // below.
            val lineItemGroups = delivery.lineItems?.groupBy {
                it.typeCode == "SHIPPING_FEES"
            }

            products.addAll(lineItemGroups?.get(false)?.toMutableList() ?: mutableListOf())
            shippingFees.addAll(lineItemGroups?.get(true)?.toMutableList() ?: mutableListOf())

            // Cancellations are split the same way, by their line item's type; only the false
            // group (cancelled products) is used, so cancelled shipping fees are never counted.
            val groups = delivery.cancellations?.groupBy {
                (it.lineItem?.typeCode == "SHIPPING_FEES")
            }

            // Merge cancelled products into the product list, counting them as returned
            groups?.get(false)?.forEach {
                it.lineItem?.let { cancelItem ->
                    val item = products.find {
                        // A cancellation matches a product when sku, seller reference and seller
                        // item reference are all equal; two nulls count as equal.
                        it.sku == cancelItem.sku &&
                                it.seller?.reference == cancelItem.seller?.reference &&
                                it.seller?.itemReference == cancelItem.seller?.itemReference
                    }

                    if (item != null) {
                        // Removing and reinserting at the same index keeps the product order. The
                        // list elements are the same objects as in delivery.lineItems, so the new
                        // quantities are written onto the delivery itself. Example: quantity 2 and
                        // returnedQuantity null plus a cancellation of 1 becomes quantity 3 and
                        // returnedQuantity 1.
                        val position = products.indexOf(item)
                        products.removeAt(position)
                        item.quantity = (item.quantity ?: 0) + (cancelItem.quantity ?: 0)
                        item.returnedQuantity =
                            (item.returnedQuantity ?: 0) + (cancelItem.quantity ?: 0)
                        products.add(position, item)
                    } else {
                        // An unmatched cancellation is added at the end with its whole quantity
                        // marked as returned, so it still appears as a row.
                        cancelItem.let { lineItem ->
                            lineItem.returnedQuantity = lineItem.quantity
                            products.add(lineItem)
                        }
                    }
                }
            }

            // Adds up the shipping fee amounts, treating a null amount as 0; for example amounts
            // 3.5 and null give 3.5.
            var totalShippingFees = 0.0
            shippingFees.forEach {
                totalShippingFees += it.amount ?: 0.0
            }

            // A new adapter is built on every bind from a copy of the merged list, so later
            // changes to products cannot affect the adapter.
            binding.productsRecyclerView.adapter =
                DeliveryItemAdapter(
                    isDktFulfiller,
                    products.toMutableList(), itemClickListener, currencyCodeLocale
                )
            // The check keeps a reused row from stacking another spacing decoration on each bind,
            // which would make the gaps grow.
            if (binding.productsRecyclerView.itemDecorationCount == 0) {
                binding.productsRecyclerView.addItemDecoration(SpacingDecoration())
            }

            // The status adapter receives the typeCode as it is before the STORE_PICKUP rewrite
            // below; a null statusCode is passed as an empty string.
            binding.orderStatusRecyclerView.adapter =
                DeliveryStatusAdapter(delivery.typeCode, delivery.statusCode ?: "")

            // The listener is set again on each bind so that its closure holds the current
            // delivery and flag rather than those of the row's previous delivery.
            binding.downloadInvoiceButton.setOnClickListener {
                itemClickListener.onSellerActionRequested(
                    delivery,
                    isDktFulfiller
                )
            }

            // Tracking is offered only when at least one tracking entry has a non-empty URL,
            // and never for shelf-service parcels.
            if (delivery.typeCode != DeliveryType.SHELF_SERVICE.value &&
                delivery.trackings?.any { !it.url.isNullOrEmpty() } == true)
                binding.trackingButton.visibility = View.VISIBLE
            else
                binding.trackingButton.visibility = View.GONE

            // Set on every bind so that taps report this delivery; the button's visibility was
            // decided just above.
            binding.trackingButton.setOnClickListener { itemClickListener.onDeliveryDetails(delivery) }

            // Store purchases never show the shipping section.
            if (isStorePurchase) {
                binding.shippingDetailsLayout.visibility = View.GONE
            } else {
                // Shipping details visibility
                if (lineItemGroups?.get(false)?.size ?: 0 >= 1) {
                    binding.shippingDetailsLayout.visibility = View.VISIBLE
                    // Any total above 0 is formatted as a price; 0, or a negative sum, shows the
                    // free label.
                    binding.deliveryFee.text =
                        if (totalShippingFees > 0) AppUtils.formatPrice(
                            totalShippingFees,
                            currencyCodeLocale
                        ) else binding.deliveryFee.context.getString(R.string.app_free_label)

                    // This changes the typeCode stored on the delivery, so the option lookup, the
                    // branch chosen below and any later bind of the same delivery all see
                    // STORE_DELIVERY.
                    if(delivery.typeCode == DeliveryType.STORE_PICKUP.value){
                        delivery.typeCode = DeliveryType.STORE_DELIVERY.value
                    }
                    // Takes the first remote option whose type equals the delivery type; when none
                    // matches, each branch falls back to its own label.
                    val option = fulfillerRemoteData?.options?.find { it.type == delivery.typeCode }
                    when (delivery.typeCode) {
                        DeliveryType.USER_DELIVERY.value -> {
                            binding.deliveryPromiseTypeImage.setImageResource(R.drawable.ic_delivery_home)
                            // Delivered means the statusCode is found in Delivered's apiValue;
                            // this picks the delivered or pending wording of the arrival text.
                            val isDelivered = OrderStatus3.Delivered.apiValue.contains(delivery.statusCode)
                            // False when either the estimated start or the creation time is
                            // missing; otherwise the two timestamps are compared using the ISO
                            // offset pattern, and the negated result is passed to
                            // buildArrivalSpan.
                            val isMultiple =
                                delivery.estimatedDateTimeStart?.let {
                                    delivery.creationDateTime?.isOverADayApartWithPattern(
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
                                    )
                                } ?: false
                            binding.deliveryType.text = option?.title
                                ?: binding.deliveryType.context.getString(R.string.app_home_delivery_label)
                            // With no estimated start the text is set to null and the view is left
                            // empty.
                            binding.shippingInfo.text =
                                delivery.estimatedDateTimeStart?.let {
                                    buildArrivalSpan(
                                        isDelivered,
                                        binding.shippingInfo.context,
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                                        !isMultiple
                                    )
                                }
                            // Each address line loses a trailing comma and gets a space, then city
                            // and postal code follow after an extra space; lines "A," and "B" with
                            // city C and postal code D give "A B  C D".
                            var addr = ""
                            delivery.address?.let {
                                it.addressLines?.forEach { addressLine ->
                                    addr += addressLine.removeTrailingComma() + " "
                                }
                                addr += " ${it.city} ${it.postalCode}"
                            }

                            // Home delivery is the only branch that puts the recipient's name in
                            // front of the address.
                            val namesAndAddress = ViewUtils.buildNameAndAddress(
                                "${delivery.address?.firstName} ${delivery.address?.lastName}",
                                addr
                            )
                            binding.deliveryDateAndPlace.text = namesAndAddress
                        }
                        // Collection in store shows the store icon and the collection date text,
                        // with the address and no name.
                        DeliveryType.STORE_DELIVERY.value -> {
                            val isCompleted = OrderStatus3.Delivered.apiValue.contains(delivery.statusCode)
                            val isMultiple =
                                delivery.estimatedDateTimeStart?.let {
                                    delivery.creationDateTime?.isOverADayApartWithPattern(
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
                                    )
                                } ?: false
                            binding.deliveryPromiseTypeImage.setImageResource(R.drawable.ic_delivery_store)
                            binding.deliveryType.text = option?.title
                                ?: binding.deliveryType.context.getString(R.string.app_click_collect_label)
                            binding.shippingInfo.text =
                                delivery.estimatedDateTimeStart?.let {
                                    buildCollectionText(
                                        isCompleted,
                                        binding.shippingInfo.context,
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
                                    )
                                }

                            var addr = ""
                            delivery.address?.let {
                                it.addressLines?.forEach { addressLine ->
                                    addr += addressLine.removeTrailingComma() + " "
                                }
                                addr += " ${it.city} ${it.postalCode}"
                            }
                            val namesAndAddress = ViewUtils.buildNameAndAddress(null, addr)
                            binding.deliveryDateAndPlace.text = namesAndAddress
                        }
                        DeliveryType.STORE_PICKUP.value -> {
                            val isCompleted = OrderStatus3.Delivered.apiValue.contains(delivery.statusCode)
                            val isMultiple =
                                delivery.estimatedDateTimeStart?.let {
                                    delivery.creationDateTime?.isOverADayApartWithPattern(
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
                                    )
                                } ?: false
                            // Uses its own icon and a fixed English fallback title instead of a
                            // string resource.
                            binding.deliveryPromiseTypeImage.setImageResource(R.drawable.ic_ereservation_small)
                            binding.deliveryType.text = option?.title ?: "e-Reservation"
                            binding.shippingInfo.text =
                                delivery.estimatedDateTimeStart?.let {
                                    buildCollectionText(
                                        isCompleted,
                                        binding.shippingInfo.context,
                                        it,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
                                    )
                                }

                            // Builds the address the same way as the other two branches and again
                            // passes no name.
                            var addr = ""
                            delivery.address?.let {
                                it.addressLines?.forEach { addressLine ->
                                    addr += addressLine.removeTrailingComma() + " "
                                }
                                addr += " ${it.city} ${it.postalCode}"
                            }
                            val namesAndAddress = ViewUtils.buildNameAndAddress(null, addr)
                            binding.deliveryDateAndPlace.text = namesAndAddress
                        }
                    }
                } else {
                    // With no product line items the whole shipping section is hidden, including
                    // the fee.
                    binding.shippingDetailsLayout.visibility = View.GONE
                }
            }
        }
    }
}
