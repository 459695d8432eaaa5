/*
 * Gson model of a matched substring's nullable length and offset.
 */
package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

data class Description
 (
    @SerializedName("length") val length: Int?,
    @SerializedName("offset") val offset: Int?
)
