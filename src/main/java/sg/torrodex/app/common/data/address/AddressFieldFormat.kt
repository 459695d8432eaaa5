/*
 * Describes one address form field: its id, state flags, input type, length and pattern limits,
 * create and change actions, and request and response value paths. Equality and hashing use the id
 * alone.
 */
package sg.torrodex.app.common.data.address

data class AddressFieldFormat(
    val id: String,
    val isRequired: Boolean,
    val isDisabled: Boolean,
    val isHidden: Boolean,
    val type: AddressFieldInputType,
    val minLength: Int = 0,
    val maxLength: Int? = null,
    val pattern: String? = null,
    val actionOnCreate: AddressFieldAction? = null,
    val actionOnChange: AddressFieldAction? = null,
    val requestValuePath: String? = null,
    val responseTextPath: String? = null,
    val responseValuePath: String? = null
) {
    /**
     * Field id constants; isPhoneNumber compares id against FIELD_PHONE_NUMBER.
     */
    companion object {
        const val FIELD_IS_FAVORITE = "is_favorite"

        const val FIELD_FIRST_NAME = "firstname"
        const val FIELD_LAST_NAME = "lastname"
        const val FIELD_TITLE = "title"
        const val FIELD_COMPLEMENT = "complement"
        const val FIELD_HOUSE = "house"
        const val FIELD_BLOCK = "block"
        const val FIELD_FLAT = "flat"
        const val FIELD_STREET = "street"
        const val FIELD_STREET_NUMBER = "streetNumber"
        const val FIELD_BUILDING = "building"
        const val FIELD_LINE_3 = "line3"
        const val FIELD_LOCALITY = "locality"
        const val FIELD_DISTRICT = "district"
        const val FIELD_CITY = "city"
        const val FIELD_POSTAL_CODE = "postalCode"
        const val FIELD_ADDITIONAL_POSTAL_CODE = "additionalPostalCode"
        const val FIELD_PROVINCE = "province"
        const val FIELD_COUNTRY = "country"
        const val FIELD_COUNTRY_CODE = "countryCode"
        const val FIELD_PHONE_NUMBER = "phone_number"
        const val FIELD_ADDITIONAL_DATA = "additionalData"
        const val FIELD_ADDITIONAL_NUMBER = "additionalNumber"
    }

    /**
     * Set once at construction from id, so a copy with another id recomputes it.
     */
    val isPhoneNumber = id == FIELD_PHONE_NUMBER

    /**
     * Ignores every property but id; for example, two formats with id "city" but different
     * isRequired values are equal.
     */
    override fun equals(other: Any?) = when (other) {
        is AddressFieldFormat -> id == other.id
        else -> false
    }

    /**
     * Hashes id only, matching equals so hash-based sets and maps agree.
     */
    override fun hashCode() = id.hashCode()
}
