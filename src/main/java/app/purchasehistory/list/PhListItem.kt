/*
 * Row models for the purchase-history list. Each row fixes the view type the adapter uses to pick
 * and cast its holder.
 */
package app.purchasehistory.list

import androidx.annotation.ColorInt
import app.purchasehistory.list.PhListAdapter.ViewType
import orderhistory.OrderItemViewState
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

/**
 * type is set once per subclass, so getItemViewType needs no branching over subclasses.
 */
sealed class PhListItem(val type: Int) {
    class HeaderItem(val orderId: String, val dateAndPrice: String, val order: PurchaseHistoryNewItem) : PhListItem(ViewType.HEADER)
    class ParcelInfoItem(val fulfillType: String, val statusOrStoreName: String?, @ColorInt val statusTextColor: Int, @ColorInt val statusBgColor: Int) : PhListItem(ViewType.PARCEL_INFO)
    class OrderLineItem(val item: OrderItemViewState, val isLastItem: Boolean) : PhListItem(ViewType.ORDER)
}
