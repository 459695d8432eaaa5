package app.address

import androidx.annotation.StringRes
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldFormat
import sg.torrodex.app.common.data.entity.UserAddress

/**
 * Ties each address form field id to the key of the same value in a saved UserAddress
 * (UserAddress.getPropertyByKey) and to the label shown above the field. The country field has no
 * member key of its own, so a saved address never overwrites the prefilled country name.
 */
enum class AddressFieldLabel(
    val id: String,
    val memberKey: String,
    @StringRes val stringRes: Int
) {
    TITLE(AddressFieldFormat.FIELD_TITLE, UserAddress.FIELD_TITLE, R.string.app_address_field_title_label),
    FIRST_NAME(AddressFieldFormat.FIELD_FIRST_NAME, UserAddress.FIELD_FIRST_NAME, R.string.app_address_field_first_name_label),
    LAST_NAME(AddressFieldFormat.FIELD_LAST_NAME, UserAddress.FIELD_LAST_NAME, R.string.app_address_field_last_name_label),
    PHONE_NUMBER(AddressFieldFormat.FIELD_PHONE_NUMBER, UserAddress.FIELD_PHONE_NUMBER, R.string.app_address_field_phone_number_label),
    COUNTRY(AddressFieldFormat.FIELD_COUNTRY, AddressFieldFormat.FIELD_COUNTRY, R.string.app_address_field_country_label),
    COUNTRY_CODE(AddressFieldFormat.FIELD_COUNTRY_CODE, UserAddress.FIELD_COUNTRY_CODE, R.string.app_address_field_country_label),
    PROVINCE(AddressFieldFormat.FIELD_PROVINCE, UserAddress.FIELD_PROVINCE, R.string.app_address_field_province_label),
    CITY(AddressFieldFormat.FIELD_CITY, UserAddress.FIELD_CITY, R.string.app_address_field_city_label),
    DISTRICT(AddressFieldFormat.FIELD_DISTRICT, UserAddress.FIELD_DISTRICT, R.string.app_address_field_district_label),
    POSTAL_CODE(AddressFieldFormat.FIELD_POSTAL_CODE, UserAddress.FIELD_POSTAL_CODE, R.string.app_address_field_postal_code_label),
    LOCALITY(AddressFieldFormat.FIELD_LOCALITY, UserAddress.FIELD_LOCALITY, R.string.app_address_field_locality_label),
    STREET(AddressFieldFormat.FIELD_STREET, UserAddress.FIELD_STREET, R.string.app_address_field_street_label),
    COMPLEMENT(AddressFieldFormat.FIELD_COMPLEMENT, UserAddress.FIELD_COMPLEMENT, R.string.app_address_field_complement_label),
    ADDITIONAL_NUMBER(AddressFieldFormat.FIELD_ADDITIONAL_NUMBER, UserAddress.FIELD_ADDITIONAL_NUMBER, R.string.app_address_field_additional_number_label),
    STREET_NUMBER(AddressFieldFormat.FIELD_STREET_NUMBER, UserAddress.FIELD_STREET_NUMBER, R.string.app_address_field_street_number_label),
    LINE_3(AddressFieldFormat.FIELD_LINE_3, UserAddress.FIELD_LINE_3, R.string.app_address_field_line3_label),
    ADDITIONAL_POSTAL_CODE(AddressFieldFormat.FIELD_ADDITIONAL_POSTAL_CODE, UserAddress.FIELD_ADDITIONAL_POSTAL_CODE, R.string.app_address_field_additional_postal_code_label),
    ADDITIONAL_DATA(AddressFieldFormat.FIELD_ADDITIONAL_DATA, UserAddress.FIELD_ADDITIONAL_DATA, R.string.app_address_field_additional_data_label),
    HOUSE(AddressFieldFormat.FIELD_HOUSE, UserAddress.FIELD_HOUSE, R.string.app_address_field_house_label),
    BLOCK(AddressFieldFormat.FIELD_BLOCK, UserAddress.FIELD_BLOCK, R.string.app_address_field_block_label),
    BUILDING(AddressFieldFormat.FIELD_BUILDING, UserAddress.FIELD_BUILDING, R.string.app_address_field_building_label),
    FLAT(AddressFieldFormat.FIELD_FLAT, UserAddress.FIELD_FLAT, R.string.app_address_field_flat_label),
    IS_FAVORITE(AddressFieldFormat.FIELD_IS_FAVORITE, UserAddress.FIELD_IS_FAVORITE, R.string.app_set_default_address_label);

    companion object {
        /**
         * Exact, case-sensitive match on the form field id; null when the id has no entry.
         */
        fun fromId(fieldId: String): AddressFieldLabel? = entries.firstOrNull { it.id == fieldId }

        /**
         * Same lookup as fromId, for keys coming from the address-format paths.
         */
        fun find(key: String): AddressFieldLabel? = fromId(key)
    }
}
