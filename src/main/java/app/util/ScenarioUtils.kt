/*
 * Builds display text from cart items and prepares a scenario response for the delivery screens.
 * prepareScenario changes the response in place: it reorders its shippings, numbers a parcel for
 * each container, links container items to their shipping items, and gives each delivery a label,
 * the time of its earliest slot and the ids needed to request it. The join helpers build
 * comma-separated names of cart items that are short of stock or whose SKU is listed.
 * ScenarioUtils exposes the same functions as plain calls.
 */
package app.util

import app.order.delivery.DeliveryType
import logging.Logger
import sg.torrodex.app.common.data.dto.AdditionDeliveryRequest
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery

/**
 * A null receiver gives an empty string. An item counts when its available quantity is below 1 or
 * below its requested quantity, with null read as 0: items A (available 0), B (quantity 3,
 * available 2) and C (quantity 1, available 5) give "A, B".
 */
fun List<NewCartItem>?.joinOutOfStockNames(): String {
    var outOfStockNames = ""
    this?.let {
        for (cartItem in it) {
            if (
                (cartItem.quantityAvailable ?: 0) < 1 ||
                (cartItem.quantity ?: 0) > (cartItem.quantityAvailable ?: 0)
            ) {
                if (outOfStockNames.isNotEmpty())
                    outOfStockNames += ", "
                outOfStockNames += cartItem.name
            }
        }
    }

    return outOfStockNames
}

fun List<NewCartItem>.joinNamesBySkus(errorMessage: List<String>): String {
    var outOfStockNames = ""
    for (cartItem in this) {
        // Names follow the order of the items, not of the SKU list, and an item whose skuId is
        // null is never matched.
        if (cartItem.skuId != null && errorMessage.contains(cartItem.skuId)) {
            if (outOfStockNames.isNotEmpty())
                outOfStockNames += ", "
            outOfStockNames += cartItem.name
        }
    }

    return outOfStockNames
}

