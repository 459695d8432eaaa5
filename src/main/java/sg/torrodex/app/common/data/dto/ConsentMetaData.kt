/*
 * Gson model for who made a consent change and when, both kept as nullable strings.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class ConsentMetaData(
        @field:SerializedName("action_made_by")
        var action_made_by: String?,
        @field:SerializedName("action_date")
        var action_date: String?
)
