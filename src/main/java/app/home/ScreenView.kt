package app.home

import android.os.Bundle
import app.base.ErrorDialogView

/**
 * Screen contract that also inherits error dialogs from ErrorDialogView. Most navigation calls
 * take an optional Bundle of arguments, which may be null.
 */
interface ScreenView : ErrorDialogView {
    fun showEmptyState()
    fun hideEmptyState()
    fun showError()
    fun showRetry()
    fun clearCart()
    fun showSplash()
    fun showLoginPrompt()
    fun showUser(userId: String?)
    fun showVideo(product: Bundle?)
    fun showBadgeCount(count: Long)
    fun onBackPressed2()
    fun hideProgress2()
    fun refreshList()
    fun showRating()
    fun dismissDialog()
    fun showMap(data: Bundle?)
    fun showHelp(input: Bundle?)
    fun showWishlist(args: Bundle?)
    fun showProfile(data: Bundle?)
    fun showOffers(args: Bundle?)
    fun showFilters(args: Bundle?)
    fun showReviews(args: Bundle?)
    fun showAddresses(data: Bundle?)
    fun showSettings(args: Bundle?)
    fun hideKeyboard()
    fun showGallery(data: Bundle?)
    fun playVideo(videoUrl: Bundle?)
    fun hideBanner()
    fun showSuccess()
    fun showCoupons(data: Bundle?)
    fun showCategory(args: Bundle?)
    fun showCheckout(args: Bundle?)
    fun showOrderDetails(data: Bundle?)
    fun showPaymentOptions(args: Bundle?)
    fun showSubscriptions(args: Bundle?)
    fun showShare(shareText: Bundle?)
    fun showBanner(input: Bundle?)
    fun showNotifications(args: Bundle?)
    fun showTracking(trackingId: Bundle?)
    fun showSearchResults(input: Bundle?)
    fun showStores(args: Bundle?)
    fun showBrandPage(data: Bundle?)
    fun showCart(args: Bundle?)
    /**
     * Unlike the other navigation calls, this takes the raw query text rather than a Bundle.
     */
    fun showAddressSuggestions(addressQuery: String)
    /** Opens the add/edit address screen for the given address id. */
    fun showAddressRow(rowId: String)
    fun updateToolbar(args: Bundle?)
    fun onProductScanned()
    fun showErrorMessage(message: String?)
    /** A null status means unknown (after logout). */
    fun setNotificationStatus(enabled: Boolean?)
    /** Restarts the app from the splash after the user data was cleared. */
    fun reinstate()
    fun refreshCartCount()
}
