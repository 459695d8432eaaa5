/*
 * Defines the contract a screen implements so its controlling code can drive navigation, loading,
 * badges, keyboard and error messages without touching views directly. It extends ErrorDialogView,
 * so implementers also handle error dialogs. Most navigation methods take a nullable Bundle, which
 * carries the arguments for the destination or action. Address entry, notification status and
 * session restarts after logout or data clearing are also routed through this contract.
 */
package app.home

import android.os.Bundle
import app.base.ErrorDialogView

interface ScreenView : ErrorDialogView {
    fun showEmptyState()
    fun openNewAddress()
    fun openAccountDetails()
    fun navigateHome()
    fun openManageAddresses()
    fun restartFromSplash()
    fun goBack()
    fun loadStoreDetails(userId: String?)
    fun openProductForColorSelection(product: Bundle?)
    /**
     * The count is a Long, so values beyond Int range are passed on unchanged.
     */
    fun showBadgeCount(count: Long)
    fun goBackToPreviousScreen()
    fun hideLoading()
    fun refreshList()
    fun openPurchaseFlow()
    fun logOutAfterDeletion()
    fun openScanTab(data: Bundle?)
    fun logOut(input: Bundle?)
    fun openSellerDetail(args: Bundle?)
    fun openRecentSearch(data: Bundle?)
    fun openSearchResults(args: Bundle?)
    fun openProductInfo(args: Bundle?)
    fun openSellerTerms(args: Bundle?)
    fun openSportCategoryItem(data: Bundle?)
    fun openSportCategoryFromCategoryPage(args: Bundle?)
    fun hideKeyboard()
    fun openFilters(data: Bundle?)
    fun playVideo(videoUrl: Bundle?)
    fun reloadNearbyStore()
    fun openPurchaseHistory()
    fun openReviews(data: Bundle?)
    fun openOpeccoFromCategory(args: Bundle?)
    fun showCheckout(args: Bundle?)
    fun openCart(data: Bundle?)
    fun openSportCategoryFromOpecco(args: Bundle?)
    fun openSportCategoryFromHome(args: Bundle?)
    fun openSportCategoryFromSearch(args: Bundle?)
    fun openProductDetails(input: Bundle?)
    fun openProductDetailsFromOpecco(args: Bundle?)
    fun closeFilters(args: Bundle?)
    fun showCountryDialog(input: Bundle?)
    fun openOpecco(args: Bundle?)
    fun onSortSelected(data: Bundle?)
    fun openAllReviews(args: Bundle?)
    /**
     * Receives the raw query text the user typed, not a Bundle.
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
