/*
 * Describes one fulfillment option, with its seller, quantity, zones and prices, read by Gson from
 * snake_case keys and made Parcelable for Android. createFromParcel reads fields back in exactly
 * the order writeToParcel emits them. The price list is written and read by
 * OneFFAvailabilityPrice. The nullable quantity and the price list each add an extra int to the
 * layout.
 */
package sg.torrodex.app.common.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OneFFAvailabilityOption(
        @SerializedName("option_id")
        val optionId: String?,
        @SerializedName("seller_id")
        val sellerId: String?,
        @SerializedName("quantity_type")
        val quantityType: String?,
        @SerializedName("quantity")
        val quantity: Int?,
        @SerializedName("zone_ids")
        val zoneIds: List<String>,
        @SerializedName("prices")
        val prices: List<OneFFAvailabilityPrice>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(optionId)
            writeString(sellerId)
            writeString(quantityType)
            // A nullable Int has no direct parcel write, so a flag int goes first: 0 means null
            // and 1 means a value follows. For example, quantity 5 writes 1 then 5.
            if (quantity == null) writeInt(0) else {
                writeInt(1); writeInt(quantity)
            }
            writeStringList(zoneIds)
            writeInt(prices.size)
            prices.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<OneFFAvailabilityOption> {
        override fun createFromParcel(parcel: Parcel): OneFFAvailabilityOption {
            val optionId = parcel.readString()
            val sellerId = parcel.readString()
            val quantityType = parcel.readString()
            // The value is read only when the flag is nonzero, which mirrors the write so that
            // zoneIds and prices stay aligned.
            val quantity = if (parcel.readInt() == 0) null else parcel.readInt()
            val zoneIds = parcel.createStringArrayList()!!
            // The price count comes before the prices, and a count of 0 yields the empty range
            // 1..0 and an empty list.
            val prices = (1..parcel.readInt()).map { OneFFAvailabilityPrice.CREATOR.createFromParcel(parcel) }
            return OneFFAvailabilityOption(
                    optionId,
                    sellerId,
                    quantityType,
                    quantity,
                    zoneIds,
                    prices
            )
        }

        override fun newArray(size: Int): Array<OneFFAvailabilityOption?> {
            return arrayOfNulls(size)
        }
    }
}
