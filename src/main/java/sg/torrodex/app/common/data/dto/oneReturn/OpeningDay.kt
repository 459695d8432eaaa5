/*
 * Pairs a day name with its opening hours. The parcel holds the day string, then the hour count,
 * then each OpeningHour, and they are read back in that order.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OpeningDay(
    @SerializedName("day_of_week")
    val dayOfWeek: String,
    @SerializedName("opening_hours")
    val openingHours: List<OpeningHour>,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayOfWeek)
        parcel.writeInt(openingHours.size)
        openingHours.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpeningDay> {
        override fun createFromParcel(parcel: Parcel): OpeningDay {
            // Arguments are evaluated in written order, so the string is read before the count. A
            // null string makes the !! throw, and a count of 0 gives an empty list.
            return OpeningDay(
                dayOfWeek = parcel.readString()!!,
                openingHours = ArrayList<OpeningHour>().apply {
                    repeat(parcel.readInt()) {
                        add(OpeningHour.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<OpeningDay?> {
            return arrayOfNulls(size)
        }
    }
}
