/*
 * Holds the id and label attached to an address, filled by Gson and parcelled as two strings.
 * Address writes it inline inside its own parcel after a presence flag and reads it back through
 * CREATOR.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressAdditionalAttributes(
        @SerializedName("address_id")
        val addressId: String? = null,
        @SerializedName("label")
        val label: String? = null
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order here must match createFromParcel: addressId first, then label.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(addressId)
            writeString(label)
        }
    }

    class Creator : Parcelable.Creator<AddressAdditionalAttributes> {
        override fun createFromParcel(source: Parcel): AddressAdditionalAttributes = AddressAdditionalAttributes(
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<AddressAdditionalAttributes?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddressAdditionalAttributes> = Creator()
    }
}
