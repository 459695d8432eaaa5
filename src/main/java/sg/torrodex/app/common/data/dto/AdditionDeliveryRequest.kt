/*
 * Carries the ids for an additional delivery request and goes into a Parcel through the
 * hand-written companion Parceler. equals and hashCode compare checkoutId, scenarioId, shippingId,
 * offerId and containerId but leave out deliveryId. As a result, two requests that differ only in
 * deliveryId are equal and hash alike.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class AdditionDeliveryRequest() : Parcelable {

    var checkoutId: String? = null
    var scenarioId: String? = null
    var shippingId: String? = null
    var offerId: String? = null
    var deliveryId: String? = null
    var containerId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // with(other) makes bare names refer to other, so the receiver's fields need the
        // this@AdditionDeliveryRequest label.
        if (other is AdditionDeliveryRequest) {
            with(other) {
                return checkoutId == this@AdditionDeliveryRequest.checkoutId
                        && scenarioId == this@AdditionDeliveryRequest.scenarioId
                        && shippingId == this@AdditionDeliveryRequest.shippingId
                        && offerId == this@AdditionDeliveryRequest.offerId
                        && containerId == this@AdditionDeliveryRequest.containerId
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // A null field counts as 0, and each step multiplies by 31 before adding the next hash. It
        // uses the same five fields that equals compares, so equal objects get equal hashes.
        var result = checkoutId?.hashCode() ?: 0
        result = 31 * result + (scenarioId?.hashCode() ?: 0)
        result = 31 * result + (shippingId?.hashCode() ?: 0)
        result = 31 * result + (offerId?.hashCode() ?: 0)
        result = 31 * result + (containerId?.hashCode() ?: 0)
        return result
    }

    companion object : Parceler<AdditionDeliveryRequest> {
        /**
         * Reads the six strings in the order that write emits them, so the two must change
         * together.
         */
        override fun create(parcel: Parcel): AdditionDeliveryRequest = AdditionDeliveryRequest().apply {
            checkoutId = parcel.readString()
            scenarioId = parcel.readString()
            shippingId = parcel.readString()
            offerId = parcel.readString()
            deliveryId = parcel.readString()
            containerId = parcel.readString()
        }

        override fun AdditionDeliveryRequest.write(parcel: Parcel, flags: Int) {
            parcel.writeString(checkoutId)
            parcel.writeString(scenarioId)
            parcel.writeString(shippingId)
            parcel.writeString(offerId)
            parcel.writeString(deliveryId)
            parcel.writeString(containerId)
        }
    }
}
