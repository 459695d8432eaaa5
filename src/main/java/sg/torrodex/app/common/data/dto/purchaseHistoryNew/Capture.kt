/*
 * Holds one optional type code that Gson reads from the JSON key type_code, and makes it
 * Parcelable by writing that single nullable string to a Parcel.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Capture(
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Capture> {
        override fun createFromParcel(parcel: Parcel): Capture {
            // Reads back the one string writeToParcel wrote, so a null written there comes back as
            // null.
            return Capture(parcel.readString())
        }

        override fun newArray(size: Int): Array<Capture?> {
            return arrayOfNulls(size)
        }
    }
}
