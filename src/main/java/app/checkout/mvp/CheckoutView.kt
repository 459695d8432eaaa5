package app.checkout.mvp

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.orderCompleted.Payment

interface CheckoutView : ErrorDialogView {
    /**
     * countScanAndGo gets the shelf-service container's item count, or zero when none exists.
     */
    fun showOrderCompleted(analyticsEventData: Pair<Payment?, List<NewCartItem>>, checkoutId: String, countScanAndGo: Int)
    fun setLoading10(active: Boolean)
    fun showPaymentError()
    fun hideProgress9()
    fun onTokenRefreshed()

}
