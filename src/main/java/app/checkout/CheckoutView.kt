package app.checkout

import android.os.Bundle
import androidx.annotation.StringRes
import app.base.ErrorDialogView

/**
 * The purchase-flow host as CheckoutPresenter sees it: the flow-bus events it routes, the
 * force-update check and the checkout start steps. Bundles are the events' payloads and may be null.
 */
interface CheckoutView : ErrorDialogView {
    /** Remote-config key of the build code below which an update is forced. */
    val forcedAppVersionKey: String?

    /** Remote-config key of the forced update's message. */
    val forcedUpdateMsgKey: String?

    val appVersionCode: Int

    fun showForceUpdate(isForced: Boolean, message: String)
    fun onAppUpToDate()

    fun showProgress(active: Boolean)
    fun showSnackbar(@StringRes resId: Int)
    fun showErrorDialog(@StringRes resId: Int)
    fun setCartCount(count: Long)
    fun proceedToNextStep(data: Bundle?)
    fun openAddUpdateAddress(args: Bundle?)

    fun onPresenterEvent(data: Bundle?)
    fun onNavigationBackAlt(data: Bundle?)
    fun onCheckoutDismissed()
    fun onDeliveryUnavailable()
    fun onBackToCart(data: Bundle?)
    fun onNavigationBack()
    fun handleTakeAway(data: Bundle?)
    fun goToAllSports(data: Bundle?)
    fun openAddressManager(data: Bundle?)
    fun openOneCart(data: Bundle?)
    fun onCartUpdated()
    fun openProductInfo(data: Bundle?)
    fun openSellerDetail(data: Bundle?)
    fun openCart(data: Bundle?)
    fun navigateToActionId(data: Bundle?)
    fun openViewAllReviews(data: Bundle?)
    fun goHomeAfterEvent(data: Bundle?)
    fun goHome()
    fun onPayloadIgnored(data: Bundle?)
    fun onCloseFlow()
}
