/*
 * Describes one parcel in a cart, grouping its products, delivery choices, address and parcel
 * number.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

import sg.torrodex.app.common.data.dto.NewCartItem

/**
 * Every field has a default, so an instance can be built with no arguments; only isCompleted is
 * mutable, and it starts as false rather than null.
 */
data class OneCartParcelItem(
    val product: List<NewCartItem>? = null,
    val deliveryType: List<OneCartDeliveryType>? = null,
    val description: String? = null,
    val deliveryAddress: String? = null,
    var isCompleted: Boolean? = false,
    val id: Int? = null,
    val parcelNo: Int? = null,
    val scanPay: Boolean? = null
)
