/*
 * Request body holding an optional location context, serialized under the "location_context" key.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class CreateCartRequest {
    @SerializedName("location_context")
    var locationContext: LocationContext? = null
}
