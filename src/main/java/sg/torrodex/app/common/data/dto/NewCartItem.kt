/*
 * Holds one cart line. Fields with @SerializedName are filled by Gson from those JSON keys, and
 * the rest carry selection, stock and display state. Two methods fill the display lists: one
 * copies them from another item, and the other builds one-entry defaults from
 * additionalAttributes. The price getters depend on each other: currentPrice uses isPriceAdjusted
 * and unitPrice, and discountPercentage uses both prices.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

class NewCartItem(
    @SerializedName("quantity") var quantity: Int? = null,
    @SerializedName("option_id") var optionId: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("sku_id") var skuId: String? = null,
    @SerializedName("quantity_available") var quantityAvailable: Int? = null,
    @SerializedName("item_reference") var itemReference: String? = null,
    @SerializedName("additional_attributes") var additionalAttributes: AddItemToCartAdditionalAttributes? = null,
    @SerializedName("sku_contract_data") var skuContractData: Any? = null,
    @SerializedName("fulfiller_id") var fulfillerId: String? = null,
    @SerializedName("item_id") var itemId: String? = null,
    @SerializedName("seller_id") var sellerId: String? = null,
    @SerializedName("price_info") var priceInfo: NewCartPriceInfo? = null,
    @SerializedName("price_id") var priceId: String? = null,
    var isSelected: Boolean = true,
    var hasDeliveryStock: Boolean = false,
    var hasStoreStock: Boolean = false,
    var images: List<String>? = null,
    var continerItemId: String? = null,
    var categories: MutableList<String> = mutableListOf(),
    var origin: String? = "",
    var detail: String? = "",
    var label: String? = "",
    var sizeList: List<ArticleNew>? = null,
    var userSelectedSize: ArticleNew? = null,
    var colorsList: List<ProductResponseNew.ColorOptions>? = null,
    var shippingTier: String? = null
) : Parcelable {
    /**
     * Joins the two ids as text, e.g. "S1" and "O2" give "S1O2", and a null id is rendered as the
     * text "null".
     */
    val itemUniqueId: String
        get() = skuId + optionId

    /**
     * Copies ten fields from checkout and leaves quantity and the sku, option, item and fulfiller
     * ids as they were; a null checkout sets all ten copied fields to null.
     */
    fun toConvertCheckOutItemToScenarioItem(checkout: NewCartItem?) {
        this.sellerId = checkout?.sellerId
        this.priceId = checkout?.priceId
        this.name = checkout?.name
        this.quantityAvailable = checkout?.quantityAvailable
        this.additionalAttributes = checkout?.additionalAttributes
        this.colorsList = checkout?.colorsList
        this.priceInfo = checkout?.priceInfo
        this.sizeList = checkout?.sizeList
        this.userSelectedSize = checkout?.userSelectedSize
        this.images = checkout?.images
    }

    /**
     * Throws NullPointerException when additionalAttributes or its imageUrl is null, or when size
     * is null; by then colorsList, and in the second case images too, have already been replaced.
     */
    fun toSetOnDefault() {
        this.colorsList = listOf(
            ProductResponseNew.ColorOptions().apply {
                this.modelId = additionalAttributes?.modelId
                this.variant = additionalAttributes?.variation
                this.color = additionalAttributes?.variation
                this.imgUrls = null
            }
        )
        this.images = listOf(additionalAttributes?.imageUrl!!)
        this.sizeList = listOf(
            ArticleNew().apply {
                this.itemSize = additionalAttributes?.size!!
                this.modelId = additionalAttributes?.modelId
                this.skuId = this@NewCartItem.skuId
                this.optionId = this@NewCartItem.optionId
                this.priceId = this@NewCartItem.priceId
                // The oneFFAvailability ids repeat this item's own ids.
                this.oneFFAvailabilityFulfillerId = this@NewCartItem.fulfillerId
                this.oneFFAvailabilitySellerId = this@NewCartItem.sellerId
                this.oneFFAvailabilitySkuId = this@NewCartItem.skuId
                this.oneFFAvailabilityOptionId = this@NewCartItem.optionId
                this.oneFFAvailabilityPriceId = this@NewCartItem.priceId
            }
        )
        // sizeList was just given one entry, so that entry becomes the selected size.
        if (!sizeList.isNullOrEmpty()) {
            this.userSelectedSize =
                sizeList?.first()
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is parcelled; the fields are not restored.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * An adjusted line spreads its total amount over the quantity, e.g. amount 30.0 and quantity 3
     * give 10.0. A null quantity divides by 1, and a quantity of 0 gives Infinity, or NaN when
     * amount is 0.0.
     */
    val currentPrice: Double
        get() {
            return if (isPriceAdjusted) {
                (priceInfo?.amount ?: 0.0) / (quantity ?: 1)
            } else {
                unitPrice
            }
        }

    /**
     * Returns a fraction, not a percent: unitPrice 20.0 and currentPrice 15.0 give 0.25, and the
     * result is negative when currentPrice is higher.
     */
    val discountPercentage: Double
        get() {
            if (unitPrice == 0.0) return 0.0
            return (unitPrice - currentPrice) / unitPrice
        }

    /**
     * A missing priceInfo or null fields count as not adjusted.
     */
    val isPriceAdjusted: Boolean
        get() {
            return (priceInfo?.adjustmentAmount ?: 0.0) > 0.0 || priceInfo?.sale == true
        }

    val unitPrice: Double
        get() {
            return priceInfo?.unitPrice ?: 0.0
        }

    class Creator : Parcelable.Creator<NewCartItem> {
        override fun createFromParcel(parcel: Parcel): NewCartItem {
            // Consumes the marker and returns an item with its constructor defaults.
            parcel.readInt()
            return NewCartItem()
        }

        override fun newArray(size: Int): Array<NewCartItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCartItem> = Creator()
    }
}
