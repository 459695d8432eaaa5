package sg.torrodex.app.common.data.dto.loginUser

import com.google.gson.annotations.SerializedName

/**
 * One entry of the "identifiers" list of UserCompleteInfo, e.g. id "loyalty_card" with the card
 * number as value.
 */
class UserIdentifier {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("value")
    var value: String? = null
}
