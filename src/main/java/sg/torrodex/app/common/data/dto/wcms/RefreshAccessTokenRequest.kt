/*
 * Defines the body of an access-token refresh request, where Gson writes the two private
 * properties under their snake_case names.
 */
package sg.torrodex.app.common.data.dto.wcms

import com.google.gson.annotations.SerializedName

class RefreshAccessTokenRequest(
    @SerializedName("grant_type")
    private var grant_type: String,
    @SerializedName("refresh_token")
    private var refresh_token: String? = null
)
