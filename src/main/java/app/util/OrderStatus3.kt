/*
 * Maps backend order status strings to display stages and their label resources; one stage can
 * cover several API values, as Paid covers CREATED and VALIDATED.
 */
package app.util

import sg.torrodex.app.R

enum class OrderStatus3(val apiValue: List<String>, val displayText: Int) {
    Paid(mutableListOf("CREATED", "VALIDATED"), R.string.app_order_confirmed_label),
    Packed(mutableListOf("IN_PREPARATION"), R.string.app_preparing_order_label),
    Shipped(mutableListOf("IN_TRANSIT"), R.string.app_in_transit_label),
    OutOfDelivery(mutableListOf("IN_DELIVERY"), R.string.app_out_for_delivery_label),
    Delivered(mutableListOf("FULFILLED"), R.string.app_order_delivered_label),
}
