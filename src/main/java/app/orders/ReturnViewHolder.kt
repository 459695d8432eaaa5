/*
 * Wraps an OrderDetailReturnView as a RecyclerView row; bind sets the item listener on the view
 * before passing it the return state and the expand/collapse callback.
 */
package app.orders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ReturnViewState
import sg.torrodex.app.purchaseHistory.OrderItemView
import sg.torrodex.app.purchaseHistory.details.OrderDetailReturnView

class ReturnViewHolder(private val returnView: OrderDetailReturnView): RecyclerView.ViewHolder(returnView) {

    fun bind(
        returnViewState: ReturnViewState,
        orderItemListener: OrderItemView.OrderItemListener?,
        onClickExpandCollapse: () -> Unit
    ) {
        returnView.orderItemListener = orderItemListener
        returnView.bindViewState(returnViewState, onClickExpandCollapse)
    }

    companion object Factory {
        fun create(parent: ViewGroup): ReturnViewHolder {
            // The view is created with the parent's context only, without inflating a layout or
            // receiving layout parameters.
            return ReturnViewHolder(OrderDetailReturnView(parent.context))
        }
    }

}
