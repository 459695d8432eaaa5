/*
 * Gson-mapped delivery slot with its date range, time window, price info and tags. The same type
 * also appears in the deliveries list of a store pickup point. Dates and times stay as raw strings
 * and are not parsed here. Parcelling writes only a marker int.
 */
package sg.torrodex.app.common.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewScenarioShippingOffersContainerDeliverySlot() : Parcelable {

    @SerializedName(value = "date_from")
    var dateFrom: String? = null

    @SerializedName(value = "date_to")
    var dateTo: String? = null

    /**
     * Gson accepts either "delivery_slot_id" or "delivery_id" for this field; when both keys
     * appear in one object, the one read last sets the value.
     */
    @SerializedName(value = "delivery_slot_id", alternate = ["delivery_id"])
    var deliverySlotId: String? = null

    /**
     * Has no SerializedName, so Gson maps it from the key "deliveryTime".
     */
    var deliveryTime: Long? = null

    @SerializedName(value = "fulfillment_type")
    var fulfillmentType: String? = null

    @SerializedName(value = "price_info")
    var priceInfo: NewCartPriceInfo? = null

    @SerializedName(value = "tags")
    var tags: List<String>? = null

    @SerializedName(value = "time_window")
    var timeWindow: NewScenariosTimeWindow? = null

    override fun describeContents(): Int = 0

    // Only a marker is written; the fields are not parcelled
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(1)
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewScenarioShippingOffersContainerDeliverySlot> = object : Parcelable.Creator<NewScenarioShippingOffersContainerDeliverySlot> {
            override fun createFromParcel(parcel: Parcel): NewScenarioShippingOffersContainerDeliverySlot {
                // Reads back the marker and returns a new slot whose fields are all null.
                parcel.readInt()
                return NewScenarioShippingOffersContainerDeliverySlot()
            }

            override fun newArray(size: Int): Array<NewScenarioShippingOffersContainerDeliverySlot?> {
                return arrayOfNulls(size)
            }
        }
    }

}
