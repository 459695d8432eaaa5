/*
 * Models a product parsed by Gson from JSON, with fields mapped by their serialized keys and
 * nested types for price, additional properties, color options and images. Many values are
 * computed in getters instead of stored. The catch line, the combined description and the five
 * property lists all filter additionalProperties by a fixed propertyID on every read, and
 * sellerName falls back to the first item. Assigning to those computed properties does not change
 * what their getters return, except for sellerName. ProductInfo and ColorOptions implement
 * Parcelable with a one-int marker, so their fields are not carried across a parcel.
 */
package sg.torrodex.app.common.data.dto.decashop

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import sg.torrodex.app.common.data.StickerParcelable as Sticker

class ProductResponseNew {
    @Expose
    @SerializedName("modelId")
    var modelId: String = ""

    @Expose
    @SerializedName("url")
    var productUrl: String? = null

    @Expose
    @SerializedName("name")
    var webLabel: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("superModelId")
    var superModelId: String? = null

    @Expose
    @SerializedName("originId")
    var originId: String? = null

    @Expose
    @SerializedName("isException")
    var isVoluminous: Boolean = false

    @Expose
    @SerializedName("aditionnalProperties")
    var additionalProperties: List<AdditionalProperties>? = null

    /**
     * Stays "NA" when the JSON has no productType key, because Gson can call the no-arg
     * constructor and keep the initializer; an explicit JSON null still overwrites it.
     */
    @Expose
    @SerializedName("productType")
    var productType: String = "NA"

    @Expose
    @SerializedName("sticker")
    var sticker: ArrayList<Sticker> = ArrayList()

    @Expose
    @SerializedName("items")
    var items: List<ArticleNew>? = null

    @Expose
    @SerializedName("linkedModels")
    var colorOptions: List<ColorOptions>? = null

    @Expose
    @SerializedName("price")
    var price: Price? = null

    @SerializedName("rating")
    var productRating: Float = 0f

    @SerializedName("catalog")
    var catalog: Catalog? = null

    // Falls back to the name of the first item when no partner name is set
    @SerializedName("partnerName")
    var sellerName: String? = null
        get() {
            // With partnerName null or empty and items [A, B], this returns A's name, which may
            // itself be null; with items null or empty it returns an empty string.
            return if (!field.isNullOrEmpty()) {
                field
            } else {
                if (items == null || items!!.isEmpty()) ""
                else items!![0]?.name
            }
        }


    var totalQuantity: Long? = null


    inner class Price {
        @Expose
        @SerializedName("percentage")
        val percentDiscount: Double = 0.0

        @Expose
        @SerializedName("referenceValue")
        val priceBeforeDiscount: Double = 0.0

        @Expose
        @SerializedName("value")
        val priceNow: Double = 0.0

        @Expose
        @SerializedName("type")
        val type: String? = null
    }


    inner class AdditionalProperties {
        @Expose
        @SerializedName("image")
        val image: String? = null

        @Expose
        @SerializedName("name")
        val name: String? = null

        @Expose
        @SerializedName("propertyID")
        val propertyID: String? = null

        @Expose
        @SerializedName("value")
        val value: String? = null

        @Expose
        @SerializedName("translation")
        val translation: String? = null

        @Expose
        @SerializedName("childrenIds")
        val childrenIds: ArrayList<ChildrenIds>? = null
    }

    inner class ChildrenIds {
        @Expose
        @SerializedName("name")
        val name: String? = null

        @Expose
        @SerializedName("propertyID")
        val propertyID: String? = null

        @Expose
        @SerializedName("value")
        val value: String? = null
    }

    @SerializedName("brand")
    var brand: Brand? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("variant")
    var variant: String? = null

    @SerializedName("hexaVariant")
    var hexaVariant:String? = null
    
    @SerializedName("characteristicsToDisplay")
    var characteristics: List<Characteristics>? = null

    var videos: List<String> = ArrayList()

    var productImages = ArrayList<String>()

    var contextImages = ArrayList<String>()

    var availablity: String = "available"

    inner class Characteristics(
            @SerializedName("name")
            var name: String?,
            @SerializedName("filters")
            var filters: List<String>?
    )

