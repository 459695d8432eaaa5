/*
 * Holds one availability entry that Gson reads from snake_case keys, and makes it Parcelable so it
 * can pass between Android components. writeToParcel and CREATOR.createFromParcel must use the
 * same field order: origin id, fulfiller id, the type list, then an option count followed by each
 * option, which OneFFAvailabilityOption writes itself. Any change on one side must be mirrored on
 * the other, or the later fields are read out of position.
 */
package sg.torrodex.app.common.data.dto.cart

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OneFFAvailability (
        @SerializedName("origin_id")
    val originId: String?,
        @SerializedName("fulfiller_id")
    val fulfillerId: String?,
        @SerializedName("fulfillment_types")
    val fullfillmentTypes: List<String>,
        @SerializedName("options")
    val fullfillmentOptions: List<OneFFAvailabilityOption>
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(originId)
            writeString(fulfillerId)
            writeStringList(fullfillmentTypes)
            // The count goes first because the options are nested Parcelables written inline, and
            // the reader has no other way to know how many follow.
            writeInt(fullfillmentOptions.size)
            fullfillmentOptions.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OneFFAvailability> {
        override fun createFromParcel(parcel: Parcel): OneFFAvailability {
            val originId = parcel.readString()
            val fulfillerId = parcel.readString()
            // The assertion holds because writeToParcel always writes this list from a non-null
            // property.
            val fullfillmentTypes = parcel.createStringArrayList()!!
            val optionsCount = parcel.readInt()
            // A count of 0 gives the empty range 1..0 and so an empty list, while a count of 3
            // reads three options in order.
            val options = (1..optionsCount).map {
                OneFFAvailabilityOption.CREATOR.createFromParcel(parcel)
            }
            return OneFFAvailability(
                    originId,
                    fulfillerId,
                    fullfillmentTypes,
                    options
            )
        }

        override fun newArray(size: Int): Array<OneFFAvailability?> {
            return arrayOfNulls(size)
        }
    }

}
