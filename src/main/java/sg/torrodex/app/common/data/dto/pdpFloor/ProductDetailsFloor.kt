/*
 * Models a floor that Gson reads from JSON, mapping the subZones key to the zones list.
 */
package sg.torrodex.app.common.data.dto.pdpFloor

import android.view.View
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments.
 */
class ProductDetailsFloor(

    @SerializedName("key")
    var key: String? = null,
    @SerializedName("sort")
    var sort: Int? = null,
    @SerializedName("subZones")
    var zones: ArrayList<ProductDetailsFloorZone> = ArrayList(),
    var viewId: View? = null

)
