/*
 * Recycler adapter that lists delivery options from a list that may be null. It binds each option
 * to a DeliveryOptionViewHolder2 along with a callback that takes a String.
 */
package checkout.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout.viewholder.DeliveryOptionViewHolder2
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery

class DeliveryTypeAdapter(
    private val deliveryList: List<NewScenarioShippingOffersContainerDelivery>?,
    private val clickDeliveryTypes: ((String) -> Unit)
) : RecyclerView.Adapter<DeliveryOptionViewHolder2>() {

    /**
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: DeliveryOptionViewHolder2, position: Int) {
        // The !! cannot fail here: with a null list the count is 0, so no position is ever bound.
        holder.bind(deliveryList!![position], clickDeliveryTypes)
    }

    /**
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): DeliveryOptionViewHolder2 {
        return DeliveryOptionViewHolder2.create(parent)
    }

    /**
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        // A null list counts as empty.
        return deliveryList?.size ?: 0
    }


}
