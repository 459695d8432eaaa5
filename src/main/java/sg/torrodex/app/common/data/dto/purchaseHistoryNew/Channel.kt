/*
 * Holds an optional reference and type code that Gson fills from JSON, writes both as nullable
 * strings to a Parcel, and rebuilds a new instance from them through the companion CREATOR.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Channel(
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reference)
        parcel.writeString(typeCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            // The order must match writeToParcel, reference first and then typeCode, since the
            // values are read by position only.
            return Channel(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
