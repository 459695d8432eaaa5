/*
 * Recycler adapter with one row per scenario shipping, each shown by a DeliverySlotListViewHolder.
 * For every row it takes the shipping's first offer and builds a separate AdditionDeliveryRequest
 * for that row. It then passes the offer's containers, the selection map, the parcel number and
 * the callbacks to the holder. Only the first offer of a shipping is ever shown.
 */
package checkout.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout.viewholder.DeliverySlotListViewHolder
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShipping
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions

class ShippingAdapter(
    private val onclick: CheckoutCallbacks,
    private var additionDeliveryRequest: AdditionDeliveryRequest,
    var parcel: Int,
    var scenarioShippingList: List<NewScenarioShipping>,
    var selectedDeliveryMethodNew: MutableMap<AdditionDeliveryRequest, SelectedDeliveryOptions>
) :
    RecyclerView.Adapter<DeliverySlotListViewHolder>() {

    /**
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: DeliverySlotListViewHolder, position: Int) {

        val offer = scenarioShippingList[position].offers

        // A null or empty offers list gives a null first offer.
        val firstOffer=offer?.firstOrNull()
        // container that offers a shelf-service delivery
        val slotContainer = firstOffer?.containers?.find {
            it.deliveries?.find { last ->
                last.fulfillmentType == "SHELF_SERVICE"
            } != null
        }
        // Each row gets its own request: the shared one's checkout and scenario with this row's
        // shipping and offer.
        val rowRequest = AdditionDeliveryRequest().apply {
            checkoutId = additionDeliveryRequest.checkoutId
            scenarioId = additionDeliveryRequest.scenarioId
            // Example: a shared request with checkoutId c and scenarioId s, and a row whose
            // shipping has shippingId 7 and a first offer with offerId 3, gives a request of c, s,
            // 7, 3. Without offers the offerId is null.
            shippingId = scenarioShippingList[position].shippingId
            offerId = firstOffer?.offerId
        }
       // A shipping without offers still gets a row, bound with an empty container list.
       var slotList= firstOffer?.containers?.toMutableList() ?: ArrayList()

            holder.bind(
                slotList,
                selectedDeliveryMethodNew,
                this.parcel,
                onclick,
                rowRequest
            )


    }

    /**
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): DeliverySlotListViewHolder {
        return DeliverySlotListViewHolder.create(parent)
    }

    /**
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount(): Int {
        return scenarioShippingList.size
    }

}
