/*
 * Describes one item sent to fulfilment: product details, identifiers, quantity and prices, each
 * read from the JSON key named in its annotation and null when that key is absent.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FulfillerItem{

    @SerializedName("image")
    @Expose
    var image: String? = null
    @SerializedName("brand")
    @Expose
    var brand: String? = null
    @SerializedName("weight")
    @Expose
    var weight: Double? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("productType")
    @Expose
    var productType: String? = null
    /**
     * originalPrice, discountPrice and unitPrice are separate nullable Doubles; nothing here
     * derives one from another.
     */
    @SerializedName("originalPrice")
    @Expose
    var originalPrice: Double? = null
    @SerializedName("originId")
    @Expose
    var originId: String? = null
    @SerializedName("skuId")
    @Expose
    var skuId: String? = null
    @SerializedName("partnerName")
    @Expose
    var partnerName: String? = null
    @SerializedName("color")
    @Expose
    var color: String? = null
    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null
    /**
     * item_id is the only snake_case key here while the rest use camelCase, so renaming a field
     * must keep its JSON key.
     */
    @SerializedName("item_id")
    @Expose
    var itemId: String? = null
    @SerializedName("size")
    @Expose
    var size: String? = null
    @SerializedName("modelId")
    @Expose
    var modelId: String? = null
    @SerializedName("discountPrice")
    @Expose
    var discountPrice: Double? = null
    @SerializedName("optionId")
    @Expose
    var optionId: String? = null
    @SerializedName("unitPrice")
    @Expose
    var unitPrice: Double? = null
    @SerializedName("productUrl")
    @Expose
    var productUrl: String? = null

}
