/*
 * Wraps the Gson-read order id, merchant id and list of OrderReturnableItem for one reply. The
 * setters are private, so Gson fills these fields reflectively.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class OrderReturnableItemResponse () : Parcelable {
    @SerializedName("order_id")
    var orderId: String? = null
        private set

    @SerializedName("merchant_id")
    var merchantId: String? = null
        private set

    @SerializedName("items")
    var items: List<OrderReturnableItem>? = null
        private set

    // Only a marker is parcelled; the response's data is not carried over.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderReturnableItemResponse> {
        override fun createFromParcel(parcel: Parcel): OrderReturnableItemResponse {
            // Reading back the single marker int keeps the parcel position aligned. The rebuilt
            // response has null orderId, merchantId and items.
            parcel.readInt()
            return OrderReturnableItemResponse()
        }

        override fun newArray(size: Int): Array<OrderReturnableItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
