/*
 * Gson maps the JSON keys additional_attributes, reference and type_code onto these fields; only
 * the attributes are declared nullable.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class Method (
    @SerializedName("additional_attributes")
    val additionalAttributes: AdditionalAttributes?,
    @SerializedName("reference")
    val reference: String,
    @SerializedName("type_code")
    val typeCode: String
)
