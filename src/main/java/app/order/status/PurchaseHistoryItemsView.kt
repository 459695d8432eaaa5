/*
 * Contract for a screen that shows one purchase item, toggles list loading and collapses its
 * summary.
 */
package app.order.status

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

interface PurchaseHistoryItemsView : ErrorDialogView {
    fun showPurchaseItem(containers: PurchaseHistoryNewItem)
    fun setListLoading(active: Boolean)
    fun collapseSummary()
}
