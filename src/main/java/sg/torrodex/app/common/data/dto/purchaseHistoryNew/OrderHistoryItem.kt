/*
 * Describes one purchased line of an order, mapped from JSON by Gson, with a helper that turns its
 * two prices into a percentage off. Parcel support writes the strings directly, and writes each
 * nullable number as a presence flag followed by its value. createFromParcel reads the same
 * sequence back field by field, so the two methods must keep an identical order.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderHistoryItem(
    @SerializedName("optionId")
    val optionId: String?,
    @SerializedName("modelId")
    val modelId: String?,
    @SerializedName("skuId")
    val skuId: String?,
    @SerializedName("quantity")
    val quantity: Int?,
    @SerializedName("quantityReturned")
    val quantityReturned: Int?,
    @SerializedName("originalPrice")
    val originalPrice: Double?,
    @SerializedName("discount")
    val discount: Double?,
    @SerializedName("currentPrice")
    val currentPrice: Double?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("pictureUrl")
    val pictureUrl: String?,
    @SerializedName("size")
    val size: String?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("url")
    val productUrl: String?
): Parcelable {
    /**
     * The result is (originalPrice - currentPrice) * 100 / originalPrice, with null prices treated
     * as 0.0, and the stored discount field is not used. For example, 50.0 and 40.0 give 10.0 *
     * 100 / 50.0 = 20.0. When originalPrice is null or 0.0, the Double division does not throw but
     * yields NaN or an infinity.
     */
    fun findDiscountPercentage(): Double {
        return (((originalPrice ?: 0.0) - (currentPrice ?: 0.0)) * 100) / (originalPrice ?: 0.0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionId)
        parcel.writeString(modelId)
        parcel.writeString(skuId)
        // writeInt and writeDouble cannot carry null, so a 0 flag marks null and nothing more is
        // written. Otherwise 1 is followed by the value, so quantity 3 writes 1 and then 3.
        if (quantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        }
        if (quantityReturned == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantityReturned)
        }
        if (originalPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(originalPrice)
        }
        if (discount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(discount)
        }
        if (currentPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(currentPrice)
        }
        parcel.writeString(name)
        parcel.writeString(pictureUrl)
        parcel.writeString(size)
        parcel.writeString(color)
        parcel.writeString(brand)
        parcel.writeString(productUrl)
    }

    companion object CREATOR : Parcelable.Creator<OrderHistoryItem> {
        override fun createFromParcel(parcel: Parcel): OrderHistoryItem {
            val optionId = parcel.readString()
            val modelId = parcel.readString()
            val skuId = parcel.readString()
            // Each flag is read first, and only a nonzero flag triggers the second read, mirroring
            // writeToParcel. One extra or missing read would shift every later field.
            val quantity = if (parcel.readInt() == 0) null else parcel.readInt()
            val quantityReturned = if (parcel.readInt() == 0) null else parcel.readInt()
            val originalPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
            val discount = if (parcel.readInt() == 0) null else parcel.readDouble()
            val currentPrice = if (parcel.readInt() == 0) null else parcel.readDouble()
            val name = parcel.readString()
            val pictureUrl = parcel.readString()
            val size = parcel.readString()
            val color = parcel.readString()
            val brand = parcel.readString()
            val productUrl = parcel.readString()

            // The arguments follow the constructor's parameter order, not the JSON key order, and
            // productUrl comes from the key url.
            return OrderHistoryItem(
                optionId,
                modelId,
                skuId,
                quantity,
                quantityReturned,
                originalPrice,
                discount,
                currentPrice,
                name,
                pictureUrl,
                size,
                color,
                brand,
                productUrl
            )
        }

        override fun newArray(size: Int): Array<OrderHistoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
