/*
 * Gson-mapped delivery option inside a shipping offers container, carrying its delivery slots and
 * the fulfillment type that findSuitableDelivery compares against DeliveryType values. The fields
 * without SerializedName are matched by their Kotlin names, and several of them look like
 * client-side state kept next to server data. As with the other types here, parcelling keeps only
 * a marker int.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewScenarioShippingOffersContainerDelivery() : Parcelable {

    var additionDeliveryRequest: AdditionDeliveryRequest? = null

    /**
     * The JSON key differs from the property name, so renaming the property is safe but changing
     * the annotation value breaks the mapping.
     */
    @SerializedName(value = "cash_on_delivery_allowed")
    var codAllowed: Boolean? = null

    @SerializedName(value = "delivery_id")
    var deliveryId: String? = null

    @SerializedName(value = "delivery_slots")
    var deliverySlots: List<NewScenarioShippingOffersContainerDeliverySlot>? = null

    var deliveryTime: Long? = null

    var displayNameForDelivery: Int? = null

    @SerializedName(value = "fulfillment_option")
    var fulfillmentOption: FulfillmentOptions? = null

    @SerializedName(value = "fulfillment_type")
    var fulfillmentType: String? = null

    /**
     * Nullable Boolean, so readers must treat null separately from false.
     */
    var isSelected: Boolean? = null

    var isTooltip: Boolean? = null

    @SerializedName(value = "tags")
    var tags: List<String>? = null

    override fun describeContents(): Int = 0

    // Only a marker is written; the fields are not parcelled
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewScenarioShippingOffersContainerDelivery> = object : Parcelable.Creator<NewScenarioShippingOffersContainerDelivery> {
            override fun createFromParcel(parcel: Parcel): NewScenarioShippingOffersContainerDelivery {
                // Reads back the marker and returns a new delivery whose fields are all null.
                parcel.readInt()
                return NewScenarioShippingOffersContainerDelivery()
            }

            override fun newArray(size: Int): Array<NewScenarioShippingOffersContainerDelivery?> {
                return arrayOfNulls(size)
            }
        }
    }

}
