/*
 * Holds a reference, an id and an optional amount that Gson parses from JSON, and moves them
 * between Android components as a Parcelable. The amount comes last here, so its flag is written
 * after the two strings and must be read back after them.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TempModel(
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("amount")
    val amount: Double? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reference)
        parcel.writeString(id)
        // A presence flag precedes the nullable amount
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TempModel> {
        override fun createFromParcel(parcel: Parcel): TempModel {
            // Reads must follow the write order exactly, because swapping two reads would shift
            // every later value by one field.
            return TempModel(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<TempModel?> {
            return arrayOfNulls(size)
        }
    }
}
