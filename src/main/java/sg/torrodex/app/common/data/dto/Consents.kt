/*
 * Groups consent entries into channel and purpose lists of ConsentChannelOrPurpose, each null when
 * the JSON lacks that key.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class Consents {
        @field:SerializedName("channels")
        var channels: ArrayList<ConsentChannelOrPurpose>? = null

        @field:SerializedName("purposes")
        var purposes: ArrayList<ConsentChannelOrPurpose>? = null
}
