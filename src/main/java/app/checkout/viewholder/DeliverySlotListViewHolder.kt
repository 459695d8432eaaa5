/*
 * Wraps a nested vertical list that shows one parcel's delivery offers. The Factory builds a bare
 * RecyclerView to serve as the whole item view, and bind hands it a fresh ParcelItemsAdapter with
 * the offers, the map of selected options, the parcel number, the callbacks and the request key.
 */
package app.checkout.viewholder

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import checkout.adapter.CheckoutCallbacks
import checkout.adapter.ParcelItemsAdapter
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions

class DeliverySlotListViewHolder(private val recyclerView: RecyclerView): RecyclerView.ViewHolder(recyclerView) {

    fun bind(listDummyData: MutableList<NewScenarioShippingOffersContainer>, selectedDeliveryMethodNew: MutableMap<AdditionDeliveryRequest,SelectedDeliveryOptions>, parcel: Int, onclick: CheckoutCallbacks, additionDeliveryRequest: AdditionDeliveryRequest){

        // A new adapter is made on each bind, so a recycled holder never shows a previous parcel's
        // offers.
        recyclerView.adapter = ParcelItemsAdapter(onclick,parcel, listDummyData,selectedDeliveryMethodNew,additionDeliveryRequest)
    }

    companion object Factory{

        fun create(parent: ViewGroup):DeliverySlotListViewHolder{
            val recyclerView = RecyclerView(parent.context)
            recyclerView.layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            // Lets items draw into the padding area instead of being cut off at it.
            recyclerView.clipToPadding = false
            // With nested scrolling off and a wrap-content height, the inner list does not scroll
            // by itself and moves with the outer checkout list.
            recyclerView.isNestedScrollingEnabled = false
            return DeliverySlotListViewHolder(recyclerView)
        }
    }

}
