/*
 * Carries the channel, currency and reference strings of a pricing context, mapped from JSON by
 * Gson and copied through Android parcels.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PricingContext(
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("currency")
    val currency: String? = null,
    @SerializedName("reference")
    val reference: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString records null itself, so no presence flags are needed; the write order here
        // must match the argument order in createFromParcel.
        parcel.writeString(channel)
        parcel.writeString(currency)
        parcel.writeString(reference)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PricingContext> {
        override fun createFromParcel(parcel: Parcel): PricingContext {
            return PricingContext(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PricingContext?> {
            return arrayOfNulls(size)
        }
    }
}
