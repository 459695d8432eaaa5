/*
 * Holds a cancellation record from JSON and makes it Parcelable. The nested attributes go first
 * behind an int presence flag, followed by three strings. The reader consumes them in that same
 * order.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Cancellation(
    @SerializedName("additional_attributes")
    val PHAdditionalAttributes: PHAdditionalAttributes? = null,
    @SerializedName("change_request_id")
    val changeRequestId: String? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Binding the property to a local lets the else branch call writeToParcel on a smart-cast
        // non-null value. A flag of 1 tells the reader that attribute data follows.
        when(val attributes = this.PHAdditionalAttributes){
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                attributes.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(changeRequestId)
        parcel.writeString(creationDateTime)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cancellation> {
        override fun createFromParcel(parcel: Parcel): Cancellation {
            // A zero flag skips PHAdditionalAttributes.CREATOR and yields null. The three reads
            // then fill changeRequestId, creationDateTime and updateDateTime in write order.
            return Cancellation(
                parcel.readInt().let { if (it != 0) PHAdditionalAttributes.CREATOR.createFromParcel(parcel) else null },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Cancellation?> {
            return arrayOfNulls(size)
        }
    }
}
