/*
 * Holds one pickup point's opening and closing times, as Gson maps them from JSON, and lets them
 * travel between Android components as a Parcelable. The private parcel constructor reads the two
 * strings in the same order that writeToParcel writes them, closing first.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PickupPointOpeningHour(
    @SerializedName("closing")
    val closing: String? = null,
    @SerializedName("opening")
    val opening: String? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(closing)
        parcel.writeString(opening)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickupPointOpeningHour> {
            override fun createFromParcel(parcel: Parcel): PickupPointOpeningHour {
                return PickupPointOpeningHour(parcel)
            }

            override fun newArray(size: Int): Array<PickupPointOpeningHour?> {
                return arrayOfNulls(size)
            }
        }
    }
}
