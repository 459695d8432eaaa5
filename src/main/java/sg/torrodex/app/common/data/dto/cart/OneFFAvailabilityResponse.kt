/*
 * Top-level availability answer for one SKU, read by Gson and made Parcelable down through
 * OneFFAvailability, its options and their prices. The parcel layout is skuType, then skuId, then
 * an availability count, then each availability written in turn. uniqueId builds a key from the
 * SKU id and the first option found in the first availability.
 */
package sg.torrodex.app.common.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OneFFAvailabilityResponse(
        @SerializedName("sku_type")
        val skuType: String?,
        @SerializedName("sku_id")
        val skuId: String?,
        @SerializedName("availabilities")
        val availabilities: List<OneFFAvailability>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // skuId followed by the option id of the first option of the first availability, if any
    val uniqueId: String?
        get() {
            var id = skuId
            if (availabilities.isNotEmpty()) {
                val options = availabilities.first().fullfillmentOptions
                if (options.isNotEmpty()) {
                    // String?.plus turns a null on either side into the text "null". So skuId "A1"
                    // with optionId "O7" gives "A1O7", and a null optionId gives "A1null".
                    id = id + options.first().optionId
                }
            }
            return id
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(skuType)
            writeString(skuId)
            writeInt(availabilities.size)
            availabilities.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<OneFFAvailabilityResponse> {
        override fun createFromParcel(parcel: Parcel): OneFFAvailabilityResponse {
            val skuType = parcel.readString()
            val skuId = parcel.readString()
            // A count of 0 makes 1..0 empty, so the result is an empty availability list.
            val availabilities = (1..parcel.readInt()).map {
                OneFFAvailability.CREATOR.createFromParcel(parcel)
            }
            return OneFFAvailabilityResponse(
                    skuType,
                    skuId,
                    availabilities
            )
        }

        override fun newArray(size: Int): Array<OneFFAvailabilityResponse?> {
            return arrayOfNulls(size)
        }
    }
}
