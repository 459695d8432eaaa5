/*
 * Declares the calls a product details presenter makes to push data and state changes into its
 * screen, covering product, rating, bundles, delivery promise, stores, cart results, subscription
 * state, and loading and error display. Extending ErrorDialogView adds that interface's
 * error-dialog calls. Each member only notifies the screen and returns nothing, so the order of
 * calls is set by the caller.
 */
package sg.torrodex.app.home.productDetails

import android.os.Bundle
import analytics.PageType
import analytics.ShoppingTools
import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.bundle.BundleResponse
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.promise.PromiseSectionResponse
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.entity.StoreNew

interface ProductDetailsView3 : ErrorDialogView {
    fun setCartCount(count: Long)
    fun showCode(code: String?)

    /**
     * All three arguments may be null, so an implementation has to handle a screen with no rating
     * data.
     */
    fun showRating(rating: NewRating?, provider: String?, modelId: String?)

    fun showBundles(bundleResponse: List<BundleResponse>)
    fun showProductDetails(productResponse: ProductResponseNew?,
                           shoppingToolsParams: ShoppingTools?)


    /**
     * Both arguments are non-null, unlike most members here, but the list can still be empty.
     */
    fun showPromise(seller: String, promisingData: List<PromiseSectionResponse>)

    fun showStoreSelection(

            currentStore: StoreNew?,

            isVoluminous: Boolean,

            productResponse: ProductResponseNew?,

            usedFor: PageType?,

            shoppingToolsParams: ShoppingTools?,

            selectDeliveryTab: Boolean

    )

    fun hideProgress6()

    fun onAddedToCart(

            cartItem: NewCartItem?,

            addedCartItem: NewCartResponse?,

            isUpdated: Boolean,

            usedFor: PageType,

            shoppingToolsParams: ShoppingTools?

    )

    fun navigateWithArgs(args: Bundle?)

    fun showLoadingState()

    /**
     * storeName is nullable even when isStoreAvailable is true, so the screen cannot rely on
     * having a name to show.
     */
    fun showStoreAvailability(

            isStoreAvailable: Boolean,

            storeName: String?

    )

    fun setSubscribed(isAlreadySubscribed: Boolean)

    fun setActive(active: Boolean)

    fun setSubscriptionStatus(isAlreadySubscribed: Boolean)

    fun hideBundles()

    fun dismissDialog()
    fun hideLoader()

    /**
     * Takes two lists of the same response type, one for quantities and one for stores, and either
     * may be empty.
     */
    fun showOneFFAvailability(

            quantityResponse: List<OneFFAvailabilityResponse>,

            storeResponse: List<OneFFAvailabilityResponse>

    )

    fun showError()

    fun hideError()

    fun refreshCartBadge()

    /**
     * Asks the screen to read the quantity of the shown article from the presenter's
     * cartQuantityMap.
     */
    fun onCartQuantitiesLoaded()

}
