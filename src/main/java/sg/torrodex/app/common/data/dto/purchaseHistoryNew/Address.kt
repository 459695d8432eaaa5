/*
 * Models a purchase-history address that Gson fills from snake_case JSON keys and that can be
 * carried in a Parcel. writeToParcel and Creator.createFromParcel mirror each other field by
 * field, so any change to one must be made at the same position in the other. getFullAddress joins
 * the street lines, city and postal code into one display string.
 */
package sg.torrodex.app.common.data.dto.purchaseHistoryNew

import android.os.Parcel
import android.os.Parcelable
import app.address.AddressFormatter.removeTrailingComma
import com.google.gson.annotations.SerializedName

data class Address(
        @SerializedName("additional_attributes")
        val additionalAttributes: AddressAdditionalAttributes? = null,
        @SerializedName("address_lines")
        val addressLines: List<String>? = null,
        @SerializedName("city")
        val city: String? = null,
        @SerializedName("country_code")
        val countryCode: String? = null,
        @SerializedName("creation_date_time")
        val creationDateTime: String? = null,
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
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Each address line gets a trailing space, then a space-led tail follows. For example, lines
     * ["12 Oak Rd"], city "Town" and postal code "5001" give "12 Oak Rd  Town 5001", with a double
     * space. Null lines are skipped, and a null city or postal code becomes an empty string, so
     * the result can end in spaces.
     */
    fun getFullAddress(): String {
        var fullAddress = StringBuilder("")
        addressLines?.forEach {
            fullAddress.append(it.removeTrailingComma() + " ")
        }
        // For "VN" the city is left out, and only the postal code follows the lines.
        if (countryCode == "VN") {
            fullAddress.append(" " + postalCode.orEmpty())
        } else {
            fullAddress.append(" " + city.orEmpty() + " " + postalCode.orEmpty())
        }
        return fullAddress.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Presence flag precedes the nested attributes
            if (additionalAttributes == null) {
                writeInt(0)
            } else {
                writeInt(1)
                additionalAttributes.writeToParcel(this, flags)
            }
            writeStringList(addressLines)
            writeString(city)
            writeString(countryCode)
            writeString(creationDateTime)
            writeString(firstName)
            writeString(lastName)
            writeString(phone)
            writeString(postalCode)
            writeString(updateDateTime)
        }
    }

    class Creator : Parcelable.Creator<Address> {
        /**
         * Reads in exactly the order writeToParcel wrote. First comes the int flag, and the nested
         * attributes are read only when it is nonzero. Then come the string list and the eight
         * strings.
         */
        override fun createFromParcel(source: Parcel): Address = Address(
                if (source.readInt() == 0) null else AddressAdditionalAttributes.CREATOR.createFromParcel(source),
                source.createStringArrayList(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()
    }
}
