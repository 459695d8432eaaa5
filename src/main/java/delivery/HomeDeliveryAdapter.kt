/*
 * Shows home delivery options from a fixed list and tracks the chosen one through each item's
 * isSelected flag rather than through adapter state.
 */
package delivery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery
import shipping.DeliveryMethodViewHolder

class HomeDeliveryAdapter(
                          private val onClick: OnPositionSelectedListener,
                          private val userHomeDeliveryDetails: List<NewScenarioShippingOffersContainerDelivery>
): RecyclerView.Adapter<DeliveryMethodViewHolder>() {

    /**
     * Sets the flag on the item at position and clears it on the rest, changing the list's own
     * objects. An out-of-range position leaves none selected.
     */
    fun setSelectedPosition(position: Int) {
        userHomeDeliveryDetails.forEachIndexed { index, delivery ->
            delivery.isSelected = index == position
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DeliveryMethodViewHolder, position: Int) {
        holder.bind(userHomeDeliveryDetails[position], onClick, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryMethodViewHolder {
        return DeliveryMethodViewHolder.Factory.create(parent)
    }

    fun getSelectedDelivery(): NewScenarioShippingOffersContainerDelivery? {
        // A null isSelected counts as unselected. Returns null when no item is flagged.
        return userHomeDeliveryDetails.firstOrNull { it.isSelected ?: false }
    }

    override fun getItemCount(): Int {
        return userHomeDeliveryDetails.size
    }
}
