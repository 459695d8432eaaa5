/*
 * Holds an optional method reference and name that Gson reads from the keys method_reference and
 * name, and flattens both nullable strings into a Parcel so the object can travel in an Intent or
 * Bundle.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Carrier(
    @SerializedName("method_reference")
    val methodReference: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(methodReference)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Carrier> {
        override fun createFromParcel(parcel: Parcel): Carrier {
            // Arguments are read in the order writeToParcel wrote them, because Parcel strings
            // carry no field names and swapping either side would swap the two values.
            return Carrier(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Carrier?> {
            return arrayOfNulls(size)
        }
    }
}
