/*
 * Describes one transaction that Gson parses from JSON, holding a nested attributes object, an
 * optional amount and four strings, and flattens it into an Android Parcel. The nested object is
 * written inline through its own writeToParcel, behind a presence flag. The creator must therefore
 * rebuild it from the same position before it reads the amount flag and the strings.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class Transaction(
    @SerializedName("additional_attributes")
    val additionalAttributes: AdditionalAttributesXXXXXXXXXXXXX? = null,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("status_code")
    val statusCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag
        if (additionalAttributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Only the nested object's fields are written here, with no class name, so the reader
            // calls the nested class's creator directly instead of using readParcelable.
            additionalAttributes.writeToParcel(parcel, flags)
        }
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(creationDateTime)
        parcel.writeString(reference)
        parcel.writeString(statusCode)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Transaction> {
        override fun createFromParcel(parcel: Parcel): Transaction {
            // With a flag of 0, nothing of the nested object is read, and the next int is taken as
            // the amount flag.
            return Transaction(
                if (parcel.readInt() == 0) null else parcelableCreator<AdditionalAttributesXXXXXXXXXXXXX>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Transaction?> {
            return arrayOfNulls(size)
        }
    }
}
