/*
 * Holds the product details sent with an add-to-cart call and moves them three ways. Gson fills
 * the fields through SerializedName and accepts alternate keys for model, super model and color.
 * toJsonObject builds a JsonObject by hand. The companion Parceler writes and reads an Android
 * Parcel. getAdditionalAttributeObject builds a fresh instance from a product response and an
 * optional article. The hand-written Parceler fixes the field order, so write and create must list
 * the fields in the same sequence.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

@Parcelize
class AddItemToCartAdditionalAttributes() : Parcelable {
    @SerializedName("label")
    var label: String? = null

    @SerializedName("model_id", alternate = ["modelId"])
    var modelId: String? = null

    @SerializedName("super_model_id", alternate = ["supermodelId"])
    var supermodelId: String? = null

    @SerializedName("seller_name")
    var sellerName: String? = null

    @SerializedName("brand_name")
    var brand: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("product_page_url")
    var productUrl: String? = null

    @SerializedName(value = "color", alternate = ["variant"])
    var variation: String? = null

    @SerializedName("size")
    var size: String? = null

    @SerializedName("categories")
    var categories: String? = null

    @SerializedName("origin")
    var origin: String? = null

    @SerializedName("detail")
    var detail: String? = null

    @SerializedName("bread_crumb_label")
    var breadCrumbLabel: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    /**
     * Ignores the receiver's own fields and returns a new object; label, categories, origin,
     * detail, breadCrumbLabel and quantity stay null.
     */
    fun getAdditionalAttributeObject(
        productResult: ProductResponseNew,
        toPostSize: ArticleNew?
    ): AddItemToCartAdditionalAttributes {
        return AddItemToCartAdditionalAttributes().apply {
            modelId = productResult.modelId
            supermodelId = productResult.superModelId
            sellerName = productResult.sellerName
            // Null when the product has no brand object.
            brand = productResult.brand?.brandName
            // imageUrl stays null if productImages is empty.
            imageUrl = productResult.productImages.firstOrNull()
            productUrl = productResult.productUrl
            variation = productResult.variant
            // Null when no article is passed.
            size = toPostSize?.itemSize
        }
    }

    /**
     * Keys match the SerializedName names except breadCrumbLabel, which is written under its
     * camel-case name instead of bread_crumb_label; variation goes out as color.
     */
    fun toJsonObject(): JsonObject {
        return with(JsonObject()) {
            addProperty("model_id", modelId)
            addProperty("label", label)
            addProperty("super_model_id", supermodelId)
            addProperty("seller_name", sellerName)
            addProperty("brand_name", brand)
            addProperty("image_url", imageUrl)
            addProperty("product_page_url", productUrl)
            addProperty("color", variation)
            addProperty("size", size)
            addProperty("categories", categories)
            addProperty("origin", origin)
            addProperty("detail", detail)
            addProperty("breadCrumbLabel", breadCrumbLabel)
            addProperty("quantity", quantity)
            // with returns its lambda's last expression, so the filled object must come last.
            this
        }
    }

    companion object : Parceler<AddItemToCartAdditionalAttributes> {
        /**
         * This order is the parcel layout, and create reads it back in the same order, so a new
         * field must be added at the same position in both.
         */
        override fun AddItemToCartAdditionalAttributes.write(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
            parcel.writeString(modelId)
            parcel.writeString(supermodelId)
            parcel.writeString(sellerName)
            parcel.writeString(brand)
            parcel.writeString(imageUrl)
            parcel.writeString(productUrl)
            parcel.writeString(variation)
            parcel.writeString(size)
            parcel.writeString(categories)
            parcel.writeString(origin)
            parcel.writeString(detail)
            parcel.writeString(breadCrumbLabel)
            // writeValue rather than writeInt keeps a null quantity null across the round trip.
            parcel.writeValue(quantity)
        }

        override fun create(parcel: Parcel): AddItemToCartAdditionalAttributes =
            AddItemToCartAdditionalAttributes().apply {
                label = parcel.readString()
                modelId = parcel.readString()
                supermodelId = parcel.readString()
                sellerName = parcel.readString()
                brand = parcel.readString()
                imageUrl = parcel.readString()
                productUrl = parcel.readString()
                variation = parcel.readString()
                size = parcel.readString()
                categories = parcel.readString()
                origin = parcel.readString()
                detail = parcel.readString()
                breadCrumbLabel = parcel.readString()
                // Reads the boxed Int or null that writeValue stored, and must stay the last read
                // to match write.
                quantity = parcel.readValue(Int::class.java.classLoader) as Int?
            }
    }
}
