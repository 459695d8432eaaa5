/*
 * Converts one field's server-sent format, read by Gson, into the AddressFieldFormat used by the
 * client. Missing flags become false, and only the first on-create and first on-change actions are
 * kept. The type string becomes an enum, with a special case by country and field. The JSON keys
 * "object", "defaultValue" and "defaultText" carry the request value path and the response value
 * and text paths.
 */
package sg.torrodex.app.common.data.address

import com.google.gson.annotations.SerializedName

data class AddressFieldFormatResponse(
    private val required: Boolean?,
    private val inputType: String?,
    private val disabled: Boolean?,
    private val hidden: Boolean?,
    private val pattern: String?,
    @SerializedName("maxlength")
    private val maxLength: Int?,
    @SerializedName("minlength")
    private val minLength: Int?,
    private val actions: List<AddressFieldAction>?,

    @SerializedName("object")
    private val requestValuePath: String?,
    @SerializedName("defaultValue")
    private val responseValuePath: String?,
    @SerializedName("defaultText")
    private val responseTextPath: String?,
) {
    /**
     * A null flag counts as false, so a field whose flag is missing stays optional, enabled and
     * visible.
     */
    private val isRequired
        get() = required == true

    private val isDisabled
        get() = disabled == true

    private val isHidden
        get() = hidden == true

    /**
     * A null action list gives null, and later actions of the same kind are ignored.
     */
    private val actionOnCreate
        get() = actions?.firstOrNull { it.isOnCreate }

    private val actionOnChange
        get() = actions?.firstOrNull { it.isOnChange }

    private fun mapInputTypeByString(
        countryCodeIso3: String,
        fieldId: String,
        type: String?,
    ): AddressFieldInputType {
        // Null or unknown strings fall to else: a "street" field in "AUS" becomes AUTOCOMPLETE,
        // and any other field or country gets TEXT.
        return when (type) {
            "select" -> AddressFieldInputType.SELECT
            "checkbox" -> AddressFieldInputType.CHECKBOX
            "number" -> AddressFieldInputType.NUMBER
            else -> {
                if (countryCodeIso3 == "AUS" && fieldId == "street") AddressFieldInputType.AUTOCOMPLETE
                else AddressFieldInputType.TEXT
            }
        }
    }

    /**
     * An absent minLength becomes 0 while maxLength stays null, and fallbackPattern is used only
     * when pattern is null.
     */
    fun toAddressFieldFormat(
        fieldId: String,
        countryCodeIso3: String,
        fallbackPattern: String? = null,
    ): AddressFieldFormat {
        return AddressFieldFormat(
            id = fieldId,
            isRequired = isRequired,
            isDisabled = isDisabled,
            isHidden = isHidden,
            type = mapInputTypeByString(countryCodeIso3, fieldId, inputType),
            minLength = minLength ?: 0,
            maxLength = maxLength,
            pattern = pattern ?: fallbackPattern,
            actionOnCreate = actionOnCreate,
            actionOnChange = actionOnChange,
            requestValuePath = requestValuePath,
            responseTextPath = responseTextPath,
            responseValuePath = responseValuePath,
        )
    }
}
