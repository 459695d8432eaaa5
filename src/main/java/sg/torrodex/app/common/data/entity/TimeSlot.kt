/*
 * Wraps one nullable string and carries it in a Parcel as a single string. It is read back without
 * !!, so a null value survives the round trip as null.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

class TimeSlot(
    var timeSlot: String?
) :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timeSlot)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeSlot> {
        override fun createFromParcel(parcel: Parcel): TimeSlot {
            return TimeSlot(parcel)
        }

        override fun newArray(size: Int): Array<TimeSlot?> {
            return arrayOfNulls(size)
        }
    }
}
