/*
 * Top-level submit body holding a merchant ID and the containers, each pairing a container with
 * its return method.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

class ReturnSubmitRequest(
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("return_containers")
    val returnContainers: List<ReturnSubmitContainer>
) {
}
