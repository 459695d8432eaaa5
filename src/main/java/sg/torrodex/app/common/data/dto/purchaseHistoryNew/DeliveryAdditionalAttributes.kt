/*
 * Holds delivery details (a carrier method, a carrier name and a fulfiller delivery reference)
 * that Gson fills from snake_case JSON keys, and makes them Parcelable as three nullable strings.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeliveryAdditionalAttributes(
    @SerializedName("carrier_method")
    val carrierMethod: String? = null,
    @SerializedName("carrier_name")
    val carrierName: String? = null,
    @SerializedName("fulfiller_delivery_reference")
    val fulfillerDeliveryReference: String? = null
) : Parcelable {
    /**
     * Strings are written in constructor order and createFromParcel reads them by position, so a
     * new field must be added at the same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carrierMethod)
        parcel.writeString(carrierName)
        parcel.writeString(fulfillerDeliveryReference)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAdditionalAttributes> {
        override fun createFromParcel(parcel: Parcel): DeliveryAdditionalAttributes {
            return DeliveryAdditionalAttributes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Android calls this when unparcelling an array of these objects, and it gets back an
         * array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<DeliveryAdditionalAttributes?> {
            return arrayOfNulls(size)
        }
    }
}
