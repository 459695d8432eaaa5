/*
 * Gson-serialized location for stock lookups, with optional coordinates, country, postal code and
 * a radius sent as a string.
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.SerializedName

class StockLocationContext(
        @SerializedName("coordinates")
        val coordinates: OneFFCoordinates?,
        @SerializedName("country")
        val country: String?,
        @SerializedName("postal_code")
        val postalCode: String?,
        @SerializedName("radius")
        val radius: String?
)
