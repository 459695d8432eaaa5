/*
 * Holds a delivery's tracking reference and URL, filled by Gson from JSON and parcelled as two
 * strings, reference first, an order that writeToParcel and the nested Creator must keep the same.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliveryTracking(
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("url")
    val url: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(reference)
        out.writeString(url)
    }

    class Creator: Parcelable.Creator<DeliveryTracking> {
        override fun createFromParcel(parcel: Parcel): DeliveryTracking {
            return DeliveryTracking(
                reference = parcel.readString(),
                url = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryTracking?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryTracking> = Creator()
    }
}
