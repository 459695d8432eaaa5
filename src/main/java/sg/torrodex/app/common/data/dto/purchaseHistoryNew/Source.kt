/*
 * Groups an optional Application, an optional Channel and a merchant ID read from JSON. It parcels
 * them by writing an int flag before each nested object and handing the object to its own
 * writeToParcel. Reading mirrors this: each flag decides whether the matching CREATOR is called,
 * so flags and payloads must stay in step.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Source(
    @SerializedName("application")
    val application: Application? = null,
    @SerializedName("channel")
    val channel: Channel? = null,
    @SerializedName("merchant_id")
    val merchantId: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Source> {
        override fun createFromParcel(parcel: Parcel): Source {
            return Source(parcel)
        }

        override fun newArray(size: Int): Array<Source?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable nested objects are preceded by an int presence marker.
    private constructor(parcel: Parcel) : this(
        application = if (parcel.readInt() == 0) null else Application.CREATOR.createFromParcel(parcel),
        channel = if (parcel.readInt() != 0) Channel.CREATOR.createFromParcel(parcel) else null,
        merchantId = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (application == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            application.writeToParcel(parcel, flags)
        }
        // Channel gets its own flag. The reader treats any non-zero value as present for channel
        // and only 0 as absent for application, so the 1 written here passes either test.
        if (channel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channel.writeToParcel(parcel, flags)
        }
        // The merchant ID comes last and needs no flag because writeString carries null.
        parcel.writeString(merchantId)
    }
}
