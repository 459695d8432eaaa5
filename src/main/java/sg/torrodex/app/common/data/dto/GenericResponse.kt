/*
 * Common server reply with a status flag that defaults to false, an optional message and error,
 * and the resultObject payload read as a DecaUser.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GenericResponse {
    @Expose
    @SerializedName("status")
    var isStatus = false

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("error")
    var error: String? = null

    @Expose
    @SerializedName("resultObject")
    var decaUser: DecaUser? = null
}
