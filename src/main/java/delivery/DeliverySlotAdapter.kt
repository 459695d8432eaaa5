/*
 * Lists delivery time slots as single-choice rows and remembers which slot the user tapped. Each
 * bind sets the row's bottom margin and checks its button when the slot equals the selected one.
 * It also shows either the formatted fee or the free label. A tap stores the slot and rebinds
 * every row so only that one stays checked. It then calls onSelectedChange so the caller can read
 * getSelectedSlot.
 */
package delivery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout3.PickupFormatter
import app.ui.binding.PickupTimeSlotItemBinding
import app.util.AppUtils
import app.util.dpToPx
import app.util.getString
import app.util.inflaterFromView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDeliverySlot
import sg.torrodex.app.common.data.dto.userCartObjects.OneCartDeliveryType

class DeliverySlotAdapter(
    deliveries: List<NewScenarioShippingOffersContainerDeliverySlot>,
    private val onSelectedChange: () -> Unit
) : RecyclerView.Adapter<DeliverySlotViewHolder>() {

    private val deliverySlots = deliveries
    private var deliveryTypes: List<OneCartDeliveryType> = ArrayList()

    /**
     * Null until the first tap, since only the row click listener assigns it.
     */
    private var selectedSlot: NewScenarioShippingOffersContainerDeliverySlot? = null

    override fun onBindViewHolder(holder: DeliverySlotViewHolder, position: Int) {
        // Extra bottom space under the last item
        if (position == deliverySlots.size - 1) {
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                0, 0, 0,
                holder.itemView.context.dpToPx(80)
            )
            holder.itemView.layoutParams = params
        } else {
            // Recycled views may have been the last row before, so the 80 dp margin has to be
            // cleared here.
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            holder.itemView.layoutParams = params
        }

        val slot = this.deliverySlots[position]

        holder.binding.selectButton.isChecked = slot == selectedSlot

        holder.binding.pickupTimeText.text = PickupFormatter().formatCollectTime(holder.itemView.context, slot, true)
        // A null, zero or negative amount shows the free label. For example, 0.0 gives the free
        // label and 4.5 gives the formatted price.
        holder.binding.deliveryFeeText.text = if (slot?.priceInfo?.amount ?: 0.0 > 0.0) {
            slot?.priceInfo?.amount?.let { AppUtils.formatPrice(it) }.toString()
        } else {
            holder.itemView.getString(R.string.app_free_label)
        }

        holder.binding.let {
            // The listener captures this bind's slot. notifyDataSetChanged rebinds all rows so the
            // previous choice unchecks before the callback runs.
            it.root.setOnClickListener {
                selectedSlot = slot
                notifyDataSetChanged()
                onSelectedChange.invoke()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliverySlotViewHolder {
        val view = PickupTimeSlotItemBinding.inflate(parent.inflaterFromView())
        return DeliverySlotViewHolder(view)
    }

    fun getSelectedSlot(): NewScenarioShippingOffersContainerDeliverySlot? {
        return this.selectedSlot
    }

    override fun getItemCount(): Int {
        return this.deliverySlots.size
    }
}
