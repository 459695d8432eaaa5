/*
 * Screen contract for showing a purchase history list by status, with error dialogs inherited.
 */
package app.order.status

import app.base.ErrorDialogView
import java.util.ArrayList
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

interface PurchaseHistoryListView : ErrorDialogView {

    fun showPurchaseHistory(status: String, list: ArrayList<PurchaseHistoryNewItem>, isFromJson: Boolean)
}
