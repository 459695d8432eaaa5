/*
 * Builds one checkout row per shipping container, in one of two layouts. A container that has a
 * SHELF_SERVICE offer shows a scan-and-pay card with an item count and product strip. Any other
 * container shows either the chosen delivery method, when the shared selection map holds an entry
 * for this row's request, or a list of at most two offers to choose from. The click listeners
 * bound at the end edit that shared map, or pass the container's offers back through
 * CheckoutCallbacks, so the screen can re-render.
 */
package app.checkout.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.ui.binding.OneCartDeliveryGroupBinding
import app.util.AppUtils
import app.util.DateFormatter
import app.util.ViewUtils
import app.util.formatPrefixed
import app.util.inflaterFromView
import app.util.pluralFormatWithArgs
import app.util.pluralString
import checkout.adapter.CartItemsAdapter
import checkout.adapter.CheckoutCallbacks
import checkout.adapter.DeliveryTypeAdapter
import checkout.adapter.ItemDividerDecoration
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions
import logging.Logger
import java.util.Date

/**
 * RecyclerView holder for one container. Every view is reset on each bind because recycled holders
 * keep state from earlier rows.
 */
class DeliveryOptionViewHolder(private val binding: OneCartDeliveryGroupBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates the layout with attachToRoot false, as RecyclerView attaches the view itself.
         */
        fun create(parent: ViewGroup): DeliveryOptionViewHolder {
            val viewBinding = OneCartDeliveryGroupBinding.inflate(parent.inflaterFromView(), parent, false)
            return DeliveryOptionViewHolder(viewBinding)
        }
    }

    /**
     * Sorts offers by deliveryTime, earliest first. compareValues puts a null time before any
     * date, so an offer without a time sorts first.
     */
    class StoreDeliveryTimeComparator : Comparator<NewScenarioShippingOffersContainerDelivery> {
        override fun compare(o1: NewScenarioShippingOffersContainerDelivery, o2: NewScenarioShippingOffersContainerDelivery) = compareValues(o1.deliveryTime, o2.deliveryTime)
    }

    /**
     * Same ordering as the store comparator, used for user-delivery offers.
     */
    class UserDeliveryTimeComparator : Comparator<NewScenarioShippingOffersContainerDelivery> {
        override fun compare(o1: NewScenarioShippingOffersContainerDelivery, o2: NewScenarioShippingOffersContainerDelivery) = compareValues(o1.deliveryTime, o2.deliveryTime)
    }

    /**
     * Reads selectedDeliveryMethod and may remove entries from it later. refresh is called with
     * this holder's adapter position after such a removal. onclick receives every user choice.
     */
    fun bind(newScenarioShippingOffersContainer: NewScenarioShippingOffersContainer, selectedDeliveryMethod: MutableMap<AdditionDeliveryRequest, SelectedDeliveryOptions>, parcelNo: Int, additionDeliveryRequest: AdditionDeliveryRequest, onclick: CheckoutCallbacks, refresh: (pos: Int) -> Unit) {
        val ctx = itemView
        val presentSelection = additionDeliveryRequest
        // Sets the container id on the request object before it is looked up as a key in
        // selectedDeliveryMethod below.
        additionDeliveryRequest.containerId = newScenarioShippingOffersContainer.containerId
        // A single SHELF_SERVICE offer switches the whole row to the scan-and-pay layout.
        val isScanPay = newScenarioShippingOffersContainer.deliveries?.firstOrNull { it.fulfillmentType == "SHELF_SERVICE" } != null
        // Non-null only when the map already holds a selection for this request. This value
        // decides between selected mode and choose mode, and it is also used by both click
        // listeners.
        val addr = selectedDeliveryMethod.keys.firstOrNull { it == presentSelection }

        binding.parcelTitle.text = buildString {
            if (isScanPay) {
                append(ctx.context.getString(R.string.app_scan_pay_label))
            } else {
                append(formatPrefixed(ctx.context, R.string.app_parcel_label, newScenarioShippingOffersContainer.parcelNo.toString()))
            }
        }
        // Scan-and-pay layout. The other-delivery card is hidden and the title gets a leading
        // icon.
        if (isScanPay) {
            binding.otherDelivery.root.visibility = View.GONE
            binding.scanPayDelivery.root.visibility = View.VISIBLE
            // Each item counts its own quantity, else additionalAttributes.quantity, else 0. For
            // example, quantities 2, null with attribute 3, and null with no attributes give 5. A
            // null item list gives null, which is shown as 0.
            val itemCount = newScenarioShippingOffersContainer.items?.sumOf { it.quantity ?: it.additionalAttributes?.quantity ?: 0 }
            binding.scanPayDelivery.parcelDetailsText.text = "" + pluralString(ctx.context, R.string.app_item_selected_scan_pay_label, R.string.app_items_selected_scan_pay_label, itemCount ?: 0)
            binding.parcelTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_scan_pay, 0, 0, 0)
            binding.parcelTitle.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.margin_10)

            // Row direction with NOWRAP keeps all product thumbnails on one line.
            val layoutManager = FlexboxLayoutManager(ctx.context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.NOWRAP
            binding.scanPayDelivery.deliveryProductList.layoutManager = layoutManager
            // The adapter gets a copy of the items, or an empty list when items is null.
            binding.scanPayDelivery.deliveryProductList.adapter = CartItemsAdapter(newScenarioShippingOffersContainer.items?.toMutableList() ?: mutableListOf())
        } else {
            // Regular layout. It clears the scan-pay icon and padding that a recycled holder may
            // still carry.
            binding.otherDelivery.root.visibility = View.VISIBLE
            binding.scanPayDelivery.root.visibility = View.GONE
            binding.parcelTitle.setCompoundDrawables(null, null, null, null)
            binding.parcelTitle.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.margin_0)
            val itemCount = newScenarioShippingOffersContainer.items?.sumOf { it.quantity ?: it.additionalAttributes?.quantity ?: 0 }
            binding.otherDelivery.parcelDetails.text = buildString {
                append(pluralFormatWithArgs(ctx.context, R.string.app_item_sold_shipped_by_label, R.string.app_items_sold_shipped_by_label, itemCount
                        ?: 0,
                        newScenarioShippingOffersContainer.items?.first()?.additionalAttributes?.sellerName?.lowercase()?.run {
                            ViewUtils.formatSellerName(this)
                        }))
            }

            val layoutManager = FlexboxLayoutManager(ctx.context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.flexWrap = FlexWrap.NOWRAP
            binding.otherDelivery.deliveryProducts.layoutManager = layoutManager
            binding.otherDelivery.deliveryProducts.adapter = CartItemsAdapter(newScenarioShippingOffersContainer.items?.toMutableList()
                    ?: mutableListOf())


            // Offers are grouped by fulfillmentType. Store delivery, store pickup and external
            // pickup are merged in that order into one store-type list.
            val deliveryGroups = newScenarioShippingOffersContainer.deliveries?.groupBy { it.fulfillmentType }
            Logger.debug("Delivery Items $deliveryGroups")
            val userDelivery = deliveryGroups?.get(DeliveryType.USER_DELIVERY.value)
            val storeDelivery = mutableListOf<NewScenarioShippingOffersContainerDelivery>().apply {
                deliveryGroups?.get(DeliveryType.STORE_DELIVERY.value)?.let { addAll(it) }
                deliveryGroups?.get(DeliveryType.STORE_PICKUP.value)?.let { addAll(it) }
                deliveryGroups?.get(DeliveryType.EXTERNAL_PICKUP.value)?.let { addAll(it) }
            }

            // Holds at most two choices: the earliest store-type offer first, then the earliest
            // user-delivery offer. The adapter shows them in this order.
            val deliveryTypes = mutableListOf<NewScenarioShippingOffersContainerDelivery>()
            if (storeDelivery.isNotEmpty()) {
                val firstStoreDelivery = storeDelivery.sortedWith(StoreDeliveryTimeComparator()).first()
                deliveryTypes.add(firstStoreDelivery)
            }

            if (userDelivery?.isNotEmpty() == true) {
                val firstUserDelivery = userDelivery.sortedWith(UserDeliveryTimeComparator()).first()
                deliveryTypes.add(firstUserDelivery)
            }

            // Selected mode shows a summary card with a 2dp active-colour border. Choose mode,
            // further down, shows the option list with a 1dp secondary border.
            if (addr != null) {
                binding.otherDelivery.selectedDelivery.root.visibility = View.VISIBLE
                binding.otherDelivery.deliveryOptions.visibility = View.GONE
                binding.otherDelivery.deliveryMethodTitle.text = "" + ctx.context.getString(R.string.app_delivery_method_label)
                binding.otherDelivery.cartView.setStrokeColor(ViewUtils.getThemeColor(ctx, R.attr.vtmnContentColorActive))
                binding.otherDelivery.cartView.strokeWidth = ViewUtils.dpToPx(2f, ctx.context)

                // Home-delivery summary. If a selection has both home and other delivery set, the
                // store block runs afterwards and overwrites these same views.
                if (selectedDeliveryMethod[addr]?.homeDelivery != null) {
                    val homeDeliveryProperty = selectedDeliveryMethod[addr]?.homeDelivery
                    if (homeDeliveryProperty != null) {
                        val selectedDelivery = binding.otherDelivery.selectedDelivery
                        selectedDelivery.deliveryFee.setCompoundDrawables(null, null, null, null)
                        // The fee view shows the change label instead of a fee. Clicking it clears
                        // the selection, as wired by the listener at the end.
                        selectedDelivery.deliveryFee.text = ctx.context.getString(R.string.app_change_label)
                        selectedDelivery.deliveryFee.setTextColor(ViewUtils.getThemeColor(ctx, R.attr.vtmnContentColorActive))
                        selectedDelivery.deliveryFee.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.margin_0)
                        selectedDelivery.icon.setImageResource(R.drawable.ic_delivery_home)

                        val deliverySlots = homeDeliveryProperty.deliverySlots?.first()
                        // Uses the first slot's price. A null or 0.0 amount shows the free label;
                        // for example, 4.5 is passed to formatPrice and null shows as free.
                        val householdFormattedPrice = if ((deliverySlots?.priceInfo?.amount ?: 0.0) != 0.0) {
                            AppUtils.formatPrice(deliverySlots?.priceInfo?.amount ?: 0.0)
                        } else ctx.context.getString(R.string.app_free_label)
                        selectedDelivery.pickupPointName.visibility = View.GONE
                        selectedDelivery.deliveryTypeName.text = buildString {
                            append("$householdFormattedPrice ")
                            // Only user-delivery offers get a speed word. Express needs non-empty
                            // tags that contain BEST_LEADTIME and a user-offer count other than
                            // exactly one. Every other user-delivery case shows Standard. Any
                            // other fulfillment type shows just the price.
                            if (homeDeliveryProperty.fulfillmentType == DeliveryType.USER_DELIVERY.value) {
                                if (homeDeliveryProperty.tags?.isNotEmpty() == true && !(userDelivery?.size == 1)) {
                                    if (homeDeliveryProperty.tags?.firstOrNull { it == "BEST_LEADTIME" } == null) {
                                        append("${ctx.context.getString(R.string.app_standard_label)} ")
                                    } else {
                                        append("${ctx.context.getString(R.string.app_express_label)} ")
                                    }
                                } else {
                                    append("${ctx.context.getString(R.string.app_standard_label)} ")
                                }
                                // displayNameForDelivery is converted with toInt and resolved
                                // through getStringRes. A null value appends nothing.
                                append(homeDeliveryProperty.displayNameForDelivery?.let { ViewUtils.getStringRes(ctx, it.toInt()) } ?: "")
                            }
                        }
                        selectedDelivery.deliveryDate.text = buildString {
                            // The arrival date uses relative formatting, with a weekday, day and
                            // month pattern. A missing deliveryTime leaves the argument empty.
                            append(formatPrefixed(ctx.context,
                                    R.string.app_arrived_by_label,
                                    homeDeliveryProperty.deliveryTime?.let { date -> DateFormatter.formatRelativeDate(date, ctx.context, "EEEE, dd MMMM") } ?: ""))
                        }
                    }
                }


                if (selectedDeliveryMethod[addr]?.otherDelivery != null) {
//                    Store Delivery
                    val otherDeliveryProperty = selectedDeliveryMethod[addr]?.otherDelivery
                    if (otherDeliveryProperty != null) {
                        // Finds the container offer whose deliveryId matches the selection's
                        // request. It is used only for its display name.
                        val listSelectedLocations = newScenarioShippingOffersContainer.deliveries?.firstOrNull { it.deliveryId == addr.deliveryId }
                        val selectedDelivery = binding.otherDelivery.selectedDelivery
                        selectedDelivery.deliveryFee.setCompoundDrawables(null, null, null, null)
                        selectedDelivery.deliveryFee.text = ctx.context.getString(R.string.app_change_label)
                        selectedDelivery.deliveryFee.setTextColor(ViewUtils.getThemeColor(ctx, R.attr.vtmnContentColorActive))
                        selectedDelivery.deliveryFee.compoundDrawablePadding = ctx.resources.getDimensionPixelSize(R.dimen.margin_0)


                        // Price and date come from the first delivery inside the chosen store
                        // option.
                        val deliverySlots = otherDeliveryProperty.deliveries?.first()
                        val householdFormattedPrice = if ((deliverySlots?.priceInfo?.amount ?: 0.0) != 0.0) {
                            AppUtils.formatPrice(deliverySlots?.priceInfo?.amount ?: 0.0)
                        } else ctx.context.getString(R.string.app_free_label)

                        selectedDelivery.icon.setImageResource(R.drawable.ic_delivery_store)

                        // Joins the slot's dateFrom with the window start time, or "00:00" when
                        // there is no window. The result is parsed as UTC with pattern yyyy-MM-dd
                        // HH:mm.
                        val slotDate = "${deliverySlots?.dateFrom} ${if (deliverySlots?.timeWindow != null) deliverySlots.timeWindow?.timeFrom else "00:00"}".run {
                            DateFormatter.parseUtc(this, "yyyy-MM-dd HH:mm")
                        }
                        val today = Date()
                        val todayStr = DateFormatter.formatLocal(today, "yyyy-MM-dd")
                        // Today is decided on local calendar days. A slot parsed in UTC counts as
                        // today when its local-time date matches the current local date. A null
                        // slotDate never matches.
                        val isToday = slotDate?.let { DateFormatter.formatLocal(it, "yyyy-MM-dd") } == todayStr

                        selectedDelivery.deliveryTypeName.text = buildString {
                            append("$householdFormattedPrice ")
                            // A same-day slot adds the express label after the price.
                            if (isToday) {
                                append("${ctx.context.getString(R.string.app_express_label)} ")
                            }
                            append(listSelectedLocations?.displayNameForDelivery?.let { ViewUtils.getStringRes(ctx, it.toInt()) } ?: "")
                        }
                        selectedDelivery.pickupPointName.visibility = View.VISIBLE
                        selectedDelivery.pickupPointName.text = buildString {
                            // The pickup point name is trimmed, then formatted. A null name shows
                            // as empty.
                            append(otherDeliveryProperty.name?.run { ViewUtils.trimStoreName(this) }?.run { ViewUtils.formatStoreName(this) } ?: "")
                        }
                        // Three cases. Today with a time window gives a collect-today message with
                        // the local start time. Today without a window gives the today-only text.
                        // Any other day gives a collect message with a weekday and date.
                        selectedDelivery.deliveryDate.text = buildString {
                            if (isToday) {
                                if (deliverySlots?.timeWindow != null) {
                                    append(formatPrefixed(ctx.context, R.string.app_collect_it_today_label, slotDate?.let { DateFormatter.formatLocal(it, DateFormatter.getTimeFormat()) }))
                                } else {
                                    append(ViewUtils.getStringRes(ctx, R.string.app_collect_today_only_label))
                                }
                            } else {
                                append(formatPrefixed(ctx.context, R.string.app_collect_it_label, slotDate?.let { DateFormatter.formatLocal(it, "EEEE, dd MMMM") } ?: ""))
                            }
                        }
                    }
                }
            } else {
                // Choose mode. The summary card is hidden and the offer list is shown.
                binding.otherDelivery.cartView.setStrokeColor(ViewUtils.getThemeColor(ctx, R.attr.vtmnBorderColorSecondary))
                binding.otherDelivery.cartView.strokeWidth = ViewUtils.dpToPx(1f, ctx.context)

                binding.otherDelivery.deliveryMethodTitle.text = "" + ctx.context.getString(R.string.app_alert_select_delivery_method_label)

                binding.otherDelivery.selectedDelivery.root.visibility = View.GONE
                binding.otherDelivery.deliveryOptions.visibility = View.VISIBLE

                // A choice whose type contains the user-delivery value opens home-delivery
                // selection with all user offers of this container, not only the earliest. Any
                // other choice passes the whole container to onContainerSelected.
                binding.otherDelivery.deliveryOptions.adapter = DeliveryTypeAdapter(deliveryTypes) { fulfillmentType ->
                    val targetMode = DeliveryType.USER_DELIVERY.value
                    val dt = deliveryTypes.firstOrNull { it.fulfillmentType == fulfillmentType }
                    if (fulfillmentType.contains(targetMode)) {
                        onclick.onHomeDeliveryTypeSelected(DeliveryType.USER_DELIVERY.value, newScenarioShippingOffersContainer.parcelNo, userDelivery?.toMutableList() ?: mutableListOf())
                    } else {
                        onclick.onContainerSelected(newScenarioShippingOffersContainer)
                    }
                }
                // Binding runs again on recycling, so the divider is added only once to avoid
                // stacked decorations.
                if (binding.otherDelivery.deliveryOptions.itemDecorationCount == 0) {
                    binding.otherDelivery.deliveryOptions.addItemDecoration(ItemDividerDecoration())
                }
            }
        }

        // Set on every bind, including scan-and-pay rows. It drops this row's selection and
        // refreshes the row using the position at click time. Then onSubmit is called.
        binding.otherDelivery.selectedDelivery.deliveryFee.setOnClickListener {
            selectedDeliveryMethod.remove(addr)
            refresh(bindingAdapterPosition)
            onclick.onSubmit()
        }

        // The info view passes whether a selection exists, plus an offer list. With no selection,
        // or an empty map, it passes all offers. With a store selection it passes offers whose
        // type differs from the user-delivery enum name. With a home selection it passes offers
        // whose type equals that name.
        binding.otherDelivery.deliveryMethodInfo.setOnClickListener {
            onclick.onDeliveryTypeSelected(it, addr != null, when {
                addr == null || selectedDeliveryMethod.isEmpty() -> newScenarioShippingOffersContainer.deliveries
                selectedDeliveryMethod[addr]?.otherDelivery != null -> newScenarioShippingOffersContainer.deliveries?.filter { it.fulfillmentType != DeliveryType.USER_DELIVERY.name }
                selectedDeliveryMethod[addr]?.homeDelivery != null -> newScenarioShippingOffersContainer.deliveries?.filter { it.fulfillmentType == DeliveryType.USER_DELIVERY.name }
                else -> newScenarioShippingOffersContainer.deliveries
            })
        }
    }
}
