/*
 * Fills one order-confirmation row for a single shipment container, choosing what to show from the
 * container's fulfillment type. The bind method resets shared visibility first, writes the
 * shipping cost and parcel counter, and then takes one branch: home delivery, store or external
 * pickup, or shelf service. Each branch fills the arrival text and the address or store details.
 * The row's nested product list gets a fresh adapter and a single divider decoration on every
 * bind. The companion create method inflates the layout and wraps it in a holder, which the
 * adapter then binds once per position.
 */
package ordercontainer

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CartItemListAdapter
import app.adapter.DividerDecoration
import app.address.AddressFormatter.removeTrailingComma
import app.order.delivery.DeliveryType
import app.ui.binding.ItemOrderConfirmationBodyBinding
import app.util.AppUtils
import app.util.DateFormatter
import app.util.appendBoldText
import app.util.buildBoldTitleText
import app.util.appLocale
import app.util.getThemeColor
import app.util.inflaterFromView
import java.text.SimpleDateFormat
import java.util.Date
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.orderCompleted.Container

/**
 * Text is built by string concatenation in the parcel label and address lines, which is the
 * warning this annotation silences.
 */
@SuppressLint("SetTextI18n")
class ContainerViewHolder(
    private val binding: ItemOrderConfirmationBodyBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The parcel counter reads bindingAdapterPosition, so the counter is only right when called
     * from the adapter's bind pass. The call may also rewrite the container's fulfillment type.
     */
    fun bind(
        container: Container,
        fulfillerRemoteData: FulfillerRemoteData?,
        scanPayInShipping: Boolean?,
        continerSize: Int,
        isDecathlonPartner: Boolean,
    orderDate: String

    ) {

        // Computed before the pickup-to-delivery rewrite below, which cannot change this result
        // because that rewrite never sets or clears shelf service.
        val isShelfService =
            container.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value
        // Used only in the shelf-service branch, as the colour of the bold name.
        val headerColor =
            if (isDecathlonPartner) {
                R.attr.vtmnContentColorActive
            } else {
                R.attr.vtmnContentColorPrimary
            }
        with(itemView.context) {
            with(binding) {
                // Reset on every bind because holders are recycled and the shelf-service branch
                // flips these two layouts.
                deliveryDetailsLayout.visibility = View.VISIBLE
                takeAwayDetailsLayout.visibility = View.GONE

                /*shipping Cost */
                shippingCost.text = (container.delivery?.deliverySlot?.priceInfo?.amount ?: 0.0).let {
                    if (it > 0.0)
                        AppUtils.formatPrice(it)
                    else
                        shippingCost.context.getString(R.string.app_free_label)
                }

                if (isShelfService) {
                    clParcelLayout.visibility = View.GONE
                } else {
                    clParcelLayout.visibility = View.VISIBLE
                    val parcelMessage = getString(R.string.app_parcel_label)
                    // With the flag set, one container is left out of the total and positions are
                    // used as they are. With size 3, position 1 reads "1/2" with the flag and
                    // "2/3" without it.
                    parcelLabel.text = if (scanPayInShipping == true) {
                        "$parcelMessage ${bindingAdapterPosition}/${(continerSize - 1)}"
                    } else {
                        "$parcelMessage ${bindingAdapterPosition + 1}/$continerSize"
                    }
                    clParcelLayout.setBackgroundColor(
                        clParcelLayout.getThemeColor(
                            if (isDecathlonPartner) {
                                R.attr.vtmnBackgroundColorSecondary
                            } else {
                                R.attr.vtmnBorderColorPrimary
                            }
                        )
                    )
                }

                // This writes to the passed container itself, so this bind and any later bind of
                // the same object see STORE_DELIVERY instead of STORE_PICKUP.
                if (container.delivery?.fulfillmentType == DeliveryType.STORE_PICKUP.value) {
                    container.delivery?.fulfillmentType = DeliveryType.STORE_DELIVERY.value
                }

                if (container.delivery?.fulfillmentType == DeliveryType.USER_DELIVERY.value) {
                    // The value is an Int whose only use is the test "== 0". With a time window it
                    // is 1 or 0 from DateFormatter.isOverADayApart. Without one it is the
                    // compareTo result, so 0 means dateTo is the same calendar day as today.
                    val isOver24Hours =
                        if (container.delivery?.deliverySlot?.timeWindow != null) {
                            if (DateFormatter.isOverADayApart(
                                    "${container.delivery?.deliverySlot?.dateTo} ${container.delivery?.deliverySlot?.timeWindow?.timeFrom}",
                                    orderDate
                                )
                            ) 1 else 0
                        } else {
                            SimpleDateFormat("yyyy-MM-dd", appLocale()).let { simpleDateFormat ->
                                val destinationDateDate =
                                    simpleDateFormat.parse(container.delivery?.deliverySlot?.dateTo)
                                // Formatting now and parsing it back drops the time of day, so
                                // only the dates are compared.
                                val currentDate =
                                    simpleDateFormat.parse(
                                        simpleDateFormat.format(
                                            Date()
                                        )
                                    )
                                destinationDateDate.compareTo(currentDate)
                            }
                        }
                    deliveryPromiseTypeImage.setImageResource(R.drawable.ic_delivery_home)
                    selectedShippingType.text =
                        fulfillerRemoteData?.options?.find { it.type == container.delivery?.fulfillmentType }?.title
                            ?: selectedShippingType.context.getString(R.string.app_home_delivery_label)
                    // The date-time string is dateTo plus timeFrom, or dateTo plus "00:00" when
                    // there is no window. This matches the "yyyy-MM-dd HH:mm" pattern passed
                    // alongside it.
                    selectedShippingInfo.text = DateFormatter.buildArrivalSpanWithDefaults(
                        false,
                        selectedShippingInfo.context,
                        "${container.delivery?.deliverySlot?.dateTo} " +
                                (if (container.delivery?.deliverySlot?.timeWindow != null)
                                    container.delivery?.deliverySlot?.timeWindow?.timeFrom
                                else
                                    "00:00"),
                        "yyyy-MM-dd HH:mm",
                        isOver24Hours == 0
                    )

                    // Each address line loses its trailing comma and gains one space. City and
                    // postal code are appended last, so two lines give "line1 line2 city
                    // postcode".
                    var addressLineBuilder = ""
                    container.deliveryAddress?.addressLines?.forEach { line ->
                        addressLineBuilder +=
                            line.removeTrailingComma() + " "
                    }


                    addressLineBuilder += "${container.deliveryAddress?.city} " +
                            "${container.deliveryAddress?.postalCode}"
                    selectedShippingTypeInfo.text = buildBoldTitleText(
                        ("${container.deliveryAddress?.firstName} " +
                                "${container.deliveryAddress?.lastName}"),
                        addressLineBuilder)
                } else if (container.delivery?.fulfillmentType == DeliveryType.STORE_PICKUP.value ||
                    container.delivery?.fulfillmentType == DeliveryType.STORE_DELIVERY.value ||
                    container.delivery?.fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value
                ) {
                    // Despite the name, this is true exactly when there is no time window. It
                    // picks the standard span (true) or the express span with timeFrom (false).
                    val isOver24Hours =
                        if (container.delivery?.deliverySlot?.timeWindow != null) {
                            false
                        } else {
                            true
                        }

                    deliveryPromiseTypeImage.setImageResource(
                        if (container.delivery?.fulfillmentType == DeliveryType.STORE_PICKUP.value)
                            R.drawable.ic_ereservation_small
                        else {
                            R.drawable.ic_delivery_store
                        }
                    )
                    selectedShippingType.text =
                        getString(R.string.app_click_collect_label)
                    // When dateTo is null, the let is skipped and the text is set to null.
                    selectedShippingInfo.text = container.delivery?.deliverySlot?.dateTo?.let {
                        if (!isOver24Hours) {
                            DateFormatter.buildExpressSpan(
                                true,
                                it,
                                container.delivery?.deliverySlot?.timeWindow?.timeFrom,
                                selectedShippingInfo.context
                            )
                        } else {
                            DateFormatter.buildStandardSpanWithDefaults(
                                true,
                                selectedShippingInfo.context, it
                            )
                        }
                    }
                    // Only the first pickup point address is shown. An empty or missing list
                    // leaves the detail line as "".
                    val address =
                        if (!container.pickup?.pickupPointAddresses.isNullOrEmpty())
                            container.pickup?.pickupPointAddresses?.first()
                        else
                            null

                    selectedShippingTypeInfo.text = buildBoldTitleText(
                        (container.pickup?.name ?: ""),
                            if (address != null)
                                "${address.street1} ${address.city} ${address.postcode}"
                            else
                                ""
                        )
                } else if (container.delivery?.fulfillmentType ==
                    DeliveryType.SHELF_SERVICE.value
                ) {
                    // Shelf service shows the take-away layout instead, using its own type, store
                    // and cost views. The parcel layout was already hidden above.
                    binding.deliveryDetailsLayout.visibility = View.GONE
                    binding.takeAwayDetailsLayout.visibility = View.VISIBLE
                    // There is no fallback string here, so a missing option leaves the text null.
                    takeAwayShippingType.text =
                        fulfillerRemoteData?.options?.find { it.type == container.delivery?.fulfillmentType }?.title
                    takeAwayShippingType.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0, R.drawable.ic_echo_green, 0
                    )
                    takeAwayStoreDetails.text =
                        SpannedString(SpannableStringBuilder().apply {
                            appendBoldText(
                                takeAwayStoreDetails.context,
                                container.deliveryAddress?.firstName ?: "",
                                false,
                                headerColor
                            )
                        })

                    // Same zero-or-missing rule as the shipping cost above, applied to the
                    // take-away cost view.
                    takeAwayShippingCost.text =
                        (container.delivery?.deliverySlot?.priceInfo?.amount ?: 0.0).let {
                            if (it > 0.0)
                                AppUtils.formatPrice(it)
                            else
                                takeAwayShippingCost.context.getString(R.string.app_free_label)
                        }
                }
                // A new adapter is created on every bind, so no item state carries over from the
                // container this holder showed before.
                val cartItemListAdapter = CartItemListAdapter(isShelfService)
                productsRecyclerView.adapter = cartItemListAdapter
                // The previous decoration is removed so decorations do not stack on recycled
                // holders. The flag passed to DividerDecoration follows the current container.
                if (productsRecyclerView.itemDecorationCount > 0)
                    productsRecyclerView.removeItemDecorationAt(0)
                // The type is read after the rewrite above, so a rewritten pickup container still
                // gets dividers (true).
                productsRecyclerView.addItemDecoration(
                        DividerDecoration(
                            container.delivery?.fulfillmentType !=
                                    DeliveryType.SHELF_SERVICE.value
                        )
                    )
                // Missing items become an empty list, which leaves the nested list blank.
                cartItemListAdapter.setItems(
                    container.items?.toMutableList() ?: ArrayList()
                )
            }
        }
    }


    companion object {
        /**
         * The binding is inflated with attachToParent false because RecyclerView attaches item
         * views itself.
         */
        fun create(parent: ViewGroup): ContainerViewHolder {
            val binding = ItemOrderConfirmationBodyBinding.inflate(
                parent.inflaterFromView(),
                parent,
                false
            )
            // These replace the inflated layout params, making the row full width and as tall as
            // its content.
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            binding.root.layoutParams = params
            return ContainerViewHolder(binding)
        }
    }

}
