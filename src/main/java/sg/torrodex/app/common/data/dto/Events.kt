/*
 * Gson model of a user's consent record: organization user id, creation and update timestamps kept
 * as strings, a version string, and the nested Consents lists.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class Events {
        @field:SerializedName("organization_user_id")
        var organization_user_id: String? = null

        @field:SerializedName("updated_at")
        var updated_at: String? = null

        @field:SerializedName("created_at")
        var created_at: String? = null

        @field:SerializedName("version")
        var version: String? = null

        @field:SerializedName("consents")
        var consents: Consents? = null
}
