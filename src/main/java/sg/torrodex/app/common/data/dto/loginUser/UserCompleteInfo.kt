/*
 * Gson model for a user record: the sub key becomes memberId, and the claims key becomes a nested
 * UserPersonalDetails; every field is nullable.
 */
package sg.torrodex.app.common.data.dto.loginUser

import com.google.gson.annotations.SerializedName

class UserCompleteInfo {
    @SerializedName("identifiers")
    var identifiers: List<UserIdentifier>? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("sub")
    var memberId: String? = null

    @SerializedName("claims")
    var userPersonalDetails: UserPersonalDetails? = null
}
