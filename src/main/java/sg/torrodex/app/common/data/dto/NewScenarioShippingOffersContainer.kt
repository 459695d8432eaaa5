/*
 * Gson-mapped container of shipping offers that groups cart items with the delivery options
 * offered for them, and picks one delivery by fulfillment type. Parcelling writes a single marker
 * int and reading it back builds a new instance with every field null, so a container passed
 * through a Parcel keeps none of its deserialized data.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.order.delivery.DeliveryType

class NewScenarioShippingOffersContainer() : Parcelable {
    @SerializedName(value = "container_id")
    var containerId: String? = null

    @SerializedName(value = "deliveries")
    var deliveries: List<NewScenarioShippingOffersContainerDelivery>? = null

    @SerializedName(value = "items")
    var items: List<NewCartItem>? = null

    @SerializedName(value = "multi_parcel")
    var multiParcel: Boolean? = null

    /**
     * Has no SerializedName, so Gson matches it against the JSON key "parcelNo" itself.
     */
    var parcelNo: Int? = null

    /**
     * Returns null when deliveries is null, or when no entry matches; each lookup returns the
     * first match in list order. For an external request only EXTERNAL_PICKUP counts, with no
     * fallback. Otherwise, given [STORE_DELIVERY, STORE_PICKUP], the STORE_PICKUP entry is
     * returned even though it comes second.
     */
    fun findSuitableDelivery(isExternal: Boolean): NewScenarioShippingOffersContainerDelivery? {

        val deliveries = deliveries ?: return null

        if (isExternal) return deliveries.find { it.fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value }
        // Store pickup is preferred; store delivery is the fallback
        deliveries.find { it.fulfillmentType == DeliveryType.STORE_PICKUP.value }?.let { return it }
        return deliveries.find { it.fulfillmentType == DeliveryType.STORE_DELIVERY.value }
    }

    override fun describeContents(): Int = 0

    // Only a marker is written; the fields are not parcelled
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(1)
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewScenarioShippingOffersContainer> = object : Parcelable.Creator<NewScenarioShippingOffersContainer> {
            override fun createFromParcel(parcel: Parcel): NewScenarioShippingOffersContainer {
                // Consumes the marker int so the Parcel read position stays aligned with what
                // writeToParcel wrote; its value is ignored.
                parcel.readInt()
                return NewScenarioShippingOffersContainer()
            }

            override fun newArray(size: Int): Array<NewScenarioShippingOffersContainer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
