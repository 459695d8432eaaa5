/*
 * Callbacks OrderCompletedPresenter drives: loader visibility, delivery of the processed order
 * response, and a banner once QR verification returns 204.
 */
package app.ordercompleted.view

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.orderCompleted.OrderCompletedNewResponse

interface OrderCompletedView : ErrorDialogView {
    fun setLoadingAnimationVisible(active: Boolean)

    fun showOrderHistory(orderHistoryNew: OrderCompletedNewResponse)

    fun showOrderCompleted(orderCompletedNewResponse: OrderCompletedNewResponse)

    fun shouldShowBanner()
}
