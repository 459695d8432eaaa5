package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TimeWindow(
    @SerializedName("time_from")
    val timeFrom: String? = null,
    @SerializedName("time_to")
    val timeTo: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(timeFrom)
        parcel.writeString(timeTo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeWindow> {
        override fun createFromParcel(parcel: Parcel): TimeWindow {
            return TimeWindow(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TimeWindow?> {
            return arrayOfNulls(size)
        }
    }
}
