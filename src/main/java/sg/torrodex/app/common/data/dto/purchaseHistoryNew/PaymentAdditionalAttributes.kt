/*
 * Holds one optional payment label that Gson reads from the JSON key method_label, and lets it
 * move between Android components as a Parcelable. writeToParcel writes the label as a single
 * string, and the private parcel constructor reads it back from that same position.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PaymentAdditionalAttributes(
    @SerializedName("method_label") val methodLabel: String? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(methodLabel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentAdditionalAttributes> {
        override fun createFromParcel(parcel: Parcel): PaymentAdditionalAttributes {
            return PaymentAdditionalAttributes(parcel)
        }

        override fun newArray(size: Int): Array<PaymentAdditionalAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
