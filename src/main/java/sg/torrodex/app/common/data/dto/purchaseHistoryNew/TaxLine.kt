/*
 * Holds an optional amount, rate and sub type code plus a required type code, read by Gson and
 * carried through a Parcel. The nullable Double needs a marker because Parcel has no nullable
 * double, while the strings go straight through writeString.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TaxLine(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("rate")
    val rate: String? = null,
    @SerializedName("sub_type_code")
    val subTypeCode: String? = null,
    @SerializedName("type_code")
    val typeCode: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TaxLine> {
        override fun createFromParcel(parcel: Parcel): TaxLine {
            return TaxLine(parcel)
        }

        override fun newArray(size: Int): Array<TaxLine?> {
            return arrayOfNulls(size)
        }
    }

    // The amount is preceded by an int presence marker.
    private constructor(parcel: Parcel) : this(
        amount = if (parcel.readInt() == 0) null else parcel.readDouble(),
        rate = parcel.readString(),
        subTypeCode = parcel.readString(),
        typeCode = parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(rate)
        parcel.writeString(subTypeCode)
        // typeCode is non-null, so a string is always written here, and the constructor's !!
        // relies on that; a Parcel not laid out by this method could make that read throw.
        parcel.writeString(typeCode)
    }
}
