/*
 * Shows one row per shipping in an order response that can be swapped at any time. Each row gets
 * its shipping, the shared fulfiller data and the order's creation time.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse
import ordercontainer.ShippingInfoViewHolder

class ShippingListAdapter(private val fulfillerData: FulfillerRemoteData?) :
    RecyclerView.Adapter<ShippingInfoViewHolder>() {

    private var response: OrderCompletedNewResponse? = null

    override fun onBindViewHolder(holder: ShippingInfoViewHolder, position: Int) {
        response?.let {
            holder.bind(
                it.order?.shippings?.get(position),
                fulfillerData,
                it.order?.createdAt
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShippingInfoViewHolder {
        return ShippingInfoViewHolder.create(parent)
    }

    fun setResponse(response: OrderCompletedNewResponse?) {
        this.response = response
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null response, order or shippings list yields 0 rows, so bind is never asked for a
        // position in a missing list.
        return response?.order?.shippings?.size ?: 0
    }
}
