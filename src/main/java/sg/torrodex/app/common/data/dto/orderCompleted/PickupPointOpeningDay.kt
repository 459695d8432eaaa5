/*
 * Carries one day of a pickup point's opening hours, mapped from JSON by Gson field names, and
 * copies it to and from an Android Parcel. It writes the day name, then a null flag, a count and
 * each PickupPointOpeningHour record.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PickupPointOpeningDay (
    @SerializedName("day_of_week") val dayOfWeek:String? = null,
    @SerializedName("pickup_point_opening_hours") val pickupPointOpeningHours:List<PickupPointOpeningHour>? = null
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else
            ArrayList<PickupPointOpeningHour>().apply {
                repeat(parcel.readInt()) {
                    add(PickupPointOpeningHour.CREATOR.createFromParcel(parcel))
                }
            }
        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayOfWeek)
        if(pickupPointOpeningHours == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pickupPointOpeningHours!!.size)
            pickupPointOpeningHours!!.forEach { it.writeToParcel(parcel,flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickupPointOpeningDay> {
        override fun createFromParcel(parcel: Parcel): PickupPointOpeningDay {
            return PickupPointOpeningDay(parcel)
        }

        override fun newArray(size: Int): Array<PickupPointOpeningDay?> {
            return arrayOfNulls(size)
        }
    }
}
