/*
 * Holds a slot's cost as an amount, currency and tax rate, each null when its JSON key is absent.
 */
package sg.torrodex.app.common.data.dto.fulfillerNew

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliveryCost{
    @SerializedName("amount")
    @Expose
    var amount: Double? = null
    @SerializedName("currency")
    @Expose
    var currency: String? = null
    @SerializedName("tax_rate")
    @Expose
    var taxRate: Double? = null
}
