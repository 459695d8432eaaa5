/*
 * Describes the payment transaction behind a refund, which Gson parses and which is parcelled as
 * part of PaymentRefund. Its parcel layout puts the nested RefundAdditionalAttributes first, then
 * the amount, then four strings. writeToParcel and the private constructor must keep this order
 * exactly, because PaymentRefund reads these bytes inline from the middle of its own parcel and
 * would misread every later field if the two drifted apart.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefundTransaction(
    @SerializedName("additional_attributes") val additionalAttributes: RefundAdditionalAttributes? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("creation_date_time") val creationDateTime: String? = null,
    @SerializedName("reference") val reference: String? = null,
    @SerializedName("status_code") val statusCode: String? = null,
    @SerializedName("update_date_time") val updateDateTime: String? = null
) : Parcelable {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else RefundAdditionalAttributes.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * With attributes and amount both null, the layout starts 0, 0. With both present, it starts
     * 1, the three attribute strings, 1, and then the double.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (additionalAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            additionalAttributes.writeToParcel(parcel, flags)
        }
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(creationDateTime)
        parcel.writeString(reference)
        parcel.writeString(statusCode)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * PaymentRefund calls createFromParcel directly, after it has already consumed the presence
     * flag for this object.
     */
    companion object CREATOR : Parcelable.Creator<RefundTransaction> {
        override fun createFromParcel(parcel: Parcel): RefundTransaction {
            return RefundTransaction(parcel)
        }

        override fun newArray(size: Int): Array<RefundTransaction?> {
            return arrayOfNulls(size)
        }
    }
}
