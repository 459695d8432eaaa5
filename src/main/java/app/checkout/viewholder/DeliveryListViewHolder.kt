/*
 * A holder for a nested, vertically scrolling list of delivery options. The holder's view is a
 * `RecyclerView` built in code. Each bind installs a new `ShippingAdapter` with the callbacks, the
 * parcel number, the shipping data and the shared map of chosen options.
 */
package app.checkout.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import checkout.adapter.CheckoutCallbacks
import checkout.adapter.ShippingAdapter
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.NewScenarioShipping
import sg.torrodex.app.common.data.dto.SelectedDeliveryOptions

class DeliveryListViewHolder(private val recyclerView: RecyclerView) :
    RecyclerView.ViewHolder(recyclerView) {

    /**
     * A new adapter replaces the old one on every bind, so a recycled holder shows only the
     * current parcel. The mutable map is handed over as the same object, not a copy, so changes
     * made through the adapter reach the caller's map.
     */
    fun bind(
        listDummyData: List<NewScenarioShipping>,
        onclick: CheckoutCallbacks,
        parcel: Int,
        selectedDeliveryMethod: MutableMap<AdditionDeliveryRequest, SelectedDeliveryOptions>,
        additionDeliveryRequest: AdditionDeliveryRequest
    ) {
        recyclerView.adapter =
            ShippingAdapter(
                onclick,
                additionDeliveryRequest,
                parcel,
                listDummyData,
                selectedDeliveryMethod
            )

    }

    companion object {
        fun create(parent: ViewGroup): DeliveryListViewHolder {
            // The list is as wide as its parent and only as tall as its rows. Nested scrolling is
            // off, so the inner list does not scroll apart from the outer one. Turning off
            // clipToPadding lets rows draw inside any padding.
            val recyclerView = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                clipToPadding = false
                isNestedScrollingEnabled = false
            }
            return DeliveryListViewHolder(recyclerView)

        }
    }
}
