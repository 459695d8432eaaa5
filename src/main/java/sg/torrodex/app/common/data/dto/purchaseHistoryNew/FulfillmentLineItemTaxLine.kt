/*
 * Holds one tax entry of a fulfillment line item, parsed by Gson and passed through a Parcel. The
 * nullable amount and rate are each written after an int presence flag, where 0 means null and 1
 * means a value follows. The two strings are written directly. createFromParcel must read the
 * fields in the same order they are written.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FulfillmentLineItemTaxLine(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("rate")
    val rate: TempModel? = null,
    @SerializedName("sub_type_code")
    val subTypeCode: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeDouble cannot record null, so the flag is needed. For example, a null amount writes
        // only a 0, and the reader then skips readDouble and goes on to the rate flag.
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        if (rate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The rate is written inline through TempModel's own writeToParcel, so the reader
            // rebuilds it with TempModel.CREATOR.
            rate.writeToParcel(parcel, flags)
        }
        parcel.writeString(subTypeCode)
        parcel.writeString(typeCode)
    }

    companion object CREATOR : Parcelable.Creator<FulfillmentLineItemTaxLine> {
        override fun createFromParcel(parcel: Parcel): FulfillmentLineItemTaxLine {
            return FulfillmentLineItemTaxLine(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else TempModel.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FulfillmentLineItemTaxLine?> {
            return arrayOfNulls(size)
        }
    }
}
