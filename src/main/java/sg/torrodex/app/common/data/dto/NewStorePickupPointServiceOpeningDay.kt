/*
 * Describes one weekday of a pickup point's schedule as Gson fills it from JSON, with that day's
 * hours as a nested list. Its parcel form is a single int that writeToParcel writes and CREATOR
 * reads back in the same order.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import com.google.gson.annotations.SerializedName

class NewStorePickupPointServiceOpeningDay : Parcelable {

    @SerializedName("day_of_week")
    var dayOfWeek: String? = null

    @SerializedName("pickup_point_opening_hours")
    var pickupPointOpeningHours: List<NewStorePickupPointServiceOpeningHour>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<NewStorePickupPointServiceOpeningDay> =
            object : Creator<NewStorePickupPointServiceOpeningDay> {
                override fun createFromParcel(source: Parcel): NewStorePickupPointServiceOpeningDay {
                    // Consumes the int written by writeToParcel so the read position matches, then
                    // builds the instance with its default values.
                    source.readInt()
                    return NewStorePickupPointServiceOpeningDay()
                }

                override fun newArray(size: Int): Array<NewStorePickupPointServiceOpeningDay?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
