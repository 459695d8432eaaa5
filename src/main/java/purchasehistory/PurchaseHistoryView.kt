/*
 * The view contract that receives the loaded purchase history list.
 */
package purchasehistory

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem

interface PurchaseHistoryView : ErrorDialogView {
    fun onPurchaseHistoryLoaded(list: List<PurchaseHistoryNewItem>?, isFromJson: Boolean)
}
