/*
 * Holds a line-level cancellation from JSON, including the reason and message, and makes it
 * Parcelable. Two nested objects, the attributes and the line item, are each written behind their
 * own int presence flag. Strings sit between and after them. createFromParcel must consume the
 * flags and values in exactly this interleaved order.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CancellationX(
    @SerializedName("additional_attributes")
    val PHAdditionalAttributes: PHAdditionalAttributes? = null,
    @SerializedName("change_request_id")
    val changeRequestId: String? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("line_item")
    val lineItem: DeliveryLineItem? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("reason_code")
    val reasonCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        when (val attributes = this.PHAdditionalAttributes) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                attributes.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(changeRequestId)
        parcel.writeString(creationDateTime)
        // The second flag comes after the two strings, so a flag in the stream does not always
        // mean attributes. For example, null attributes and a present line item write 0, two
        // strings, 1, then the line item data.
        when(lineItem){
            null -> {
                parcel.writeInt(0)
            }
            else ->{
                parcel.writeInt(1)
                lineItem.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(message)
        parcel.writeString(reasonCode)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CancellationX> {
        override fun createFromParcel(parcel: Parcel): CancellationX {
            // Each nested value is read only when its flag is nonzero. Its creator must consume
            // exactly what its writeToParcel wrote, or the trailing message, reasonCode and
            // updateDateTime reads go out of step.
            return CancellationX(
                parcel.readInt().let { if (it != 0) PHAdditionalAttributes.CREATOR.createFromParcel(parcel) else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if(it != 0) DeliveryLineItem.CREATOR.createFromParcel(parcel) else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<CancellationX?> {
            return arrayOfNulls(size)
        }
    }
}
