/*
 * Builds the body of an add-to-cart call. createRequestObject copies the seller, fulfiller, sku,
 * option and price ids from the chosen article and names the item after the product's web label.
 * It also nests an AddItemToCartAdditionalAttributes filled with product details and, when given,
 * breadcrumb details. itemUniqueId then identifies the line by its sku and option ids.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.entity.Breadcrumb

class AddItemToCartRequest {
    @SerializedName("seller_id")
    var sellerId: String? = null

    @SerializedName("fulfiller_id")
    var fulfillerId: String? = null

    @SerializedName("sku_id")
    var skuId: String? = null

    @SerializedName("option_id")
    var optionId: String? = null

    @SerializedName("priceId")
    var priceId: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("additional_attributes")
    var additionalAttributes: AddItemToCartAdditionalAttributes? = null

    var breadcrumbData : Breadcrumb? = null


    /**
     * Returns a new request and leaves the receiver untouched; quantity defaults to 1, but an
     * explicit null is kept.
     */
    fun createRequestObject(
        productResponse: ProductResponseNew,
        article: ArticleNew,
        quantity: Int? = 1,
        breadcrumbData: Breadcrumb?= null
    ): AddItemToCartRequest {
        return AddItemToCartRequest().apply {
            sellerId = article.oneFFAvailabilitySellerId
            fulfillerId = article.oneFFAvailabilityFulfillerId
            skuId = article.oneFFAvailabilitySkuId
            optionId = article.oneFFAvailabilityOptionId
            // The this qualifier is needed because the parameter quantity shadows the property.
            this.quantity = quantity
            priceId = article.oneFFAvailabilityPriceId
            name = productResponse.webLabel
            additionalAttributes =
                AddItemToCartAdditionalAttributes().apply {
                    modelId = productResponse.modelId
                    label = productResponse.webLabel
                    supermodelId = productResponse.superModelId
                    sellerName = productResponse.sellerName
                    brand = productResponse.brand?.brandName
                    // First image, or null when the list is empty.
                    imageUrl = productResponse.productImages.firstOrNull() ?: null
                    productUrl = productResponse.productUrl
                    // Uses colorForProduct, whereas getAdditionalAttributeObject uses variant for
                    // the same field.
                    variation = productResponse.colorForProduct
                    size = article.itemSize ?: null
                    // Each breadcrumb field is copied only when it is non-null, so a missing one
                    // leaves that attribute null.
                    if (breadcrumbData != null) {
                        breadcrumbData.categories?.let {
                            categories = it ?: null
                        }
                        breadcrumbData.origin?.let {
                            origin = it ?: null
                        }
                        breadcrumbData.detail?.let {
                            detail = it ?: null
                        }
                        breadcrumbData.label?.let {
                            breadCrumbLabel = it ?: null
                        }
                    }
                }
        }
    }

    /**
     * Joins the two ids with no separator, and a null id becomes the text null: skuId "123" with
     * optionId null gives "123null".
     */
    val itemUniqueId: String
        get() = "$skuId$optionId"
}
