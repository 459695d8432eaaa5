/*
 * Carries one pickup point address, mapped from JSON by Gson field names, and copies its four
 * nullable strings to and from an Android Parcel.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PickupPointAddresse (
    @SerializedName("city") val city:String? = null,
    @SerializedName("country") val country:String? = null,
    @SerializedName("postcode") val postcode:String? = null,
    @SerializedName("street1") val street1:String? = null
):Parcelable {
    /**
     * Reads city, country, postcode and street1 in the order writeToParcel writes them. Because
     * all four are strings, swapping the order on either side would mix the fields without any
     * error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(postcode)
        parcel.writeString(street1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PickupPointAddresse> {
        override fun createFromParcel(parcel: Parcel): PickupPointAddresse {
            return PickupPointAddresse(parcel)
        }

        override fun newArray(size: Int): Array<PickupPointAddresse?> {
            return arrayOfNulls(size)
        }
    }
}
