/*
 * Token response parsed by Gson, with each snake_case JSON key mapped to a camelCase property;
 * every value, expires_in included, is held as a String.
 */
package sg.torrodex.app.common.data.dto.loginUser

import com.google.gson.annotations.SerializedName

data class DecathlonFedIdTokenResponse(
    @SerializedName("access_token")
    var accessToken: String,

    @SerializedName("token_type")
    var tokenType: String,

    @SerializedName("expires_in")
    var expiresIn: String,

    @SerializedName("refresh_token")
    var refreshToken: String,

    @SerializedName("jti")
    var jti: String,

    @SerializedName("id_token")
    var idToken: String,
)
