/*
 * Mirrors the reply to a consent update, where channels and purposes share one type made of an id
 * and an enabled flag.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class OptinUpdateResponse {
    @SerializedName("consents")
    var consents: Consents? = null

    /**
     * Consents and ConsentChannelOrPurpose are inner classes, so each instance holds a reference
     * to its enclosing object.
     */
    inner class Consents {

        @SerializedName("channels")
        var channels: ArrayList<ConsentChannelOrPurpose>? = null

        @SerializedName("purposes")
        var purposes: ArrayList<ConsentChannelOrPurpose>? = null


        inner class ConsentChannelOrPurpose {
            @SerializedName("enabled")
            var enabled: Boolean? = null

            @SerializedName("id")
            var id: String? = null
        }
    }
}
