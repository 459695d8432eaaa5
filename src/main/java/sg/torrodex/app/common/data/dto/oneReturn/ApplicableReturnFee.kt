/*
 * Pairs a fee type string with an optional Cost and parcels them. It writes the type string, then
 * a 0 or 1 flag marking whether a Cost record follows.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

class ApplicableReturnFee(
    val type: String?,
    val cost: Cost?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // The flag tells the creator whether to read a Cost. Without it, a null cost could not be
        // told apart from whatever data comes next.
        if (cost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cost.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplicableReturnFee> {
            override fun createFromParcel(parcel: Parcel) = ApplicableReturnFee(
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Cost.CREATOR.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<ApplicableReturnFee?> = arrayOfNulls(size)
        }
    }
}
