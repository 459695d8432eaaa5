/*
 * Count of ratings at one star level, which defaults to 0 when absent.
 */
package sg.torrodex.app.common.data.dto.reviews

import com.google.gson.annotations.SerializedName

class StarResponse {
    @SerializedName("count")
    val count: Int = 0
}
