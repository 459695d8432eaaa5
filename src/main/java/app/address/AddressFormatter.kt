/*
 * Maps a UserAddress onto the fields that an AddressFormFormat describes, and checks entered field
 * data against each field's rules. getFieldValue finds one field's value on the address.
 * buildFieldInputs and buildFieldValues run it over every form field and keep only non-blank
 * results. buildAddressLines turns those string values into ordered address lines. buildUserJson
 * combines the lines with the address's own members into one JSON payload. Validation is separate:
 * validateAll calls validateField once per form field, and the object keeps no state between
 * calls.
 */
package app.address

import app.util.LocaleUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldFormat
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.data.entity.UserAddress

object AddressFormatter {

    /**
     * Keys the result by the form's map key and drops any field whose value is null or whose text
     * form is blank, so absent fields never reach AddressFieldInput.fromType.
     */
    fun buildFieldInputs(
        formFormat: AddressFormFormat,
        memberAddress: UserAddress
    ): Map<String, AddressFieldInput> =
        formFormat.fields.mapNotNull { (key, fieldFormat) ->
            getFieldValue(fieldFormat, memberAddress)
                ?.takeIf { it.toString().isNotBlank() }
                ?.let { key to AddressFieldInput.fromType(fieldFormat.type, it) }
        }.toMap()

    /**
     * Uses the same filter as buildFieldInputs but keeps each value's toString().
     * buildAddressLines reads this map.
     */
    fun buildFieldValues(
        formFormat: AddressFormFormat,
        memberAddress: UserAddress
    ): Map<String, String> =
        formFormat.fields.mapNotNull { (key, fieldFormat) ->
            getFieldValue(fieldFormat, memberAddress)
                ?.takeIf { it.toString().isNotBlank() }
                ?.let { key to it.toString() }
        }.toMap()

    fun buildUserJson(
        countryCodeIso3: String?,
        format: AddressFormFormat?,
        address: UserAddress,
        defaultEmail: String
    ): JsonObject {
        // With a null format, both locality and address lines stay null and only the address's own
        // members fill the payload.
        val (locality: String?, addressLines: JsonArray?) = format?.let {
            val fields = buildFieldValues(it, address)
            // The form's "city" value wins when it is non-blank; otherwise the address's locality
            // is used.
            val loc = fields["city"].takeIf { city -> !city.isNullOrBlank() } ?: address.locality
            val jsonArray = JsonArray().apply {
                buildAddressLines(fields, it).forEach { line -> add(line) }
            }
            loc to jsonArray
        } ?: (null to null)
        return JsonObject().apply {
            addProperty("first_name", UserAddress.getOrDefault(address.firstName))
            addProperty("last_name", UserAddress.getOrDefault(address.surname))
            addProperty("city", UserAddress.getOrDefault(locality))
            addProperty("postal_code", UserAddress.getOrDefault(address.postalCode))
            addProperty("country_code", UserAddress.getOrDefault(LocaleUtils.toIso2Country(countryCodeIso3)))
            addProperty("email", defaultEmail)
            addProperty("phone", UserAddress.getOrDefault(address.phoneNumber))
            // If the format was null this adds a null array, which Gson stores as a JSON null.
            add("address_lines", addressLines)
            add(
                "additional_attributes",
                JsonObject().apply {
                    addProperty("address_id", UserAddress.getOrDefault(address.addressId))
                    addProperty("label", UserAddress.getOrDefault(address.alias))
                    // The three optional attributes are written only when non-empty, so empty ones
                    // are absent rather than blank.
                    if (!address.additionalData?.additionalNumber.isNullOrEmpty())
                        addProperty("additional_number", address.additionalData?.additionalNumber)
                    if (!address.additionalData?.additionalData.isNullOrEmpty())
                        addProperty("additional_data", address.additionalData?.additionalData)
                    if (!address.additionalData?.line3.isNullOrEmpty())
                        addProperty("line3", address.additionalData?.line3)
                }
            )
        }
    }

    fun buildAddressLines(
        geolookAddress: Map<String, String>,
        format: AddressFormFormat
    ): List<String> =
        buildList {
            val addressLinesOrder = format.config.addressLinesOrder
            // Produces one line per key, in the order that the config lists, even when a key has
            // no value in the map.
            addressLinesOrder.forEachIndexed { index, key ->
                // Vietnamese addresses separate the inner lines with a comma
                val separator = when {
                    // For example, with four keys in a "VNM" format, indices 1 and 2 get a
                    // trailing comma while the first and last lines get none.
                    format.countryCodeIso3 == "VNM" &&
                            index in 1 until addressLinesOrder.size - 1 -> ","
                    else -> ""
                }
                add(UserAddress.getOrDefault(geolookAddress[key]) + separator)
            }
        }

    fun buildAddressLinesFromUser(address: UserAddress, format: AddressFormFormat): List<String> =
        buildAddressLines(buildFieldValues(format, address), format)

    /**
     * Falls back to the given key unchanged when AddressFieldLabel has no match.
     */
    fun mapToMemberKey(geolookKey: String): String =
        AddressFieldLabel.find(geolookKey)?.memberKey ?: geolookKey

    /**
     * Strips at most one trailing comma.
     */
    fun String.removeTrailingComma(): String = removeSuffix(",")

    /**
     * Prefers responseValuePath, then responseTextPath, then the field id. For example, a path
     * "x.y.state" reads administrativeDivisions["state"], while an undotted path is mapped through
     * mapToMemberKey first.
     */
    fun getFieldValue(format: AddressFieldFormat, address: UserAddress): Any? {
        val path = format.responseValuePath ?: format.responseTextPath
        return when {
            path != null -> {
                when {
                    // Dotted paths point into the administrative divisions by their last segment
                    path.contains(".") -> {
                        address.administrativeDivisions?.get(path.split(".").last())
                    }
                    else -> {
                        address.getPropertyByKey(mapToMemberKey(path))
                    }
                }
            }
            else -> address.getPropertyByKey(mapToMemberKey(format.id))
        }
    }

    /**
     * Checks run in order and the first failure wins. Blank data is an error only for required
     * fields and otherwise skips the length and pattern checks. With minLength 3, "ab" fails as
     * invalid input before the pattern is tried, and the pattern must match the whole string.
     */
    fun validateField(format: AddressFieldFormat, data: String?): AddressFieldException? {
        return when {
            data.isNullOrBlank() -> {
                when {
                    format.isRequired -> {
                        AddressFieldException(
                            format.id,
                            R.string.app_required_field_label
                        )
                    }
                    else -> null
                }
            }
            data.length < format.minLength -> {
                AddressFieldException(
                    format.id,
                    R.string.app_address_form_error_invalid_input
                )
            }
            !format.pattern.isNullOrBlank() && !Regex(format.pattern!!).matches(data) -> {
                AddressFieldException(
                    format.id,
                    if (format.isPhoneNumber) R.string.app_address_form_error_phone_number_prompt
                    else R.string.app_address_form_error_invalid_input
                )
            }
            else -> null
        }
    }

    /**
     * Looks inputs up by field id; a missing input yields null data, so only required fields
     * report it. The result holds one exception per failing field.
     */
    fun validateAll(format: AddressFormFormat, inputs: Map<String, AddressFieldInput>): List<AddressFieldException> =
        format.fields.values.mapNotNull { field ->
            val data = inputs[field.id]?.pickDataByType(field.type)?.toString()
            validateField(field, data)
        }
}
