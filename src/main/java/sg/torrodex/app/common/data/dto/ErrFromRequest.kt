/*
 * Gson model of an error body shaped as {"error": {...}}; the nested Error holds code, type and
 * message, each null when missing.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class ErrFromRequest {
    @field:SerializedName("error")
    var error: Error? = null

    inner class Error {
        @field:SerializedName("code")
        var code: String? = null

        @field:SerializedName("type")
        var type: String? = null

        @field:SerializedName("message")
        var message: String? = null
    }
}
