/*
 * Describes one shipping entry of an order, filled by Gson from the JSON keys in its annotations,
 * with containers falling back to an empty list. Parceling writes one int that createFromParcel
 * reads back before returning a new instance with the declared defaults, so the write and the read
 * must stay paired.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OrderHistoryShipping : Parcelable {
    @SerializedName("offerId")
    val offerId: String? = null

    @SerializedName("originId")
    val originId: String? = null

    @SerializedName("originName")
    val originName: String? = null

    @SerializedName("shippingId")
    val shippingId: String? = null

    @SerializedName("containers")
    val containers: List<OrderHistoryContainer> = emptyList()

    companion object CREATOR : Parcelable.Creator<OrderHistoryShipping> {
        override fun createFromParcel(parcel: Parcel): OrderHistoryShipping {
            parcel.readInt()
            return OrderHistoryShipping()
        }

        override fun newArray(size: Int): Array<OrderHistoryShipping?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
