/*
 * Models one entry of a floor's subZones list, with a key, a sort value and a View reference.
 */
package sg.torrodex.app.common.data.dto.pdpFloor

import android.view.View
import com.google.gson.annotations.SerializedName

class ProductDetailsFloorZone(
    @SerializedName("key")
    var key: String? = null,
    @SerializedName("sort")
    var sort: Int? = null,
    var viewId: View? = null
)
