/*
 * Top level of a return record: merchant and return ids, requester type and the list of return
 * containers, read by Gson.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class ReturnDetail(
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("merchant_return_id")
    val merchantReturnId: String,
    @SerializedName("requester_type")
    val requesterType: String?,
    @SerializedName("return_containers")
    val returnContainers: List<ReturnContainer>,
    @SerializedName("return_id")
    val returnId: String?
)
