/*
 * Binds one delivery option card on the checkout list. bind fills in the option name, a date line,
 * the fee and an icon. The date line and icon depend on fulfillmentType: user delivery shows an
 * arrival date, other types show a collection day or time. The fee comes from the slot with the
 * earliest deliveryTime, found with SlotTimeComparator, while the date comes from the first slot
 * as listed. Taps pass fulfillmentType to the caller.
 */
package app.checkout.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.ui.binding.OneCartDeliveryTypesBinding
import app.util.AppUtils
import app.util.DateFormatter
import app.util.ViewUtils
import app.util.formatPrefixed
import app.util.inflaterFromView
import java.util.Date
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDeliverySlot

class DeliveryOptionViewHolder2(private val binding: OneCartDeliveryTypesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(deliveryType: NewScenarioShippingOffersContainerDelivery, onDeliveryClick: (String) -> Unit) {
        itemView.setOnClickListener {
            // Taps do nothing when fulfillmentType is null.
            deliveryType.fulfillmentType?.let(onDeliveryClick)
        }

        binding.deliveryTypeName.text = buildString {
            // A missing display name leaves the title empty rather than showing a placeholder.
            append(deliveryType.displayNameForDelivery?.let { ViewUtils.getStringRes(itemView, it) } ?: "")
        }
        binding.deliveryFee.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_arrow_right_black_small, 0
        )
        binding.deliveryFee.compoundDrawablePadding = itemView.resources.getDimensionPixelSize(R.dimen.margin_10)
        // The sort leaves the original list untouched; slots without a deliveryTime come first,
        // because compareValues orders null before any value.
        val sortedSlots = deliveryType.deliverySlots?.sortedWith(SlotTimeComparator())
        val firstSlot = sortedSlots?.firstOrNull()
        // The date is read from the first listed slot, the fee from the earliest slot.
        val firstListedSlot = deliveryType.deliverySlots?.firstOrNull()
        // Builds a "yyyy-MM-dd HH:mm" string read as UTC from dateFrom plus timeFrom, using
        // midnight when the slot has no time window; time is nullable, so later steps fall back
        // when it is missing.
        val time = DateFormatter.parseUtc(
            "${firstListedSlot?.dateFrom} ${
                if (firstListedSlot?.timeWindow != null) firstListedSlot.timeWindow?.timeFrom else "00:00"
            }", "yyyy-MM-dd HH:mm"
        )
        val today = Date()
        DateFormatter.formatLocal(today, "yyyy-MM-dd")
        // Compares calendar days as local-date strings, so a UTC time just before midnight can
        // land on a different local day; a null time never counts as today.
        val isToday =
            time?.let { DateFormatter.formatLocal(it, "yyyy-MM-dd") } == DateFormatter.formatLocal(
                today,
                "yyyy-MM-dd"
            )
        binding.deliveryDate.text = buildString {
            // User delivery wins over the today check, so a home delivery due today still shows
            // its arrival date.
            when {
                deliveryType.fulfillmentType != null && deliveryType.fulfillmentType?.contains(DeliveryType.USER_DELIVERY.value) == true -> {
                    append(
                        itemView.context.formatPrefixed(
                            R.string.app_arrived_by_label,
                            deliveryType.deliveryTime?.let {
                                DateFormatter.formatRelativeDate(
                                    it,
                                    itemView.context,
                                    "EEEE, dd MMMM"
                                )
                            } ?: ""
                        )
                    )
                }

                // For collection today, a slot with a time window shows the local start time;
                // without one, a generic today-only label is shown.
                isToday -> {
                    if (firstListedSlot?.timeWindow != null) {
                        append(
                            itemView.context.formatPrefixed(
                                R.string.app_collect_it_today_label,
                                time?.let { DateFormatter.formatLocal(it, DateFormatter.getTimeFormat()) })
                        )
                    } else {
                        append(ViewUtils.getStringRes(itemView, R.string.app_collect_today_only_label))
                    }
                }

                else -> {
                    append(
                        itemView.context.formatPrefixed(
                            R.string.app_collect_it_label,
                            time?.let { DateFormatter.formatLocal(it, "EEEE, dd MMMM") } ?: ""
                        )
                    )
                }
            }
        }
        binding.deliveryFee.text = buildString {
            // Example: an earliest-slot amount of 4.5 shows a formatted price, while 0.0, a
            // missing price or no slots at all show the free label.
            if ((firstSlot?.priceInfo?.amount ?: 0.0) != 0.0) {
                append(AppUtils.formatPrice(firstSlot?.priceInfo?.amount ?: 0.0))
            } else
                append(itemView.context.getString(R.string.app_free_label))
        }

        binding.cardView.setBackgroundColor(
            ViewUtils.getThemeColor(
                itemView.context,
                R.attr.vtmnBackgroundColorPrimary
            )
        )

        when {
            // Uses the same user-delivery test as the date line; otherwise store types get the
            // store icon and anything else the reservation icon.
            deliveryType.fulfillmentType != null && deliveryType.fulfillmentType?.contains(DeliveryType.USER_DELIVERY.value) == true -> binding.icon.setImageResource(
                R.drawable.ic_delivery_home
            )

            DeliveryType.isStoreDelivery(deliveryType.fulfillmentType) -> binding.icon.setImageResource(
                R.drawable.ic_delivery_store
            )

            else -> binding.icon.setImageResource(R.drawable.ic_ereservation_small)
        }

    }

    /**
     * Orders slots by deliveryTime's natural ordering, with null times first.
     */
    internal class SlotTimeComparator : Comparator<NewScenarioShippingOffersContainerDeliverySlot> {
        override fun compare(
            first: NewScenarioShippingOffersContainerDeliverySlot,
            second: NewScenarioShippingOffersContainerDeliverySlot,
        ): Int = compareValues(first.deliveryTime, second.deliveryTime)
    }


    companion object Factory {

        /**
         * The card is inflated without being attached; RecyclerView adds it to the parent.
         */
        fun create(parent: ViewGroup): DeliveryOptionViewHolder2 {

            val binding = OneCartDeliveryTypesBinding.inflate(parent.inflaterFromView(), parent, false)

            return DeliveryOptionViewHolder2(binding)
        }

    }


}
