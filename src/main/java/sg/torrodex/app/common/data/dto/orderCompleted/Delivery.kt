package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * fulfillmentType is a var: a store pickup is shown as a store delivery by rewriting it.
 */
@Parcelize
data class Delivery(
    @SerializedName("fulfillment_type")
    var fulfillmentType: String? = null,
    @SerializedName("delivery_slot")
    val deliverySlot: DeliverySlot? = null
) : Parcelable
