/*
 * Wraps a shop's sales conditions, which Gson reads from the salesConditions key.
 */
package sg.torrodex.app.common.data.dto.onepartner

import com.google.gson.annotations.SerializedName

class OnePartnerShopDto(
    @SerializedName("salesConditions")
    val salesConditions: OrganizationSalesConditionDto
)
