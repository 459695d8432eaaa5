/*
 * Binds one delivery option into a RecyclerView item card. The option's selected flag drives the
 * radio button, the card background and the card border. A tap on the card, or a user press on the
 * button, reports the holder's current adapter position to the listener. For user deliveries, a
 * title is built from a speed label and a display name. The row also shows the first slot's date
 * and price, plus optional assembly and tooltip markers. Factory.create inflates the item layout.
 */
package shipping

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DeliveryMethodItemBinding
import delivery.OnPositionSelectedListener
import app.order.delivery.DeliveryType
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillmentOptions
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import app.util.AppUtils
import app.util.DateFormatter
import app.util.ViewUtils
import app.util.inflaterFromView
import java.util.Date

class DeliveryMethodViewHolder(private val binding: DeliveryMethodItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(deliveryType: NewScenarioShippingOffersContainerDelivery, onclick: OnPositionSelectedListener, itemCount : Int) {
        itemView.apply {

            // isSelected is a nullable Boolean, so null is treated the same as unselected.
            binding.selectButton.isChecked = deliveryType.isSelected == true

            with(binding.card) {
                if (deliveryType.isSelected == true) {
                    setBackgroundColor(
                        ViewUtils.getThemeColor(
                            this@apply,
                            R.attr.vtmnBackgroundColorBrandSecondary
                        )
                    )
                    setStrokeColor(
                        ViewUtils.getThemeColor(
                            this@apply,
                            R.attr.vtmnBorderColorActive
                        )
                    )
                    // A selected card gets a 1dp active-colored border. The unselected branch
                    // removes the border color and uses a 0dp width.
                    setStrokeWidth(ViewUtils.dpToPx(1F, this@apply.context))
                } else {
                    setBackgroundColor(
                        ViewUtils.getThemeColor(
                            this@apply,
                            R.attr.vtmnBackgroundColorPrimary
                        )
                    )
                    setStrokeColor(null)
                    setStrokeWidth(ViewUtils.dpToPx(0F, this@apply.context))
                }

                // The listener is set again on every bind so a recycled holder never keeps an old
                // one. bindingAdapterPosition is read when the click happens, not when the row is
                // bound.
                setOnClickListener {
                    onclick.onPositionSelected(this@DeliveryMethodViewHolder.bindingAdapterPosition)
                }
            }

            // The isPressed check drops changes that do not come from a user press. This matters
            // because the isChecked assignment above runs while a recycled view still holds the
            // listener from its previous bind.
            binding.selectButton.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) {
                    onclick.onPositionSelected(this@DeliveryMethodViewHolder.bindingAdapterPosition)
                }
            }

            val builder = StringBuilder()

            // Only USER_DELIVERY options get a title. Every other fulfillment type leaves the
            // title text empty.
            if (deliveryType.fulfillmentType == DeliveryType.USER_DELIVERY.value) {
                // The express label needs a BEST_LEADTIME tag and more than one option in the
                // list. For example, with itemCount 1, a tagged option still shows the standard
                // label.
                if (!deliveryType.tags.isNullOrEmpty() && itemCount != 1) {
                    if (deliveryType.tags?.firstOrNull { it == "BEST_LEADTIME" } != null) {
                        builder.append(context.getString(R.string.app_express_label) + " ")
                    } else {
                        builder.append(context.getString(R.string.app_standard_label) + " ")
                    }
                } else {
                    builder.append(context.getString(R.string.app_standard_label) + " ")
                }
                // displayNameForDelivery is turned into a string resource id with toInt(). If it
                // is null, the title is just the label followed by a space.
                builder.append(deliveryType.displayNameForDelivery?.let {
                    ViewUtils.getString(this@apply, it.toInt())
                } ?: "")
            }

            binding.deliveryTitleText.text = builder.toString()

            // Only the first delivery slot is used for the date shown here.
            val slot = deliveryType.deliverySlots?.firstOrNull()

            binding.fulfillmentOptionText.visibility =
                if (deliveryType.fulfillmentOption == FulfillmentOptions.IN_HOUSE_ASSEMBLY) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Falls back to midnight when the slot has no time window
            val deliveryDate =
                DateFormatter.parseUtc(
                    "${slot?.dateTo} ${if (slot?.timeWindow != null) slot.timeWindow?.timeFrom else "00:00"}",
                    "yyyy-MM-dd HH:mm"
                )

            val currentDate = Date()
            DateFormatter.formatLocal(currentDate, "yyyy-MM-dd")

            val isToday =
                deliveryDate?.let { DateFormatter.formatLocal(it, "yyyy-MM-dd") } ==
                    DateFormatter.formatLocal(currentDate, "yyyy-MM-dd")

            // The parsed UTC date is shown as a relative date. The text is empty when the parse
            // gives null.
            binding.deliveryDateText.text = (deliveryDate?.let {
                DateFormatter.formatRelativeDate(
                    it.time,
                    context,
                    "EEEE, dd MMMM, yyyy"
                )
            } ?: "")

            binding.typeDetailsText.text = StringBuilder().apply {
                // The price comes from the first slot. A missing slot, price or amount counts as
                // 0.0 and shows the free label. For example, an amount of 12.5 is shown as
                // formatPrice(12.5).
                val fullPrice = deliveryType.deliverySlots?.firstOrNull()?.priceInfo?.amount ?: 0.0

                if (fullPrice != 0.0) {
                    append(AppUtils.formatPrice(fullPrice))
                } else {
                    append(context.getString(R.string.app_free_label))
                }
            }.toString()

            // A null isTooltip hides the info icon, the same as false.
            binding.deliveryMethodInfoIcon.visibility =
                if (deliveryType.isTooltip == true) View.VISIBLE else View.GONE
        }
    }

    companion object Factory {
        /**
         * attachToParent is false because RecyclerView adds item views to the parent itself.
         */
        fun create(parent: ViewGroup): DeliveryMethodViewHolder {
            val view = DeliveryMethodItemBinding.inflate(parent.inflaterFromView(), parent, false)
            return DeliveryMethodViewHolder(view)
        }
    }
}
