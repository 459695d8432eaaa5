/*
 * Carries an optional amount and a status string, as Gson reads them from JSON, and passes them
 * between Android components as a Parcelable. writeToParcel and the private constructor must agree
 * field by field: amount first with its flag, then status.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PluginResult(
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("status")
    val status: String? = null
) : Parcelable {
    // Nullable values are preceded by a 0/1 presence flag
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val amountValue = amount
        // Without the flag, a null amount could not be told apart from a stored 0.0 when reading
        // back.
        if (amountValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amountValue)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PluginResult> {
            override fun createFromParcel(parcel: Parcel): PluginResult {
                return PluginResult(parcel)
            }

            override fun newArray(size: Int): Array<PluginResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
