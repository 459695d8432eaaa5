/*
 * Models a customer record that Gson parses from snake_case JSON keys, with three nested
 * Parcelable objects and five nullable strings, all optional. writeToParcel flattens the fields in
 * declaration order and createFromParcel reads them back in that same order, so the two methods
 * must be changed together. Each nested object is preceded by an int flag, 0 for null and 1 for
 * present, because writeToParcel cannot be called on a null value.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class Customer(
    @SerializedName("additional_attributes")
    val additionalAttributes: AdditionalAttributesX? = null,
    @SerializedName("billing_address")
    val billingAddress: BillingAddress? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("locale_code")
    val localeCode: String? = null,
    @SerializedName("national_identifiers")
    val nationalIdentifiers: NationalIdentifiers? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("type_code")
    val typeCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, with billingAddress null and the other two present, the parcel holds 1, the
        // additionalAttributes data, 0, the two strings, 1, the identifiers data, then three
        // strings.
        if(additionalAttributes==null) {parcel.writeInt(0)} else {parcel.writeInt(1); additionalAttributes.writeToParcel(parcel, flags)}
        if(billingAddress==null) {parcel.writeInt(0)} else {parcel.writeInt(1); billingAddress.writeToParcel(parcel, flags)}
        parcel.writeString(creationDateTime)
        parcel.writeString(localeCode)
        if(nationalIdentifiers==null) {parcel.writeInt(0)} else {parcel.writeInt(1); nationalIdentifiers.writeToParcel(parcel, flags)}
        parcel.writeString(reference)
        parcel.writeString(typeCode)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer {
            return Customer(
                if (parcel.readInt() == 0) null else parcelableCreator<AdditionalAttributesX>().createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BillingAddress.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else NationalIdentifiers.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }
    }
}
