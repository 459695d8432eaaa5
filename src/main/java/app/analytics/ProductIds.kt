/*
 * Builds an underscore-joined product id from model, seller and option ids. Three extensions feed
 * their fields to one private builder; the product-response variant builds the string inline,
 * takes the option from its first item and cannot return null.
 */
package app.analytics

import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * Composes the product identifier in the form `modelId[_sellerId[_optionId]]`.
 */
fun AddItemToCartRequest.productId(): String? =
    productId(
        modelId = additionalAttributes?.modelId,
        sellerId = sellerId,
        optionId = optionId,
    )

fun NewCartItem.productId(): String? =
    productId(
        modelId = additionalAttributes?.modelId,
        sellerId = sellerId,
        optionId = optionId,
    )

fun ArticleNew.productId(): String? =
    productId(
        modelId,
        oneFFAvailabilitySellerId,
        optionId
    )

fun ProductResponseNew.productId(): String {
    var productId = modelId
    val sellerId = originId
    if (sellerId != null) {
        productId += "_$sellerId"
        // Only the first item's option is used; an empty or null item list leaves the id as
        // modelId_sellerId.
        val optionId = items?.getOrNull(0)?.optionId
        if (optionId != null) {
            productId += "_$optionId"
        }
    }
    return productId
}

private fun productId(modelId: String?, sellerId: String?, optionId: String?): String? =
    when {
        modelId == null -> null
        // A missing seller drops the option too, so model M1 with option O2 but no seller gives
        // M1.
        sellerId == null -> modelId
        optionId == null -> "${modelId}_$sellerId"
        else -> "${modelId}_${sellerId}_$optionId"
    }
