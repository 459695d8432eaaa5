/*
 * Carries optional extra details of a delivery line item, read from JSON by Gson and passed
 * between Android components as a Parcelable. writeToParcel and the nested Creator move all eight
 * strings to and from a Parcel, and must read them back in the exact order they were written.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The modelId key may arrive as modelId or model_id, and variant as variant, variation or color; a
 * field whose key is missing stays null.
 */
data class DeliveryLineItemAdditionalAttributes(
    @SerializedName("brand_name")
    val brandName: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName(value = "modelId", alternate = ["model_id"])
    val modelId: String? = null,
    @SerializedName("product_page_url")
    val productPageUrl: String? = null,
    @SerializedName("seller_name")
    val sellerName: String? = null,
    @SerializedName("size")
    val size: String? = null,
    @SerializedName("supermodelId")
    val supermodelId: String? = null,
    @SerializedName(value = "variant", alternate = ["variation", "color"])
    val variant: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel stores values by position, not by name, so this order must match createFromParcel
     * exactly or fields come back shifted.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(brandName)
        out.writeString(imageUrl)
        out.writeString(modelId)
        out.writeString(productPageUrl)
        out.writeString(sellerName)
        out.writeString(size)
        out.writeString(supermodelId)
        out.writeString(variant)
    }

    class Creator: Parcelable.Creator<DeliveryLineItemAdditionalAttributes> {
        override fun createFromParcel(parcel: Parcel): DeliveryLineItemAdditionalAttributes {
            return DeliveryLineItemAdditionalAttributes(
                brandName = parcel.readString(),
                imageUrl = parcel.readString(),
                modelId = parcel.readString(),
                productPageUrl = parcel.readString(),
                sellerName = parcel.readString(),
                size = parcel.readString(),
                supermodelId = parcel.readString(),
                variant = parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the given size for the runtime to fill with unparcelled
         * items.
         */
        override fun newArray(size: Int): Array<DeliveryLineItemAdditionalAttributes?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryLineItemAdditionalAttributes> = Creator()
    }
}
