/*
 * Describes a billing address, with its lines, contact data and nested extra attributes. Parcelize
 * generates the Parcelable code, so the object can move between Android components.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Every field has a null default, so Kotlin adds a no-argument constructor, and Gson keeps null
 * for any key the JSON lacks.
 */
@Parcelize
data class BillingAddress(
    @SerializedName("additional_attributes")
    val additionalAttributes: AdditionalAttributes? = null,
    @SerializedName("address_lines")
    val addressLines: List<String>? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("country_code")
    val countryCode: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null
) : Parcelable
