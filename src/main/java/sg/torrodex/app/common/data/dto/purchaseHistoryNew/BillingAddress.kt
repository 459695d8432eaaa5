/*
 * Carries a billing address parsed from JSON (Gson's SerializedName maps each property to its
 * snake_case key) and passes it between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the fields in the same order. That order is a presence flag with
 * the nested attributes, then the address line list, then nine strings.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class BillingAddress(
    @SerializedName("additional_attributes")
    val additionalAttributes: AdditionalAttributesXX? = null,
    @SerializedName("address_lines")
    val addressLines: List<String>? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("creation_date_time")
    val creationDateTime: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null,
    @SerializedName("update_date_time")
    val updateDateTime: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested object is preceded by an int flag, 0 for null and 1 for present. The reader
        // needs it because writeToParcel cannot be called on a null object.
        when(additionalAttributes){
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                additionalAttributes.writeToParcel(parcel, flags)
            }
        }
        // From here the writes follow the constructor's parameter order. Reordering either side
        // shifts every later value into the wrong property.
        parcel.writeStringList(addressLines)
        parcel.writeString(city)
        parcel.writeString(countryCode)
        parcel.writeString(creationDateTime)
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(phone)
        parcel.writeString(postalCode)
        parcel.writeString(updateDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BillingAddress> {
        override fun createFromParcel(parcel: Parcel): BillingAddress {
            // Reads run positionally in the sequence writeToParcel used. A nonzero flag decodes
            // the attributes with the creator that kotlinx.parcelize resolves, and zero leaves
            // them null.
            return BillingAddress(
                parcel.readInt().let { if(it != 0) parcelableCreator<AdditionalAttributesXX>().createFromParcel(parcel) else null },
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BillingAddress?> {
            return arrayOfNulls(size)
        }
    }
}
