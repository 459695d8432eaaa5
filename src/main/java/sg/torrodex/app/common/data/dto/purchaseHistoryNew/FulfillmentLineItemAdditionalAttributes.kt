/*
 * Holds extra display details for a fulfilled order line item, parsed by Gson from JSON keys that
 * mix snake_case and camelCase. Every field is a nullable String that defaults to null when its
 * key is absent. The object can be passed through an Android Parcel: writeToParcel writes the
 * eight strings in declaration order, and CREATOR reads them back in that same order into the
 * constructor.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FulfillmentLineItemAdditionalAttributes(
    @SerializedName("brand_name")
    val brandName: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("modelId")
    val modelId: String? = null,
    @SerializedName("product_page_url")
    val productPageUrl: String? = null,
    @SerializedName("seller_name")
    val sellerName: String? = null,
    @SerializedName("size")
    val size: String? = null,
    @SerializedName("supermodelId")
    val supermodelId: String? = null,
    @SerializedName("variant")
    val variant: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All eight values are strings, so writing them in a different order than createFromParcel
     * reads them would not fail; the values would silently land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandName)
        parcel.writeString(imageUrl)
        parcel.writeString(modelId)
        parcel.writeString(productPageUrl)
        parcel.writeString(sellerName)
        parcel.writeString(size)
        parcel.writeString(supermodelId)
        parcel.writeString(variant)
    }

    companion object CREATOR : Parcelable.Creator<FulfillmentLineItemAdditionalAttributes> {
        /**
         * Each readString result is passed by position, so the first read becomes brandName and
         * the eighth becomes variant.
         */
        override fun createFromParcel(parcel: Parcel): FulfillmentLineItemAdditionalAttributes {
            return FulfillmentLineItemAdditionalAttributes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls, which Parcelable.Creator expects for later filling.
         */
        override fun newArray(size: Int): Array<FulfillmentLineItemAdditionalAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
