/*
 * Carries only the reason code of a rejection, read by Gson.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

data class Rejected(
    @SerializedName("reason_code")
    val reasonCode: String?
)
