/*
 * Carries a profile's channel, id and type strings, mapped from JSON by Gson and copied through
 * Android parcels.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Profile(
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("profile_id")
    val profileId: String? = null,
    @SerializedName("type")
    val type: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nulls need no flag because writeString stores them directly; channel, profileId and type
        // must stay in this order for createFromParcel.
        parcel.writeString(channel)
        parcel.writeString(profileId)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Profile> {
        override fun createFromParcel(parcel: Parcel): Profile {
            // Reads positionally, so the first string read always becomes channel.
            return Profile(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Profile?> {
            return arrayOfNulls(size)
        }
    }
}
