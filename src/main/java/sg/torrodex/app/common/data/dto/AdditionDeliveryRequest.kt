package sg.torrodex.app.common.data.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class AdditionDeliveryRequest() : Parcelable {

    var checkoutId: String? = null
    var scenarioId: String? = null
    var shippingId: String? = null
    var offerId: String? = null
    var deliveryId: String? = null
    var containerId: String? = null

    /**
     * Equality compares checkoutId, scenarioId, shippingId, offerId and containerId. deliveryId
     * does not take part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AdditionDeliveryRequest) {
            with(other) {
                return checkoutId == this@AdditionDeliveryRequest.checkoutId
                        && scenarioId == this@AdditionDeliveryRequest.scenarioId
                        && shippingId == this@AdditionDeliveryRequest.shippingId
                        && offerId == this@AdditionDeliveryRequest.offerId
                        && containerId == this@AdditionDeliveryRequest.containerId
            }
        }
        // Any other type, including null, is never equal.
        return false
    }
}
