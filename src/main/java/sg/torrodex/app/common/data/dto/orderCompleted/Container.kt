/*
 * Models one container of a completed order, bundling its delivery, delivery address, pickup and
 * cart items. Because it is Parcelized, each nested type must also be Parcelable.
 */
package sg.torrodex.app.common.data.dto.orderCompleted

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import sg.torrodex.app.common.data.dto.NewCartItem

/**
 * The items list is mutable, so any holder of this object can change its contents.
 */
@Parcelize
data class Container(
    @SerializedName("container_id")
    val containerId: String? = null,
    @SerializedName("delivery")
    val delivery: Delivery? = null,
    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,
    @SerializedName("items")
    val items: MutableList<NewCartItem>? = null,
    @SerializedName("pickup")
    val pickup: Pickup? = null
) : Parcelable
