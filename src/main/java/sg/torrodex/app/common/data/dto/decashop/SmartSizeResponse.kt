/*
 * Holds the single URL that Gson reads from the JSON "url" key.
 */
package sg.torrodex.app.common.data.dto.decashop

import com.google.gson.annotations.SerializedName

class SmartSizeResponse {
    @SerializedName("url")
    var smartSizeUrl: String? = null
}
