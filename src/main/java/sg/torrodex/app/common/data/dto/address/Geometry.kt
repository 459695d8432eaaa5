/*
 * Gson model pairing a required accuracy string with an optional Location.
 */
package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

data class Geometry(
    @SerializedName("accuracy") val accuracy: String, @SerializedName("location") val location: Location?
)
