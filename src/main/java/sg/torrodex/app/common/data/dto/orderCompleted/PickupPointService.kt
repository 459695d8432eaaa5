/*
 * Describes a pickup point service, with its type and an optional list of opening days, as Gson
 * maps them from JSON. For parceling, writeToParcel writes the days list and then the type. The
 * private constructor reads them back in that same order. Each day is handed to
 * PickupPointOpeningDay's own writeToParcel and CREATOR, so this class's format depends on that
 * one.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PickupPointService(
    @SerializedName("pickup_point_opening_days")
    val pickupPointOpeningDays: List<PickupPointOpeningDay>? = null,
    @SerializedName("service_type")
    val serviceType: String? = null
) : Parcelable {
    // The list is preceded by a 0/1 presence flag, then its size
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            PickupPointOpeningDay.CREATOR.createFromParcel(parcel)
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val openingDays = pickupPointOpeningDays
        // A null list and an empty list stay distinct: null writes only the flag 0, while an empty
        // list writes 1 and then size 0.
        if (openingDays == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(openingDays.size)
            for (day in openingDays) {
                day.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(serviceType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickupPointService> {
            override fun createFromParcel(parcel: Parcel): PickupPointService {
                return PickupPointService(parcel)
            }

            override fun newArray(size: Int): Array<PickupPointService?> {
                return arrayOfNulls(size)
            }
        }
    }
}
