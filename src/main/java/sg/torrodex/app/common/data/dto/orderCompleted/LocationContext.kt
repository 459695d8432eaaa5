/*
 * Holds a location's coordinates, country and search radius, filled from JSON by Gson and passed
 * between Android components as a Parcelable. The parcel layout is a flag plus Coordinates, then
 * the country string, then a flag plus the radius int, and createFromParcel reads in that order.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LocationContext(
    @SerializedName("coordinates")
    val coordinates: Coordinates? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("radius")
    val radius: Int? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LocationContext> {
        override fun createFromParcel(parcel: Parcel): LocationContext {
            // For example, null coordinates with radius 5 are written as 0, country, 1, 5; reading
            // 0 skips Coordinates, then country is read, then flag 1 leads to reading 5.
            return LocationContext(
                parcel.readInt().let { if(it==0) null else Coordinates.CREATOR.createFromParcel(parcel)},
                parcel.readString(),
                parcel.readInt().let { if(it==0) null else parcel.readInt()}
            )
        }

        override fun newArray(size: Int): Array<LocationContext?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        coordinates.let {
            if (it==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(country)
        // A bare writeInt cannot express a null Int, so radius gets the same presence flag as the
        // nested object.
        radius.let {
            if (it==null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(it)
            }
        }
    }
}
