/*
 * Gson model of a coordinate as non-nullable lat and lng doubles.
 */
package sg.torrodex.app.common.data.dto.address

import com.google.gson.annotations.SerializedName

data class Location
 (
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double
)
