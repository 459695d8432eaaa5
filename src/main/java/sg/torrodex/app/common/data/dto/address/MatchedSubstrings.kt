/*
 * Gson model wrapping an optional list of Description offset/length entries.
 */
package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

data class MatchedSubstrings
 (
    @SerializedName("description") val description: List<Description>?
)
