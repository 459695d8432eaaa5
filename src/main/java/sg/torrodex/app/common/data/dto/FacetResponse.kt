/*
 * Gson model for one facet entry in a server response, with lowPrice and highPrice left at 0.0
 * when the JSON omits them.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacetResponse {
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("hexacode")
    @Expose
    var hexacode: String? = null

    @SerializedName("count")
    @Expose
    var count: String? = null

    @SerializedName("highlighted")
    @Expose
    var highlighted: String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl: String? = null

    @SerializedName("lowPrice")
    @Expose
    var lowPrice: Double = 0.0

    @SerializedName("highPrice")
    @Expose
    var highPrice: Double = 0.0

    /**
     * Has no Expose or SerializedName, so it is meant to be set locally; a Gson set up to require
     * Expose leaves it out.
     */
    var isSelected = false
}
