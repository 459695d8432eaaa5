/*
 * Models one refund record that Gson fills from snake_case JSON keys, and carries it between
 * Android components as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * private parcel constructor must visit the seven fields in exactly the same order. The nested
 * RefundTransaction is written and read inline by its own parcel code, so its layout becomes part
 * of this one.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentRefund(
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("change_request_id") val changeRequestId: String? = null,
    @SerializedName("creation_date_time") val creationDateTime: String? = null,
    @SerializedName("linked_request_id") val linkedRequestId: String? = null,
    @SerializedName("reason_code") val reasonCode: String? = null,
    @SerializedName("transaction") val transaction: RefundTransaction? = null,
    @SerializedName("update_date_time") val updateDateTime: String? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) RefundTransaction.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    )

    /**
     * A null amount writes only the flag 0, while 12.5 writes 1 and then 12.5, so the reader
     * consumes the double only after it has seen the 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(changeRequestId)
        parcel.writeString(creationDateTime)
        parcel.writeString(linkedRequestId)
        parcel.writeString(reasonCode)
        // Strings need no flag because writeString records null itself. The nested object does
        // need one, since otherwise the reader would try to read its fields from a block that was
        // never written.
        if (transaction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            transaction.writeToParcel(parcel, flags)
        }
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentRefund> {
        override fun createFromParcel(parcel: Parcel): PaymentRefund {
            return PaymentRefund(parcel)
        }

        override fun newArray(size: Int): Array<PaymentRefund?> {
            return arrayOfNulls(size)
        }
    }
}
