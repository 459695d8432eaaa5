/*
 * Describes an associated product model as parsed by Gson: its name, colour variant, price block,
 * rating, stickers, images and the items it contains. The price values have private setters, so
 * they are filled only through deserialization and are read elsewhere.
 */
package sg.torrodex.app.common.data.dto.decashop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import sg.torrodex.app.common.data.StickerParcelable as Sticker
import sg.torrodex.app.common.data.dto.bundle.AssociatedItems

class AssociatedProducts {

    @SerializedName("modelId")
    @Expose
    var modelId: String? = null

    @SerializedName("name")
    @Expose
    var webLabel: String? = null

    @SerializedName("color")
    var color: String? = null

    @SerializedName("hexaVariant")
    var hexaVariant: String? = null

    @SerializedName("variant")
    var variant: String? = null

    @SerializedName("price")
    @Expose
    var price: Price? = null

    @SerializedName("rating")
    @Expose
    var rating: Float = 0.0f

    @SerializedName("count")
    @Expose
    var ratingsCount: Int = 0

    var categoriesUrl:  MutableList<String>? = null

    @SerializedName("sticker")
    @Expose
    var stickers: ArrayList<Sticker> = ArrayList()

    @SerializedName("images")
    @Expose
    val imgUrls:  List<ProductResponseNew.ImageOrVideo> = emptyList()

    var productImages: ArrayList<String> = ArrayList()

    @SerializedName("items")
    @Expose
    var items: ArrayList<AssociatedItems> = ArrayList()


    /**
     * Maps the JSON price object: value is the current price, referenceValue the price before
     * discount and percentage the discount percentage.
     */
    inner class Price {
        @SerializedName("value")
        @Expose
        var priceNow: Double = 0.0
            private set

        @SerializedName("referenceValue")
        @Expose
        var priceBeforeDiscount: Double = 0.0
            private set

        @SerializedName("percentage")
        @Expose
        var percentDiscount: Double = 0.0
            private set

        @SerializedName("type")
        @Expose
        var type: String? = null
            private set
    }

    /**
     * A per-media entry of type, url and itemId; imgUrls uses ProductResponseNew.ImageOrVideo
     * rather than this class.
     */
    inner class ImageOrVideo {
        @SerializedName("type")
        @Expose
        var type: String? = null
            private set

        @SerializedName("url")
        @Expose
        var url: String? = null
            private set

        @SerializedName("itemId")
        @Expose
        var itemId: String? = null
            private set

    }
}
