/*
 * Holds a token and its type as read from JSON, joins them into one header value, and converts the
 * whole object to and from JSON with Gson, including lastTokenCollected.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AuthTokenResponse(
    @field:SerializedName("token") val token: String,
    @field:SerializedName("token_type") val tokenType: String,
    @field:SerializedName("expires_in") val tokenExpire: Long = 0,
    var lastTokenCollected: Long = 0
) {
    /**
     * Joins type and token with one space, so type "Bearer" and token "abc" give "Bearer abc".
     */
    fun getFullToken(): String =
        "$tokenType $token"

    fun toJson(): String =
        Gson().toJson(this)

    companion object {
        fun fromJson(json: String): AuthTokenResponse =
            Gson().fromJson(json, AuthTokenResponse::class.java)
    }
}
