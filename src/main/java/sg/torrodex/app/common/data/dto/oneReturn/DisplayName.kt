/*
 * Holds a localized name with its locale, an optional network detail URL and an optional
 * description, parsed from JSON by Gson and passed between Android components as a Parcelable.
 * Fields go into the parcel and come back out in one fixed order, so writeToParcel and the Parcel
 * constructor must change together.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DisplayName(val locale: String,
                  val name: String,
                  @SerializedName("network_detail_url") val networkDetailUrl :String?,
                  val description :String?) : Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them; a null locale or name read here
     * throws because of the !! checks.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locale)
        parcel.writeString(name)
        parcel.writeString(networkDetailUrl)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayName> {
        override fun createFromParcel(parcel: Parcel): DisplayName {
            return DisplayName(parcel)
        }

        override fun newArray(size: Int): Array<DisplayName?> {
            return arrayOfNulls(size)
        }
    }


}
