package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class IsDefaultBodyRequest {
    @SerializedName("id_address")
    var idAddress: Long = 0

    @SerializedName("value")
    var value = false
}
