/*
 * Shows one shipment in a completed-order list: a seller header built from the fulfiller name and
 * a nested list of the shipment's containers. create() inflates the item at full width. bind()
 * builds a fresh ContainerListAdapter on each call, passing it the fulfiller data, a mutable copy
 * of the containers and the creation time.
 */
package ordercontainer

import app.adapter.ContainerListAdapter
import app.adapter.TopSpacingDecoration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.OrderCompletedItemBinding
import app.order.delivery.DeliveryType
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.orderCompleted.Shipping
import app.util.capitalizeFirst
import app.util.inflaterFromView
import app.util.buildSellerLabel

class ShippingInfoViewHolder(
    private val binding: OrderCompletedItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): ShippingInfoViewHolder {
            val binding = OrderCompletedItemBinding.inflate(parent.inflaterFromView(), parent, false)
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            binding.root.layoutParams = lp
            return ShippingInfoViewHolder(binding)
        }
    }

    fun bind(
        shipping: Shipping?,
        fulfillerRemoteData: FulfillerRemoteData?,
        createdAt: String?,
    ) {
        // With a null shipping or fulfiller name, the seller label gets an empty name.
        binding.header.partnerHeader.apply {
            text = context.run {
                buildSellerLabel(
                    context,
                    context.getString(R.string.app_sold_shipped_label).capitalizeFirst(),
                    shipping?.fulfillerName ?: "",
                )
            }
        }
        val containers = shipping?.containers
        // This is true when at least one container has a shelf-service fulfillment type; it stays
        // null when there are no containers.
        val isClickAndCollect =
            containers?.any { it.delivery?.fulfillmentType == DeliveryType.SHELF_SERVICE.value }
        binding.containerList.apply {
            adapter = ContainerListAdapter(
                fulfillerRemoteData,
                shipping?.containers?.toMutableList() ?: mutableListOf(),
                isClickAndCollect,
                shipping?.fulfillerId?.contains("dkt") == true,
                createdAt ?: "",
            )
            // A reused holder already has the decoration, so it is added only once and the spacing
            // does not stack on rebinding.
            if (itemDecorationCount == 0) {
                addItemDecoration(TopSpacingDecoration())
            }
        }
    }
}
