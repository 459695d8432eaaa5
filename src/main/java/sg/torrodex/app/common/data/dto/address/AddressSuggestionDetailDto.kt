package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

/**
 * Details of a selected prediction, split into typed address components.
 */
data class AddressSuggestionDetailDto(
    @SerializedName("address_components") val addressComponents: List<AddressComponent>?,
    @SerializedName("geometry") val geometry: Geometry?
) {
    /**
     * Long name of the first component whose types include key ("route", "postal_codes"…), or
     * null when there is none.
     */
    fun findValueByKey(key: String): String? =
        addressComponents?.firstOrNull { it.types?.contains(key) == true }?.longName

    data class AddressComponent(
        @SerializedName("types") val types: List<String>?,
        @SerializedName("long_name") val longName: String?,
        @SerializedName("short_name") val shortName: String?
    )
}
