/*
 * Request body with the merchant ID, the merchant's return ID and the lines being returned, mapped
 * to snake_case JSON keys.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

class ReturnScenarioRequest(
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("merchant_return_id")
    val merchantReturnId: String,
    @SerializedName("return_lines")
    val returnLines: List<ReturnLineRequest>
)
