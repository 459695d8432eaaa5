package sg.torrodex.app.common.data.dto

import com.google.gson.annotations.SerializedName

class PaymentStatusResponse {

    @SerializedName("status")
    var paymentStatus: String? = null

    override fun toString(): String {
        // Returns "null" when "status" was absent or null.
        return paymentStatus.toString()
    }
}
