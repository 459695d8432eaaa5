/*
 * Holds one article, filled from JSON by Gson through its serialized names, alongside unannotated
 * fields the app sets itself for cart quantity, selection and stock checks. clone copies an
 * article by a Gson round trip. toSetDataForOneFFAvailability records the fulfilment sku,
 * fulfiller, origin, option, seller and country-matched price ids. compareTo orders articles by
 * numeric size. Parceling carries no field data, so an article passed through a Parcel arrives
 * holding defaults only.
 */
package sg.torrodex.app.common.data.dto.decashop

import android.os.Parcel
import android.os.Parcelable
import app.log.capture
import app.util.appCountryCode
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.dto.ImageOrVideo
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityOption
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityPrice

class ArticleNew : Parcelable,Comparable<ArticleNew>{
    @SerializedName("variant")
    var variant: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("hexaVariant")
    var hexaVariant: String? = null

    @SerializedName("modelId")
    @Expose
    var modelId: String? = null

    @SerializedName("brand")
    var brand: Brand? = null

    var productType: String? = null
    var quantity: Int = 1
    var isSelected: Boolean? = true
    var availablQuantity: Int = 0
    var isBundleStockCheckDone: Boolean = false
    var isAlreadyNotified: Boolean = false
    /**
     * True only for a positive availablQuantity; the default 0 and any negative count read as out
     * of stock.
     */
    val isStockAvailable: Boolean get() = (availablQuantity > 0)

    @SerializedName("itemId")
    @Expose
    var itemId: String = ""

    @SerializedName("skuId")
    @Expose
    var skuId: String? = null

    @SerializedName("weight")
    @Expose
    var weight: Double = 0.0

    @SerializedName("ean")
    @Expose
    var ean: String = ""

    @SerializedName("url")
    @Expose
    var productUrl: String? = null

    @SerializedName("unitValue")
    @Expose
    var unitValue: String = ""

    @SerializedName("isDiscount")
    @Expose
    var isDiscount: Boolean = false

    @SerializedName("percentage")
    @Expose
    var percentDiscount: Double = 0.0

    @SerializedName("oldPrice")
    @Expose
    var priceBeforeDiscount: Double = 0.0

    @SerializedName("currentPrice")
    @Expose
    var priceNow: Double = 0.0

    @SerializedName("currency")
    @Expose
    var currency: String? = null

    @SerializedName("priceId")
    @Expose
    var priceId: String? = null

    @SerializedName("partnerName")
    @Expose
    var partnerName: String? = null
        private set

    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("images")
    @Expose
    private var imageList: List<ImageOrVideo>? = null

    @SerializedName("videos")
    @Expose
    private var videoList: List<ImageOrVideo>? = null

    @SerializedName("size")
    @Expose
    var itemSize: String = ""

    @SerializedName("desactivated")
    @Expose
    var isTakeawayDeactivated: Boolean = false

    @SerializedName("optionId")
    @Expose
    var optionId: String? = null

    @SerializedName("originId")
    @Expose
    var originId: String? = null

    var categories: MutableList<String> = mutableListOf()

    /**
     * Joins skuId and optionId as text, e.g. "123" and "A" give "123A"; a null part is written as
     * the text "null".
     */
    val itemUniqueId: String
        get() = this.skuId + this.optionId


    var oneFFAvailabilitySkuId: String? = null
    var oneFFAvailabilityFulfillerId: String? = null
    var oneFFAvailabilityOriginId: String? = null
    var oneFFAvailabilityOptionId: String? = null
    var oneFFAvailabilitySellerId: String? = null
    var oneFFAvailabilityPriceId: String? = null
    /**
     * Makes an independent copy by serializing to JSON and parsing it back, so nested lists and
     * the brand become new objects; computed values such as itemUniqueId and isStockAvailable have
     * no stored field and are derived again from the copied fields.
     */
    fun clone(): ArticleNew {
        val json = Gson().toJson(this, ArticleNew::class.java)
        return Gson().fromJson(json, ArticleNew::class.java)
    }

    fun toSetDataForOneFFAvailability(
        oneFFSkuId: String,
        oneFFFulfillerId: String,
        oneFFOriginId: String,
        option: OneFFAvailabilityOption?
    ) {
        oneFFAvailabilitySkuId = oneFFSkuId
        oneFFAvailabilityFulfillerId = oneFFFulfillerId
        oneFFAvailabilityOriginId = oneFFOriginId
        // A null option clears the option and seller ids but leaves oneFFAvailabilityPriceId as it
        // was, because the price loop below does not run.
        oneFFAvailabilityOptionId = option?.optionId
        oneFFAvailabilitySellerId = option?.sellerId
        // Later matches overwrite earlier ones, so the last match wins, and a price without
        // countries never replaces a match; with no match and no country-less price, the old
        // price id stays.
        var countryMatched = false
        // For example, with app country X and prices [B with no countries, A listing X], B first
        // sets the first price's id (B), then A overwrites it with A; in the order [A, B], A
        // matches and B is skipped.
        option?.prices?.forEach { price: OneFFAvailabilityPrice ->
            val countries = price.countries
            if (!countries.isNullOrEmpty()) {
                if (countries.contains(appCountryCode())) {
                    oneFFAvailabilityPriceId = price.priceId
                    countryMatched = true
                }
            } else if (!countryMatched) {
                // A price without countries falls back to the first price of the option
                oneFFAvailabilityPriceId = option.prices?.first()?.priceId
            }
        }
    }

    constructor() {

    }

    override fun describeContents(): Int = 0

    /**
     * Orders by itemSize parsed as an integer, e.g. "38" before "40"; if either size is not
     * numeric, the exception is logged through capture and the itemId values are compared as
     * integers instead.
     */
    override fun compareTo(other: ArticleNew): Int {
       return try {
            this.itemSize.toInt().compareTo(other.itemSize.toInt())
        } catch (e: NumberFormatException) {
            capture(e)
            this.itemId.toInt().compareTo(other.itemId.toInt())
        }
    }

    /**
     * Never returns null: a missing images array or a null passed to setImageList reads back as an
     * empty list.
     */
    fun getImageList(): List<ImageOrVideo> {
        return imageList ?: emptyList()
    }

    fun setImageList(imageList: List<ImageOrVideo>?) {
        this.imageList = imageList
    }

    /**
     * Same null-to-empty rule as getImageList, applied to videos.
     */
    fun getVideoList(): List<ImageOrVideo> {
        return videoList ?: emptyList()
    }

    fun setVideoList(videoList: List<ImageOrVideo>?) {
        this.videoList = videoList
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only a marker value is parceled; the article's fields are not written
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ArticleNew> {
        override fun createFromParcel(parcel: Parcel): ArticleNew {
            // Reads the marker value and returns an empty article
            parcel.readInt()
            return ArticleNew()
        }

        override fun newArray(size: Int): Array<ArticleNew?> {
            return arrayOfNulls(size)
        }
    }
}
