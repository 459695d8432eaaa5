/*
 * Carries one tax line that Gson fills from the snake_case JSON keys, and passes it between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * four fields in the same order: amount first, then rate, subTypeCode and typeCode.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TaxLineXXXX(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("rate")
    val rate: String? = null,
    @SerializedName("sub_type_code")
    val subTypeCode: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the nullable amount
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(rate)
        parcel.writeString(subTypeCode)
        parcel.writeString(typeCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxLineXXXX> {
        override fun createFromParcel(parcel: Parcel): TaxLineXXXX {
            // Arguments are read in constructor order, which matches the write order, and a flag
            // of 0 yields a null amount without reading any double.
            return TaxLineXXXX(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TaxLineXXXX?> {
            return arrayOfNulls(size)
        }
    }
}
