package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

/**
 * Token of the reviews host, read under the same keys as AuthTokenResponse.
 */
class ReviewAuthTokenResponse(
    @field:SerializedName("token") val token: String?,
    @field:SerializedName("token_type") val tokenType: String?,
    @field:SerializedName("expires_in") val tokenExpire: Long = 0
) {
    /**
     * The Authorization header value, e.g. tokenType "Bearer" and token "abc" give "Bearer abc".
     */
    fun getFullToken(): String =
        "$tokenType $token"
}
