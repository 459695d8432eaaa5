package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Fulfilment modes read from the matching JSON strings; Gson gives null for any other string.
 */
enum class FulfillmentOptions {
    @SerializedName("STANDARD")
    STANDARD,
    @SerializedName("IN_HOUSE_ASSEMBLY")
    IN_HOUSE_ASSEMBLY
}
