/*
 * Carries a pair of optional integers that Gson reads from closed_from and closed_to, and that
 * Android can pass between components as a Parcelable. writeToParcel and createFromParcel must
 * keep the same field order, because the parcel holds only raw ints with no names.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ClosingPeriod(
    @SerializedName("closed_from") val closedFrom: Int?,
    @SerializedName("closed_to") val closedTo: Int?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable Int is written as a presence flag and then its value, so closedFrom 9 with
        // closedTo null writes 1, 9, 0.
        if (closedFrom == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(closedFrom)
        }
        if (closedTo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(closedTo)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClosingPeriod> {
        override fun createFromParcel(parcel: Parcel): ClosingPeriod {
            return ClosingPeriod(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ClosingPeriod?> {
            return arrayOfNulls(size)
        }
    }
}
