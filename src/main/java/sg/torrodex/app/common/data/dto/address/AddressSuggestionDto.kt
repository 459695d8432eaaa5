package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

/**
 * One autocomplete prediction. publicId is what the details call takes; description is the text
 * shown in the dropdown.
 */
data class AddressSuggestionDto(
    @SerializedName("public_id") val publicId: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("matched_substrings") val matchedSubstrings: MatchedSubstrings?
)
