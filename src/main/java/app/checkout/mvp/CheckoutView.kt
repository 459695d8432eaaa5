/*
 * Declares the callbacks CheckoutPresenter uses for order completion, loading state, payment
 * errors, restarting and token refresh.
 */
package app.checkout.mvp

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.orderCompleted.Payment

interface CheckoutView : ErrorDialogView {
    fun showOrderCompleted(analyticsEventData: Pair<Payment?, List<NewCartItem>>, checkoutId: String, countScanAndGo: Int)
    fun setCheckoutLoading(active: Boolean)
    fun showPaymentError()
    fun restartFromSplash()
    fun onTokenRefreshed()

}
