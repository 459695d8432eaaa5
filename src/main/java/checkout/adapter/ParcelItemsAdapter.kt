/*
 * Recycler adapter for a list of containers. Each DeliveryOptionViewHolder row gets its container
 * plus the shared selection map, the parcel number, the delivery request and the callbacks, and it
 * can ask the adapter to redraw a position. The list, map and parcel are public vars, so an owner
 * can swap them but must notify the adapter itself.
 */
package checkout.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout.viewholder.DeliveryOptionViewHolder
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions

class ParcelItemsAdapter(
    private val onclick: CheckoutCallbacks,
    var parcel: Int,
    var continersList: List<NewScenarioShippingOffersContainer>,
    var selectedDeliveryMethodNew: MutableMap<AdditionDeliveryRequest, SelectedDeliveryOptions>,
    private var additionDeliveryRequest: AdditionDeliveryRequest,
) : RecyclerView.Adapter<DeliveryOptionViewHolder>() {


    /**
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: DeliveryOptionViewHolder, position: Int) {
        // The trailing lambda lets the holder refresh any row by its adapter position through
        // notifyItemChanged.
        holder.bind(continersList[position],selectedDeliveryMethodNew, this.parcel,additionDeliveryRequest,onclick) {
            notifyItemChanged(it)
        }
    }



    /**
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): DeliveryOptionViewHolder {
        return DeliveryOptionViewHolder.create(parent)
    }

    /**
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        return continersList.size
    }

}
