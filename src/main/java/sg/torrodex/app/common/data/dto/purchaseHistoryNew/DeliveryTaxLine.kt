/*
 * Holds one tax line of a delivery, an amount with its rate and type codes, mapped from JSON by
 * Gson and parcelled field by field through writeToParcel and the nested Creator.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliveryTaxLine(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("rate")
    val rate: String? = null,
    @SerializedName("sub_type_code")
    val subTypeCode: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A Parcel cannot hold a null Double, so an int flag goes first: an amount of 7.5 writes 1
        // then 7.5, while null writes just 0.
        if(amount == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(amount)
        }
        out.writeString(rate)
        out.writeString(subTypeCode)
        out.writeString(typeCode)

    }

    class Creator: Parcelable.Creator<DeliveryTaxLine> {
        override fun createFromParcel(parcel: Parcel): DeliveryTaxLine {
            // The flag is read before the double, and any nonzero flag counts as present; the
            // three strings then follow in their write order.
            return DeliveryTaxLine(
                amount = if(parcel.readInt() == 0) null else parcel.readDouble(),
                rate = parcel.readString(),
                subTypeCode = parcel.readString(),
                typeCode = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryTaxLine?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryTaxLine> = Creator()
    }
}
