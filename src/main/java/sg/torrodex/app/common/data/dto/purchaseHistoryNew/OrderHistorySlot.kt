/*
 * Carries a delivery slot as four nullable strings for date and time bounds, read from JSON by
 * Gson and passed between Android components as a Parcelable.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderHistorySlot(
    @SerializedName("dateFrom")
    val dateFrom: String?,
    @SerializedName("dateTo")
    val dateTo: String?,
    @SerializedName("timeFrom")
    val timeFrom: String?,
    @SerializedName("timeTo")
    val timeTo: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderHistorySlot> {
        override fun createFromParcel(parcel: Parcel): OrderHistorySlot {
            return OrderHistorySlot(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OrderHistorySlot?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order, and createFromParcel reads them back by position, so
     * reordering either side swaps values; writeString and readString carry null values through
     * unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateFrom)
        parcel.writeString(dateTo)
        parcel.writeString(timeFrom)
        parcel.writeString(timeTo)
    }
}
