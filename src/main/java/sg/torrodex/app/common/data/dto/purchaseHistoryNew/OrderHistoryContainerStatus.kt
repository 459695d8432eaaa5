/*
 * Holds one status entry of three strings that Gson fills from JSON, and passes it between Android
 * components as a Parcelable by writing the strings in a fixed order that createFromParcel reads
 * back.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderHistoryContainerStatus(
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("description")
    val description: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the three readString calls in createFromParcel, because
        // swapping two lines would silently swap the field values.
        parcel.writeString(createdAt)
        parcel.writeString(status)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<OrderHistoryContainerStatus> {
        override fun createFromParcel(parcel: Parcel): OrderHistoryContainerStatus {
            return OrderHistoryContainerStatus(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderHistoryContainerStatus?> {
            return arrayOfNulls(size)
        }
    }
}
