/*
 * Response carrying the merchant ID, the merchant return ID, a return ID and the list of return
 * containers, read from snake_case JSON keys by Gson.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

class ReturnScenarioResponse(
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("merchant_return_id")
    val merchantReturnId: String,
    @SerializedName("return_id")
    val returnId: String,
    @SerializedName("return_containers")
    val returnContainers: List<ReturnContainer>
)
