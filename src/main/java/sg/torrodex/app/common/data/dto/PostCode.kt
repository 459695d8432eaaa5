/*
 * Reads a postcode lookup reply whose "data" object gives the postcode, state, city, street
 * address and building name, all as nullable strings.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PostCode {

    @SerializedName("data")
    var data: PostcodeData? = null


    inner class PostcodeData {

        @Expose
        @SerializedName("postcode")
        var postCode: String? = null
            private set

        @Expose
        @SerializedName("state")
        var state: String? = null
            private set

        @Expose
        @SerializedName("city")
        var city: String? = null
            private set

        /**
         * The JSON key is "address", but the property is named line1, like the field in
         * OrderAddress.
         */
        @Expose
        @SerializedName("address")
        var line1: String? = null
            private set

        @Expose
        @SerializedName("buildingName")
        var buildingName: String? = null
            private set
    }
}