fun NewScenarioResponse.prepareScenario(
    newCheckoutResponse: NewCheckoutResponse,
    fulfillerData: FulfillerRemoteData?
): NewScenarioResponse {
    // Sorted in place: the response keeps the reordered list.
    shippings?.toMutableList()?.also { shippings = it }?.let { shippings ->
        if (shippings.isNotEmpty()) {

            // The final order puts shippings with shelf service first, then those with an item
            // sold by Decathlon, then the rest by the first item's seller name, nulls first; each
            // move keeps the relative order left by the step before.
            if (shippings.size > 1) {
                shippings.sortBy {
                    it.items?.firstOrNull()?.additionalAttributes?.sellerName
                }
            }

            // place shippings with an item from the store's own seller first
            val supported = shippings.filter {
                // A shipping qualifies when any of its items has that seller name, compared
                // case-insensitively.
                it.items?.firstOrNull {
                    it.additionalAttributes?.sellerName?.lowercase() == "Decathlon".lowercase()
                } != null
            }.also {
                Logger.instance.tag("sort").info("product size %s", it.size)
            }
            // removeAll followed by addAll at index 0 moves the matching shippings to the front
            // without changing their order among themselves.
            shippings.removeAll(supported)
            shippings.addAll(0, supported)

            // place shippings offering shelf service first
            val shelfSupported = shippings.filter {
                // Only the first offer is checked; it qualifies when any of its containers has any
                // delivery of shelf-service type.
                it.offers?.firstOrNull()?.containers?.firstOrNull {
                    it.deliveries?.firstOrNull {
                        it.fulfillmentType == DeliveryType.SHELF_SERVICE.value
                    } != null
                } != null
            }
            shippings.removeAll(shelfSupported)
            shippings.addAll(0, shelfSupported)

            // Only the first offer of each shipping is filled in below; other offers keep the
            // values they came with.
            shippings.forEach {
                it.offers?.let { offers ->
                    if (offers.isNotEmpty()) {
                        val offer = offers.first()
                        offer.containers?.let { containers ->
                            if (containers.isNotEmpty()) {
                                containers.forEach { container ->
                                    val deliveries = filterDeliveriesByType(
                                        container,
                                        DeliveryType.SHELF_SERVICE.value
                                    )
                                    // totalNumberOfParcel lives on the response and is not reset
                                    // here, so numbering continues from its current value. A
                                    // container with no shelf-service delivery opens a new parcel,
                                    // and a container with shelf service shares the current
                                    // number: starting at 0, containers home, shelf, home get 1,
                                    // 1, 2.
                                    if (deliveries.isEmpty()) {
                                        totalNumberOfParcel += 1
                                    }
                                    container.parcelNo = totalNumberOfParcel

                                    container.items?.let { containerItems ->
                                        if (containerItems.isNotEmpty()) {
                                            containerItems.forEach { containerItem ->
                                                val shippingItem =
                                                    it.items?.firstOrNull {
                                                        // Container items are matched to the shipping's
                                                        // items by itemId; a container item with no match is
                                                        // skipped.
                                                        it.itemId == containerItem.itemId
                                                    }
                                                shippingItem?.let { shippingItem ->
                                                    containerItem.toConvertCheckOutItemToScenarioItem(
                                                        shippingItem
                                                    )
                                                }
                                            }
                                        }
                                    }

                                    container.deliveries?.let { deliveries ->
                                        if (deliveries.isNotEmpty()) {
                                            deliveries.forEach { delivery ->
                                                delivery.displayNameForDelivery =
                                                    DeliveryType.getTypeLabelRes(delivery.fulfillmentType)
                                                // Each slot gets its own deliveryTime from dateTo
                                                // and the start of its time window, with a missing
                                                // start read as 00:00, parsed with the pattern
                                                // yyyy-MM-dd HH:mm; the value is null when parseUtc
                                                // returns null.
                                                delivery.deliverySlots?.forEach {
                                                    val deliverySlotTime = "${it.dateTo} ${
                                                        it.timeWindow?.timeFrom
                                                            ?: "00:00"
                                                    }"

                                                    Logger.instance.tag("deliverySlotTime").debug(
                                                        "",
                                                        deliverySlotTime
                                                    )

                                                    val convertUtcToTime =
                                                        DateFormatter.parseUtc(
                                                            deliverySlotTime,
                                                            "yyyy-MM-dd HH:mm"
                                                        )?.time

                                                    it.deliveryTime = convertUtcToTime
                                                }
                                                // The delivery takes the time of its first slot by
                                                // deliveryTime, and slots whose deliveryTime is null
                                                // sort ahead of the rest. With no slots the text
                                                // becomes "null 00:00".
                                                val deliverySlots = delivery.deliverySlots?.sortedBy { it.deliveryTime }
                                                val deliverySlot = deliverySlots?.firstOrNull()
                                                val dataTime = "${deliverySlot?.dateTo} ${deliverySlot?.timeWindow?.timeFrom ?: "00:00"}"
                                                Logger.instance.tag("dataTime").debug("", dataTime)
                                                val convertUtcToTime = DateFormatter.parseUtc(dataTime, "yyyy-MM-dd HH:mm")?.time

                                                delivery.deliveryTime = convertUtcToTime
                                                delivery.additionDeliveryRequest =
                                                    AdditionDeliveryRequest().apply {
                                                        checkoutId =
                                                            newCheckoutResponse.checkoutId
                                                        scenarioId = this@prepareScenario.scenarioId
                                                        // Here it is the shipping from the outer forEach,
                                                        // because the inner lambdas either name their
                                                        // parameter or have already closed.
                                                        shippingId = it.shippingId
                                                        offerId = offer.offerId
                                                        containerId = container.containerId
                                                        deliveryId = delivery.deliveryId
                                                    }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    return this
}

fun filterDeliveriesByType(
    shippingContainer: NewScenarioShippingOffersContainer,
    type: String
): List<NewScenarioShippingOffersContainerDelivery> {
    // A container with null deliveries gives an empty list, so prepareScenario counts it as a new
    // parcel.
    shippingContainer.deliveries?.let {
        return it.filter {
            it.fulfillmentType == type
        }
    } ?: return emptyList()
}

/**
 * The scenario helpers above, called as ScenarioUtils.x(receiver, ...).
 */
object ScenarioUtils {
    /**
     * Returns the same scenario object it was given, changed in place.
     */
    fun prepareScenario(
        scenario: NewScenarioResponse,
        newCheckoutResponse: NewCheckoutResponse,
        fulfillerData: FulfillerRemoteData?
    ): NewScenarioResponse = scenario.prepareScenario(newCheckoutResponse, fulfillerData)

    fun joinNamesBySkus(items: List<NewCartItem>, skus: List<String>): String = items.joinNamesBySkus(skus)

    /**
     * Returns only the names of items short of stock, as joinOutOfStockNames decides; a null list
     * gives an empty string.
     */
    fun joinItemNames(items: List<NewCartItem>?): String = items.joinOutOfStockNames()
}
