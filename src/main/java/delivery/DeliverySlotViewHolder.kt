/*
 * Holds the inflated pickup time slot binding so DeliverySlotAdapter can reach the row's button
 * and texts directly.
 */
package delivery

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PickupTimeSlotItemBinding

class DeliverySlotViewHolder(
    val binding: PickupTimeSlotItemBinding
): RecyclerView.ViewHolder(binding.root)