    var productCatchlineInternet: String = ""
        get() {
            if(!additionalProperties.isNullOrEmpty()){
                // Only the first entry with propertyID CATCH_LINE counts; if that entry's value is
                // null, the result is an empty string.
                val catchLine = additionalProperties?.firstOrNull { it.propertyID == "CATCH_LINE" }?.value
                return catchLine ?: ""
            }
            return ""
        }

    var newProductDesc: String? = ""
        get() {
            // Only a catalog whose provider equals this fixed name, ignoring case, builds the text
            // from additional properties; a null catalog or provider returns the raw description.
            return if (catalog?.provider?.equals("Decathlon", ignoreCase = true) == true) {
                var combinedDesc = ""
                if(!additionalProperties.isNullOrEmpty()){
                    val designBy = additionalProperties?.firstOrNull { it.propertyID == "DESIGN_FOR" }?.value
                    // Example: DESIGN_FOR "Trail" and CATCH_LINE "Light" give "Trail\nLight";
                    // without DESIGN_FOR the result is just the catch line, and with no additional
                    // properties it stays empty.
                    combinedDesc = if (!designBy.isNullOrEmpty()) {
                        "$designBy\n$productCatchlineInternet"
                    } else {
                        productCatchlineInternet
                    }
                }
                combinedDesc
            } else {
                description
            }
        }

    class ProductInfo() : Parcelable {
        var sortOrder: Int = 0
        var info : List<AdditionalProperties?>? =ArrayList<AdditionalProperties?>()
        var type: String? = null

        // Only a marker is parceled; the fields are not written.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0;
        }

        companion object CREATOR: Parcelable.Creator<ProductInfo> {
            /**
             * Reads back the one marker int so the parcel position matches writeToParcel; the new
             * instance keeps its defaults, with sortOrder 0, an empty info list and a null type.
             */
            override fun createFromParcel(parcel: Parcel): ProductInfo {
                parcel.readInt();
                return ProductInfo()
            }

            override fun newArray(size: Int): Array<ProductInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Recomputed from additionalProperties on each read, so the assigned value is never returned;
     * the result is null when additionalProperties is null. The four lists below follow the same
     * rule with other IDs.
     */
    var businessColors: List<AdditionalProperties>? = null
        get() = additionalProperties?.filter { adP ->
            adP.propertyID == "GENERIC_COLOR"
        }

    var productAdvantages: List<AdditionalProperties>? = null
        get() = additionalProperties?.filter { adP ->
            adP.propertyID == "PRODUCT_ADVANTAGE"
        }

    var technicalInformations: List<AdditionalProperties>? = null
        get() = additionalProperties?.filter { adP ->
            adP.propertyID == "TECHNICAL_INFO"
        }

    var careMaintenance: List<AdditionalProperties>? = null
        get() = additionalProperties?.filter { adP ->
            adP.propertyID == "CARE_INSTRUCTION"
        }

    var careSymbol: List<AdditionalProperties>? = null
        get() = additionalProperties?.filter { adP ->
            adP.propertyID == "CARE_SYMBOL"
        }

    class ColorOptions : Parcelable {
        @Expose
        @SerializedName("modelId")
        var modelId: String? = null

        @Expose
        @SerializedName("images")
        var imgUrls: List<ImageOrVideo>? = null

        @Expose
        @SerializedName("url")
        var url: String? = null

        @Expose
        @SerializedName("variant")
        var variant: String? = null

        @Expose
        @SerializedName("color")
        var color: String? = null

        @Expose
        @SerializedName("hexaVariant")
        var hexaVariant:String? = null

        var hasStockAvailableForSize: Boolean = false

        // Only a marker is parceled; the fields are not written.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0;
        }

        companion object CREATOR: Parcelable.Creator<ColorOptions> {
            override fun createFromParcel(parcel: Parcel): ColorOptions {
                // Consumes the single marker int; the returned ColorOptions has every field null
                // and hasStockAvailableForSize false.
                parcel.readInt();
                return ColorOptions()
            }

            override fun newArray(size: Int): Array<ColorOptions?> {
                return arrayOfNulls(size)
            }
        }
    }



    class ImageOrVideo {

        @Expose
        @SerializedName("itemId")
        var itemId: String? = null

        @Expose
        @SerializedName("type")
        var type: String? = null

        @Expose
        @SerializedName("url")
        var url: String? = null


    }

    /**
     * Built from variant, not color, and returns an empty string when variant is null.
     */
    val colorForProduct: String get() {
        return variant ?: ""
    }

}
