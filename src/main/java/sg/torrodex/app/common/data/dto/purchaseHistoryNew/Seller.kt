/*
 * Holds two optional reference strings read from JSON by Gson and lets them travel through an
 * Android Parcel. The private Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Seller(
    @SerializedName("item_reference")
    val itemReference: String? = null,
    @SerializedName("reference")
    val reference: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Seller> {
        override fun createFromParcel(parcel: Parcel): Seller {
            return Seller(parcel)
        }

        override fun newArray(size: Int): Array<Seller?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the item reference first, then the reference, matching writeToParcel; swapping either
     * side would put each value into the other field.
     */
    private constructor(parcel: Parcel) : this(
        itemReference = parcel.readString(),
        reference = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemReference)
        parcel.writeString(reference)
    }
}
