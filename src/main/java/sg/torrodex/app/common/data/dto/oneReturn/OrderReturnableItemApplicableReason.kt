/*
 * Pairs a reason with the compensations allowed for it; both are optional and default to null.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OrderReturnableItemApplicableReason(

    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("allowed_compensations")
    val allowedCompensations: List<String>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the string, then the string list. writeStringList records a null list as length
        // -1, which createStringArrayList turns back into null, so both nulls survive the round
        // trip.
        parcel.writeString(reason)
        parcel.writeStringList(allowedCompensations)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderReturnableItemApplicableReason> {
        override fun createFromParcel(parcel: Parcel): OrderReturnableItemApplicableReason {
            // Reads in the same order as writeToParcel, since named arguments evaluate as written.
            return OrderReturnableItemApplicableReason(
                reason = parcel.readString(),
                allowedCompensations = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<OrderReturnableItemApplicableReason?> {
            return arrayOfNulls(size)
        }
    }
}
