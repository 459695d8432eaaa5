/*
 * Gson request body that asks about stock for one SKU option from an origin. It lists the
 * fulfillment types wanted and gives the location in a StockLocationContext.
 */
package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.SerializedName

class StockAvailabilityRequest(
        @SerializedName("fulfillment_types")
        val fullfillmentTypes: List<String>,
        @SerializedName("location_context")
        val locationDetails: StockLocationContext,
        @SerializedName("option_id")
        val optionId: String?,
        @SerializedName("origin_id")
        val originId: String?,
        @SerializedName("sku_id")
        val skuId: String?
)
