/*
 * Carries three optional text attributes of a refund, filled by Gson from JSON and passed between
 * Android components as a Parcelable. RefundTransaction holds it as additionalAttributes and
 * writes it inline inside that object's own parcel.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class RefundAdditionalAttributes(
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("linked_transaction_reference") val linkedTransactionReference: String? = null,
    @SerializedName("status") val status: String? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * This order must match the private constructor: amount, then the linked reference, then
     * status. Every value is a String, so nulls survive the round trip without extra flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(linkedTransactionReference)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefundAdditionalAttributes> {
        override fun createFromParcel(parcel: Parcel): RefundAdditionalAttributes {
            return RefundAdditionalAttributes(parcel)
        }

        override fun newArray(size: Int): Array<RefundAdditionalAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
