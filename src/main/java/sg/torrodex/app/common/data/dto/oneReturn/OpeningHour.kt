/*
 * Holds an opening value and a closing value as two ints, parcelled in that order.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

class OpeningHour(
    val opening : Int,
    val closing : Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(opening)
        parcel.writeInt(closing)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpeningHour> {
        override fun createFromParcel(parcel: Parcel): OpeningHour {
            // Arguments evaluate left to right, so the first int read becomes opening and the
            // second becomes closing, matching writeToParcel.
            return OpeningHour(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<OpeningHour?> {
            return arrayOfNulls(size)
        }
    }
}
