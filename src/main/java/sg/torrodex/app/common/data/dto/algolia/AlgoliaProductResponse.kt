/*
 * Holds one product record read by Gson, with prices, images, stickers, stock and alternative
 * models mapped from JSON keys via @SerializedName. Some Kotlin names differ from their keys, such
 * as webLabel from "name" and percentDiscount from "percentage". Two inner classes,
 * Characteristics and Stock, carry nested data. The derived properties filtersValue, isSold and
 * hasStockToShowAddToCart turn that nested data into display strings or flags.
 */
package sg.torrodex.app.common.data.dto.algolia

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.util.appLocale
import app.util.ViewUtils

import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.wcms.CategoryBannerResponse

class AlgoliaProductResponse {
    @Expose
    @SerializedName("itemId")
    var itemId: String? = null

    @Expose
    @SerializedName("modelId")
    var modelId: String? = null

    @Expose
    @SerializedName("partnerName")
    var partnerName: String? = null

    @Expose
    @SerializedName("superModelId")
    var superModelId: String? = null

    @Expose
    @SerializedName("stickerOrder")
    var stickerOrder: Int = 0

    /**
     * Read from the JSON key "percentage", not a key named after the property.
     */
    @Expose
    @SerializedName("percentage")
    var percentDiscount: Double = 0.0

    @Expose
    @SerializedName("objectID")
    var objectID: String? = null

    @Expose
    @SerializedName("name")
    var webLabel: String? = null

    @Expose
    @SerializedName("rating")
    var rating: Float = 0.toFloat()

    @Expose
    @SerializedName("smallUrl")
    var smallUrl: String? = null

    @Expose
    @SerializedName("mediumUrl")
    var mediumUrl: String? = null

    @Expose
    @SerializedName("stickerInt")
    var stickerInt: Int = 0

    @Expose
    @SerializedName("originalUrl")
    var originalUrl: String? = null

    @Expose
    @SerializedName("price")
    var price: Double = 0.0

    @Expose
    @SerializedName("priceBeforeDiscount")
    var priceBeforeDiscount: Double = 0.0

    @Expose
    @SerializedName("productNature")
    var productNature: String? = null

    @Expose
    @SerializedName("brand")
    var brand: String? = null

    /**
     * Read from "lastUpdated"; the "is" prefix exists only on the Kotlin side.
     */
    @Expose
    @SerializedName("lastUpdated")
    var isLastUpdated: Boolean = false

    @Expose
    @SerializedName("isVoluminous")
    var isVoluminous: Boolean = false

    @SerializedName("stock")
    var stock: Stock? = null

    @Expose
    @SerializedName("sticker")
    var sticker: ArrayList<Sticker> = ArrayList()

    @Expose
    @SerializedName("otherModels")
    var otherModels: ArrayList<ModelData> = ArrayList()

    @SerializedName("totalQuantity")
    var totalQuantity: Int = 0

    @SerializedName("characteristicsToDisplay")
    var characteristics: List<Characteristics>? = null

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("haveReview")
    var isHaveReview: Boolean = false

    var categoryCard: CategoryBannerResponse.CategoryCard? = null

    @SerializedName("designFor")
    var designFor: String? = null

    var categoriesUrl: List<String>? = null
    var size: List<String>? = null
    var color:  String? = null
    var currency: String? = null

    inner class Characteristics {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("filters")
        var filters: List<String> = emptyList()

        // Joins the filters with ", "; no separator is added while the result is still empty
        val filtersValue: String
            get() {
                var filterValue = ""
                for (filter in filters) {
                    // This only tests for an empty result. Empty filters at the start therefore
                    // add nothing: ["", "Red", "Blue"] gives "Red, Blue". An empty filter later
                    // still gets a separator: ["Red", "", "Blue"] gives "Red, , Blue".
                    if (filterValue.equals("", ignoreCase = true)) {
                        filterValue += filter
                    } else {
                        filterValue = filterValue + ", " + filter
                    }
                }
                return filterValue
            }
    }

    inner class Stock {

        @SerializedName("definition")
        var definition: String? =  null

        @SerializedName("display")
        var isDisplay: Boolean = false

        @SerializedName("color")
        var color: String? = null

        /**
         * Case-sensitive substring test, so "Sold out" gives true but "sold out" gives false; a
         * null definition gives false.
         */
        fun isSold(): Boolean {
            return definition?.contains("Sold") ?: false
        }
    }

    val hasStockToShowAddToCart: Boolean
        get() {
            // A missing stock or definition yields null here. Null compares unequal to a non-null
            // target, so the property is then true.
            val definition = stock?.definition?.lowercase(appLocale())
            // Exact match after lowercasing, unlike isSold's substring test, so "Sold out soon"
            // still counts as having stock here.
            return !definition.equals(ViewUtils.lowercase("Sold out"))
        }
}
