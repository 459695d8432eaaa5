/*
 * Describes a purchase adjustment with an optional amount plus message, reason, reference and type
 * codes, filled by Gson from snake_case keys. Parcelling writes a presence int before the amount,
 * since writeDouble takes no null. Creator reads the same sequence back.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Adjustment(
        @SerializedName("amount")
        val amount: Double? = null,
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("reason_code")
        val reasonCode: String? = null,
        @SerializedName("reference")
        val reference: String? = null,
        @SerializedName("type_code")
        val typeCode: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Presence flag precedes the optional amount
            if (amount == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(amount)
            }
            writeString(message)
            writeString(reasonCode)
            writeString(reference)
            writeString(typeCode)
        }
    }

    class Creator : Parcelable.Creator<Adjustment> {
        /**
         * A flag of 0 yields a null amount without reading a double. Any other value reads the
         * double, so 1 then 2.5 gives amount 2.5. The four strings follow in write order.
         */
        override fun createFromParcel(source: Parcel): Adjustment = Adjustment(
                if (source.readInt() == 0) null else source.readDouble(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Adjustment?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Adjustment> = Creator()
    }
}
