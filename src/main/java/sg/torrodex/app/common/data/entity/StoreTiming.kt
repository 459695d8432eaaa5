/*
 * Holds one day's opening and closing values as strings, read from JSON by Gson and carried in a
 * Parcel as an entry of StoreNew.workingHours. The fields are written and read in the order day,
 * open, close.
 */
package sg.torrodex.app.common.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreTiming(
    @SerializedName("day")
    val day: Int,
    @SerializedName("open")
    val open: String,
    @SerializedName("close")
    val close: String
) : Parcelable {
    /**
     * open and close are read with !!, so a null string in either slot of the Parcel throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(day)
            writeString(open)
            writeString(close)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreTiming> {
        override fun createFromParcel(parcel: Parcel): StoreTiming {
            return StoreTiming(parcel)
        }

        override fun newArray(size: Int): Array<StoreTiming?> {
            return arrayOfNulls(size)
        }
    }
}
