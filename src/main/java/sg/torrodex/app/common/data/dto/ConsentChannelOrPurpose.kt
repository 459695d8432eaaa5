/*
 * One consent entry, either a channel or a purpose, with its id, an on/off flag and optional
 * metadata.
 */
package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class ConsentChannelOrPurpose (
        @field:SerializedName("id")
        var id: String,
        @field:SerializedName("enabled")
        var enabled: Boolean,
        @field:SerializedName("metadata")
        var metadata: ConsentMetaData?
)
