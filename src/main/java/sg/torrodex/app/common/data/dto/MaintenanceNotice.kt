/*
 * Server flag and texts for a maintenance message; isShouldShow stays false when the shouldShow
 * key is missing.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MaintenanceNotice {

    @SerializedName("shouldShow")
    @Expose
    var isShouldShow = false

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null
}
