/*
 * Waits 1.5 seconds after an add to cart, then, if the fragment is still added and resumed, uses
 * its flags to decide whether to update the cart item. A pending store selection is cleared with
 * no update; on every other path in-store mode is reset at the end.
 */
package sg.torrodex.app.home.productDetails

import kotlinx.coroutines.delay
import sg.torrodex.app.common.data.dto.NewCartItem
import logging.Logger

suspend fun refreshCartAfterDelay(fragment: ProductDetailsNewFragment, addToCartResponse: NewCartItem) {
    delay(1500L)
    if (!fragment.isAdded || !fragment.isResumed) return

    if (ProductDetailsNewFragment.getStoreSelected(fragment)) {
        ProductDetailsNewFragment.setStoreSelected(fragment, false)
        return
    }

    if (ProductDetailsNewFragment.getHomeDelivery(fragment)) {
        ProductDetailsNewFragment.updateCartItem(fragment, addToCartResponse)
    } else {
        val quantity = addToCartResponse.quantity
        // Without home delivery, only a quantity of exactly 1 outside in-store mode updates; 2 or
        // null just logs.
        if (quantity == null || quantity != 1 || ProductDetailsNewFragment.getInStoreMode(fragment)) {
            Logger.instance.tag("showAddToCart").debug("hide")
        } else {
            ProductDetailsNewFragment.updateCartItem(fragment, addToCartResponse)
        }
    }
    ProductDetailsNewFragment.setInStoreMode(fragment, false)
}
