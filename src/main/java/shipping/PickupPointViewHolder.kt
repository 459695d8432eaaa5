/*
 * Binds one store or external pickup point into a RecyclerView item card. It uses the same
 * selection styling and position-reporting clicks as the delivery rows. The first entry in the
 * point's deliveries list decides the icon and the price. The name is cleaned and then formatted.
 * Collection time and address come from a new PickupFormatter on each bind.
 */
package shipping

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout3.PickupFormatter
import app.ui.binding.PickupPointsItemBinding
import delivery.OnPositionSelectedListener
import app.order.delivery.DeliveryType
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import app.util.AppUtils
import app.util.ViewUtils
import app.util.inflaterFromView

class PickupPointViewHolder(private val binding: PickupPointsItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(pickupPoint: NewStorePickupPoint, onclick: OnPositionSelectedListener) {
        itemView.apply {

            binding.deliveryButton.isChecked = pickupPoint.isSelected == true
            with(binding.card) {
                if (pickupPoint.isSelected == true) {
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

                setOnClickListener {
                    onclick.onPositionSelected(this@PickupPointViewHolder.bindingAdapterPosition)
                }
            }

            // isPressed filters out programmatic checked changes, such as the isChecked assignment
            // above running while a recycled view's old listener is still attached.
            binding.deliveryButton.setOnCheckedChangeListener { compoundButton, _ ->
                if (compoundButton.isPressed) onclick.onPositionSelected(this@PickupPointViewHolder.bindingAdapterPosition)
            }

            // first() throws on a non-null empty deliveries list. When deliveries is null,
            // fulfillment is null and the defaults below apply.
            val fulfillment = pickupPoint.deliveries?.first()

            // The external-pickup icon appears only when the first delivery matches
            // EXTERNAL_PICKUP. Any other type, including null, shows the store icon.
            binding.typeIcon.setImageResource(
                if (fulfillment?.fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value)
                    R.drawable.ic_external_pickup else R.drawable.ic_store_pickup
            )

            binding.deliveryTitleText.text = StringBuilder().append(
                pickupPoint?.name?.let {
                    // cleanName may return null, and a null name also leaves the title empty.
                    ViewUtils.cleanName(it)?.let { ViewUtils.formatName(it) }
                } ?: ""
            ).toString()

            // The first delivery is taken again here, with the same throw on an empty list.
            binding.pickupCollectionText.text =
                PickupFormatter().formatCollectTime(binding.root.context, pickupPoint.deliveries?.first())

            binding.typeDetailsText.text = StringBuilder().apply {
                // A missing amount counts as 0.0, which shows the free label instead of a
                // formatted price.
                val fullPrice = fulfillment?.priceInfo?.amount ?: 0.0

                if (fullPrice != 0.0) {
                    append(AppUtils.formatPrice(fullPrice))
                } else {
                    append(context.getString(R.string.app_free_label))
                }
            }.toString()

            binding.pickupAddressText.let {
                // Address binding is delegated, so the text view's content is set entirely by
                // PickupFormatter.
                PickupFormatter().bindPickupAddress(it, pickupPoint)
            }
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): PickupPointViewHolder {
            // The layout is inflated without attaching it, so RecyclerView can add the view when
            // it lays out the row.
            val view =
                PickupPointsItemBinding.inflate(parent.inflaterFromView(), parent, false)
            return PickupPointViewHolder(view)
        }
    }
}
