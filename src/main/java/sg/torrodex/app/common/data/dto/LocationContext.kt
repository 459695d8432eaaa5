/*
 * Gson model of a location query with postal code, country, radius and coordinates. Its Parcel
 * form is one marker int, which createFromParcel reads back before it returns a new instance whose
 * fields are all null.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LocationContext : Parcelable {
    @SerializedName("postal_code")
    var postalCode: String? = null
    @SerializedName("country")
    var country: String? = null
    @SerializedName("radius")
    var radius: Long? = null
    @SerializedName("coordinates")
    var coordinates: Coordinates? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // createFromParcel must read this int back so that the parcel position stays lined up for
        // anything written after it.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationContext> =
                object : Parcelable.Creator<LocationContext> {
                    override fun createFromParcel(`in`: Parcel): LocationContext {
                        `in`.readInt()
                        return LocationContext()
                    }

                    override fun newArray(size: Int): Array<LocationContext?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
