/*
 * Status of a completed order as three optional strings, action, code and state, read by Gson and
 * Parcelable; missing keys leave null.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Status(
    @SerializedName("action") val action: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("state") val state: String? = null
) : Parcelable
