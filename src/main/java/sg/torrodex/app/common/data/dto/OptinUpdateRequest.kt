/*
 * Builds the JSON body for updating consents: a "consents" object holding a list of purposes, each
 * an id with an enabled flag. Under Gson's default settings, null fields are left out of the
 * output.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class OptinUpdateRequest {

    @SerializedName("consents")
    var consents: Consents? = null

    class Consents {

        @SerializedName("purposes")
        var purposes: ArrayList<ConsentPurpose>? = null


        class ConsentPurpose {
            @SerializedName("enabled")
            var enabled: Boolean? = null

            @SerializedName("id")
            var id: String? = null

        }
    }

}
