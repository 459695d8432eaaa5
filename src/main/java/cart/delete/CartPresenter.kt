package cart.delete

import app.util.ResourceException
import app.util.reportError
import app.util.withErrorDescription
import com.google.gson.Gson
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.NewCheckoutResponse

/**
 * Checks stock for selected items that have a size: store stock first when payment is enabled,
 * then delivery stock for the rest. It copies the flags onto the checkout items and shows the
 * result. Any failure deactivates the view, shows a message and reports the checkout response as
 * JSON.
 */
private suspend fun checkCartStockForAllAddedProducts(
        response: NewCartResponse,
        checkoutResponse: NewCheckoutResponse
    ) =
        runCatching {

            val articleToBeChecked =
                response.items
                    ?.filter { it.isSelected && it.userSelectedSize != null }
            // The filter above keeps only non-null sizes, so this list pairs index for index with
            // articleToBeChecked.
            val articleInCart = articleToBeChecked?.mapNotNull { it.userSelectedSize }

            // With no items, the checks are skipped and the result is shown from the checkout
            // response as it stands.
            if (articleToBeChecked != null && articleInCart != null) {
                // make all availability to 0 first to take override effect
                articleInCart.forEach { it.availablQuantity = 0 }

                // check store availability first
                if (isPaymentEnabled && isUnexpectedCondition()) {



                    availabilityRepository.checkAvailability(articleInCart, true)


                    articleInCart.indices.forEach { index ->
                        val current = articleInCart[index]

                        articleToBeChecked[index].let {
                            // Any positive store quantity counts as store stock, whatever quantity
                            // the item has.
                            if (current.availablQuantity > 0) {
                                it.hasDeliveryStock = false
                                it.hasStoreStock = true
                                return@let
                            }
                        }
                    }
                }

                // now check availability for delivery article
                val remainingArticles = articleToBeChecked.filter { !it.hasStoreStock }

                // Every remaining article has a size, so this list pairs index for index with
                // remainingArticles.
                val deliveryArticles = remainingArticles.mapNotNull { it.userSelectedSize }

                if (deliveryArticles.isNotEmpty()) {
                    // ask user; without a view the check goes on
                    val isApproved =
                        (view as? CartActionView)?.awaitUserDecision() ?: true

                    if (isApproved) {
                        availabilityRepository.checkAvailability(deliveryArticles)

                        deliveryArticles.indices.forEach { index ->
                            remainingArticles[index].let {
                                // A null quantity counts as 0. For example, quantity 2 with 3
                                // available gets delivery stock, and quantity 4 with 3 available
                                // gets neither.
                                if ((it.quantity ?: 0) <= (it.userSelectedSize?.availablQuantity ?: 0)) {
                                    it.hasDeliveryStock = true
                                    it.hasStoreStock = false
                                    return@let
                                }
                                it.hasDeliveryStock = false
                                it.hasStoreStock = false
                            }
                        }
                    } else {
                        (view as? CartActionView)?.setActive(value = false)
                        // If the user declines, the checkout items are left untouched and no
                        // result is shown.
                        return@runCatching
                    }
                }

                val checkoutResponseLocalItems = checkoutResponse.order?.items

                // Matched by itemUniqueId, first match only. Checkout items with no match keep
                // their own flags.
                articleToBeChecked.forEach { item ->
                    checkoutResponseLocalItems?.firstOrNull {
                        it.itemUniqueId == item.itemUniqueId
                    }?.let {
                        it.hasStoreStock = item.hasStoreStock
                        it.hasDeliveryStock = item.hasDeliveryStock
                        it.images = item.images
                        it.userSelectedSize = item.userSelectedSize
                    }
                }
            }

            (view as? CartActionView)?.setActive(value = false)

            // A null or empty order counts as having no stock.
            val hasStock =
                checkoutResponse.order?.items?.any { item ->
                    item.hasStoreStock || item.hasDeliveryStock
                } ?: false

            if (hasStock) {
                (view as? CartActionView)?.showCheckoutResult(checkoutResponse)
            } else {
                (view as? CartActionView)?.showInfoRes(
                    R.string.app_not_available_label
                )
            }
        }.fold(
            onSuccess = {},
            onFailure = {
                (view as? CartActionView)?.setActive(false)
                withErrorDescription(it) { message, _ ->
                    (view as? CartActionView)?.showMessageOrDefault(
                        message =
                        message,
                        default = R.string.app_something_went_wrong_label
                    )
                }

                reportError(ResourceException("checkStockForAllAddedProducts: ${Gson().toJson(checkoutResponse)}",cause = it))

            }
        )
