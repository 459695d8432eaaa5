package sg.torrodex.app.common.data.dto.cart

import com.google.gson.annotations.SerializedName

/**
 * Coordinates of a stock request, sent under the same "lat"/"lng" keys as dto.Coordinates but as
 * JSON strings.
 */
class OneFFCoordinates(
        @SerializedName("lat")
        val lat: String?,
        @SerializedName("lng")
        val lng: String?
)
