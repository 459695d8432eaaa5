// Stand-in for the shop's backends (not a real service): checkout of the stand-in server. A checkout
// freezes the cart; the delivery search turns its items into shippings (warehouse delivery or store
// pickup, or shelf service in a store) from the stock; pickup points are the stores that can serve;
// completing the checkout with the chosen deliveries creates the order, which waits for payment.
// Payment is a plain stand-in: a hosted page that receives the app's postMessage, and a payment
// call whose result the page hands to the app's JavaScript bridge (ANDROID.paymentStatusToApp).
package stubs.server

import com.google.gson.JsonObject
import stubs.server.State.Checkout
import stubs.server.State.Companion.WAREHOUSE
import stubs.server.State.Companion.round2
import stubs.server.State.DeliveryOption
import stubs.server.State.Order
import stubs.server.State.OrderShipping
import stubs.server.State.ShippingOffer
import stubs.server.State.Slot
import java.time.Instant
import java.time.ZoneId

class CheckoutRoutes(private val state: State, private val shop: CatalogueRoutes, private val carts: CartRoutes) {
    private val cat = state.catalogue
    private val zone = ZoneId.of("Asia/Singapore")

    fun register(r: Router) {
        r.post("/checkouts") { call -> ok(checkoutJson(call, createCheckout(call))) }
        r.post("/checkouts/{checkoutId}/deliveries/search") { call ->
            val checkout = ownCheckout(call)
            checkout.scenario = searchDeliveries(checkout, call.jsonObject())
            checkout.updatedAt = state.now()
            ok(scenarioJson(call, checkout))
        }
        r.post("/checkouts/{checkoutId}/pickup-points/search") { call ->
            val checkout = ownCheckout(call)
            val body = call.jsonObject()
            val (shipping, delivery) = delivery(checkout, body.objOf("delivery") ?: JsonObject())
            val area = body.objOf("search_area")
            val point = area?.objOf("coordinates")
            val stores = shop.storesNear(point?.num("lat"), point?.num("lng"), area?.num("radius"))
                .filter { it.id in delivery.storeIds }
            ok(obj(
                "currency" to cat.currency,
                "pickup_points" to stores.map { pickupPoint(it, shipping, delivery, point?.num("lat"), point?.num("lng")) },
                "_links" to links(call, checkout)
            ))
        }
        r.post("/checkouts/{checkoutId}/pickup-points/select") { call ->
            val checkout = ownCheckout(call)
            val body = call.jsonObject()
            val (shipping, delivery) = delivery(checkout, body.objOf("delivery") ?: JsonObject())
            val storeId = body.str("pickup_point_id")
            if (storeId !in delivery.storeIds) fail(400, "invalid_pickup_point", "Pickup point $storeId cannot serve this delivery")
            shipping.pickupChoice[delivery.deliveryId] = storeId!!
            noContent()
        }
        r.post("/checkouts/{checkoutId}/complete") { call ->
            val checkout = ownCheckout(call)
            complete(call, checkout, call.jsonObject())
            ok(orderCompletedJson(call, checkout))
        }
        r.get("/orders/{orderId}/confirmation") { call ->
            val session = state.session(call)
            val order = state.orderByIdOrCheckout(call.param("orderId"))
            if (order == null || order.checkout.owner != session.owner) fail(404, "order_not_found", "No order ${call.param("orderId")}")
            ok(orderCompletedJson(call, order.checkout))
        }
        // The hosted payment page ("<onepay_base_url><language><onepay_url_schema>").
        r.get("/pay/{language}") { call -> text(paymentPage(call.param("language")), "text/html; charset=utf-8") }
        r.get("/pay/checkouts/{checkoutId}") { call ->
            val checkout = state.checkouts[call.param("checkoutId")] ?: fail(404, "checkout_not_found", "No checkout ${call.param("checkoutId")}")
            val priced = orderPrice(checkout)
            ok(obj(
                "checkoutId" to checkout.id, "orderId" to checkout.orderId, "state" to checkout.state, "currency" to cat.currency,
                "amount" to priced.third, "items" to priced.first.lines.map {
                    obj("name" to cat.itemBySku(it.line.skuId)!!.product.name, "quantity" to it.line.quantity, "amount" to it.amount)
                }
            ))
        }
        r.post("/pay/checkouts/{checkoutId}/payments") { call -> ok(pay(call)) }
    }

    private fun ownCheckout(call: Call): Checkout {
        val session = state.session(call)
        val checkout = state.checkouts[call.param("checkoutId")]
        if (checkout == null || checkout.owner != session.owner) fail(404, "checkout_not_found", "No checkout ${call.param("checkoutId")}")
        if (checkout.expiresAt < state.now() && checkout.state != "COMPLETED") fail(410, "checkout_expired", "The checkout has expired")
        return checkout
    }

    private fun createCheckout(call: Call): Checkout {
        val session = state.session(call)
        val cart = state.cartOf(session)
        val asked = call.jsonObject().str("cart_id")
        if (asked != null && asked != cart.id) fail(404, "cart_not_found", "No cart $asked for this token")
        if (cart.lines.isEmpty()) fail(400, "empty_cart", "The cart is empty")
        // "selected_items" (line ids) checks out only those lines; without it, the whole cart.
        val selected = call.jsonObject().arrOf("selected_items").map { it.asString }.toSet()
        val lines = if (selected.isEmpty()) cart.lines else cart.lines.filter { it.lineId in selected }
        if (lines.isEmpty()) fail(400, "invalid_request", "No line of the cart is selected")
        val short = lines.filter { state.available(it.skuId) < it.quantity }.map { it.skuId }
        if (short.isNotEmpty()) fail(400, "out_of_stock", "Items out of stock: ${short.joinToString(", ")}")
        val now = state.now()
        val checkout = Checkout(
            id = state.newId(), orderId = state.nextNumber(cat.country), cartId = cart.id, owner = session.owner,
            profileId = cart.profileId, member = cart.member,
            lines = lines.map { State.CartLine(it.lineId, it.skuId, it.optionId, it.quantity, it.extra.deepCopy()) },
            couponCodes = cart.couponCodes.toList(), location = cart.location, createdAt = now, expiresAt = now + CHECKOUT_MINUTES * 60_000
        )
        state.checkouts[checkout.id] = checkout
        return checkout
    }

    // region Deliveries

    private fun slots(prefix: String, type: String, days: IntRange, fee: Double): List<Slot> {
        val today = Instant.ofEpochMilli(state.now()).atZone(zone).toLocalDate()
        return days.map { d ->
            val date = today.plusDays(d.toLong())
            val from = date.atTime(if (type == "SHELF_SERVICE") 0 else 10, 0).atZone(zone).toInstant().toEpochMilli()
            val to = date.atTime(if (type == "SHELF_SERVICE") 23 else 18, if (type == "SHELF_SERVICE") 59 else 0).atZone(zone).toInstant().toEpochMilli()
            Slot("$prefix-$d", from, to, fee)
        }
    }

    /**
     * The shippings of the requested delivery groups. Items the warehouse can send go to one
     * warehouse shipping (home delivery, or pickup in any store); items only a store holds go to
     * that store's shipping (pickup there); a SHELF_SERVICE group is taken from the shelves of the
     * store named by its address. Items nobody can serve make a 400 naming their skus.
     */
    private fun searchDeliveries(checkout: Checkout, body: JsonObject): State.Scenario {
        val groups = body.arrOf("delivery_groups").filter { it.isJsonObject }.map { it.asJsonObject }
        if (groups.isEmpty()) fail(400, "invalid_request", "delivery_groups missing")
        val subtotal = carts.price(checkout.lines, checkout.couponCodes).amount
        val shippings = mutableListOf<ShippingOffer>()
        val missing = mutableListOf<String>()
        for (group in groups) {
            val types = group.arrOf("fulfillment_types").map { it.asString }
            val address = group.objOf("delivery_address")
            val wanted = group.arrOf("items").filter { it.isJsonObject }.map { it.asJsonObject }.map { item ->
                val line = checkout.lines.firstOrNull { it.lineId == item.str("item_id") }
                    ?: fail(400, "item_not_found", "No item ${item.str("item_id")} in the checkout")
                line to (item.int("quantity") ?: line.quantity).coerceAtMost(line.quantity)
            }
            if (types == listOf("SHELF_SERVICE")) {
                val store = cat.store(address?.str("pickup_point_reference"))
                    ?: group.objOf("location_context")?.objOf("coordinates")?.let { shop.storesNear(it.num("lat"), it.num("lng"), null).firstOrNull() }
                    ?: fail(400, "store_not_found", "The shelf-service group names no store")
                val (ok, short) = wanted.partition { (line, qty) -> state.stockOf(line.skuId, store.id) >= qty }
                missing += short.map { it.first.skuId }
                if (ok.isNotEmpty()) shippings += offer(store.id, store.id, ok, listOf(
                    DeliveryOption(state.newId(), "SHELF_SERVICE", slots("shelf", "SHELF_SERVICE", 0..0, 0.0), listOf(store.id))
                ), address)
                continue
            }
            val fromWarehouse = wanted.filter { (line, qty) -> state.warehouseStock(line.skuId) >= qty }
            val rest = wanted - fromWarehouse.toSet()
            if (fromWarehouse.isNotEmpty()) {
                val options = mutableListOf<DeliveryOption>()
                val fee = if (subtotal >= cat.shipping.free_from) 0.0 else cat.shipping.home_fee
                if ("USER_DELIVERY" in types) options += DeliveryOption(state.newId(), "USER_DELIVERY", slots("home", "USER_DELIVERY", 2..4, fee), emptyList())
                if ("STORE_PICKUP" in types || "STORE_DELIVERY" in types)
                    options += DeliveryOption(state.newId(), "STORE_PICKUP", slots("pickup", "STORE_PICKUP", 3..5, cat.shipping.pickup_fee), cat.stores.map { it.id })
                if (options.isEmpty()) missing += fromWarehouse.map { it.first.skuId }
                else shippings += offer(cat.seller.fulfiller_id, null, fromWarehouse, options, address)
            }
            for ((line, qty) in rest) {
                val store = cat.stores.firstOrNull { state.stockOf(line.skuId, it.id) >= qty }
                if (store == null || ("STORE_PICKUP" !in types && "STORE_DELIVERY" !in types)) { missing += line.skuId; continue }
                val existing = shippings.firstOrNull { it.fulfillerStoreId == store.id && it.deliveries.none { d -> d.type == "SHELF_SERVICE" } }
                if (existing != null) (existing.lines as MutableList).add(line to qty)
                else shippings += offer(store.id, store.id, mutableListOf(line to qty), listOf(
                    DeliveryOption(state.newId(), "STORE_PICKUP", slots("collect", "STORE_PICKUP", 1..2, cat.shipping.pickup_fee), listOf(store.id))
                ), address)
            }
        }
        if (missing.isNotEmpty()) fail(400, "out_of_stock", "Items out of stock: ${missing.distinct().joinToString(", ")}")
        return State.Scenario(state.newId(), shippings, state.now() + CHECKOUT_MINUTES * 60_000)
    }

    private fun offer(fulfillerId: String, storeId: String?, lines: List<Pair<State.CartLine, Int>>, deliveries: List<DeliveryOption>, address: JsonObject?) =
        ShippingOffer(state.newId(), fulfillerId, storeId, state.newId(), state.newId(), lines.toMutableList(), deliveries, address)

    /** The shipping and delivery named by {scenario_id, shipping_id, offer_id, container_id, delivery_id}. */
    private fun delivery(checkout: Checkout, ids: JsonObject): Pair<ShippingOffer, DeliveryOption> {
        val scenario = checkout.scenario ?: fail(400, "no_scenario", "Search deliveries first")
        if (ids.str("scenario_id") != null && ids.str("scenario_id") != scenario.id) fail(400, "scenario_not_found", "No scenario ${ids.str("scenario_id")}")
        val shipping = scenario.shippings.firstOrNull { it.shippingId == ids.str("shipping_id") || it.containerId == ids.str("container_id") }
            ?: fail(400, "shipping_not_found", "No shipping ${ids.str("shipping_id")}")
        val delivery = shipping.deliveries.firstOrNull { it.deliveryId == ids.str("delivery_id") }
            ?: fail(400, "delivery_not_found", "No delivery ${ids.str("delivery_id")}")
        return shipping to delivery
    }

    /** A slot as the app reads it: dates "yyyy-MM-dd" and the window's times "HH:mm", both in UTC. */
    private fun slotJson(slot: Slot, type: String, id: String = slot.id) = obj(
        "delivery_slot_id" to id, "date_from" to utc(slot.from).toLocalDate().toString(), "date_to" to utc(slot.to).toLocalDate().toString(), "fulfillment_type" to type,
        "price_info" to obj("unit_price" to slot.fee, "total_price" to slot.fee, "amount" to slot.fee, "adjustment_amount" to 0.0, "taxes" to carts.taxes(slot.fee)),
        "time_window" to obj(
            "time_from" to utc(slot.from).toLocalTime().toString(),
            "time_to" to utc(slot.to).toLocalTime().toString()
        ),
        "tags" to if (slot.fee == 0.0) listOf("FREE") else emptyList()
    )

    private fun utc(millis: Long) = Instant.ofEpochMilli(millis).atZone(java.time.ZoneOffset.UTC)

    private fun lineItems(call: Call, checkout: Checkout, lines: List<Pair<State.CartLine, Int>>): List<JsonObject> {
        val priced = carts.price(checkout.lines, checkout.couponCodes)
        return lines.map { (line, qty) ->
            val lp = priced.lines.first { it.line.lineId == line.lineId }
            carts.lineJson(call, lp).apply { addProperty("quantity", qty) }
        }
    }

    private fun links(call: Call, checkout: Checkout) = obj(
        "update_location_context" to obj("href" to "${call.base}/checkouts/${checkout.id}"),
        "scenarios_search" to obj("href" to "${call.base}/checkouts/${checkout.id}/deliveries/search"),
        "scenarios_submit" to obj("href" to "${call.base}/checkouts/${checkout.id}/complete"),
        "scenarios_search_pickup" to obj("href" to "${call.base}/checkouts/${checkout.id}/pickup-points/search"),
        "scenarios_select_pickup" to obj("href" to "${call.base}/checkouts/${checkout.id}/pickup-points/select")
    )

    /** The scenario as the app's NewScenarioResponse. */
    private fun scenarioJson(call: Call, checkout: Checkout): JsonObject {
        val scenario = checkout.scenario!!
        return obj(
            "scenario_id" to scenario.id, "scenario_expiring_at" to state.iso(scenario.expiresAt), "currency" to cat.currency,
            "shippings" to scenario.shippings.map { s ->
                val items = lineItems(call, checkout, s.lines)
                obj(
                    "fulfiller_id" to s.fulfillerId, "shipping_id" to s.shippingId, "items" to items, "status" to "AVAILABLE",
                    "offers" to listOf(obj(
                        "offer_id" to s.offerId, "status" to "AVAILABLE",
                        "containers" to listOf(obj(
                            "container_id" to s.containerId, "items" to items, "multi_parcel" to false,
                            "deliveries" to s.deliveries.map { d ->
                                obj(
                                    "delivery_id" to d.deliveryId, "fulfillment_type" to d.type, "cash_on_delivery_allowed" to false,
                                    "delivery_slots" to d.slots.map { slotJson(it, d.type) },
                                    "tags" to if (d.slots.all { it.fee == 0.0 }) listOf("FREE") else emptyList()
                                )
                            }
                        ))
                    ))
                )
            },
            "_links" to links(call, checkout)
        )
    }

    private fun openingDays(store: Catalogue.Store) = store.hours.map {
        obj("day_of_week" to java.time.DayOfWeek.of(it.day).name, "pickup_point_opening_hours" to listOf(obj("opening" to it.open, "closing" to it.close)))
    }

    private fun pickupPoint(store: Catalogue.Store, shipping: ShippingOffer, delivery: DeliveryOption, lat: Double?, lng: Double?) = obj(
        "pickup_point_id" to store.id, "external_pickup_point_id" to store.ean, "name" to store.name, "country_code" to cat.country,
        "distance" to if (lat != null && lng != null && !(lat == 0.0 && lng == 0.0))
            CatalogueRoutes.distance(lat, lng, store.address.lat, store.address.lng).toLong() else null,
        "pickup_point_addresses" to listOf(obj("street1" to store.address.street, "city" to store.address.city, "postcode" to store.address.postal_code, "country" to cat.country)),
        "pickup_point_definition" to obj("type" to "Point", "coordinates" to listOf(store.address.lng, store.address.lat)),
        "pickup_point_provider_id" to cat.seller.id, "pickup_point_provider_name" to cat.seller.name,
        "pickup_point_services" to listOf(obj("service_type" to delivery.type, "pickup_point_opening_days" to openingDays(store))),
        "pickup_point_closing_periods" to emptyList<Any>(),
        "deliveries" to delivery.slots.map { slotJson(it, delivery.type, "${it.id}@${store.id}") },
        "isSelected" to (shipping.pickupChoice[delivery.deliveryId] == store.id)
    )

    // endregion

    // region Order

    /**
     * Turns the chosen delivery of each shipping into the order: every shipping of the scenario
     * must be chosen; a store pickup without a chosen store takes the nearest one that can serve.
     */
    private fun complete(call: Call, checkout: Checkout, body: JsonObject) {
        if (checkout.order != null) fail(409, "checkout_completed", "The checkout already has its order ${checkout.orderId}")
        val scenario = checkout.scenario ?: fail(400, "no_scenario", "Search deliveries first")
        if (body.str("scenario_id") != scenario.id) fail(400, "scenario_not_found", "No scenario ${body.str("scenario_id")}")
        val chosen = body.arrOf("shippings").filter { it.isJsonObject }.map { it.asJsonObject }
        val shippings = scenario.shippings.map { offer ->
            val pick = chosen.firstOrNull { it.str("shipping_id") == offer.shippingId }
                ?: fail(400, "shipping_missing", "No delivery chosen for shipping ${offer.shippingId}")
            val container = pick.arrOf("containers").filter { it.isJsonObject }.map { it.asJsonObject }
                .firstOrNull { it.str("container_id") == offer.containerId } ?: fail(400, "container_missing", "Container ${offer.containerId} missing")
            val delivery = offer.deliveries.firstOrNull { it.deliveryId == container.str("delivery_id") }
                ?: fail(400, "delivery_not_found", "No delivery ${container.str("delivery_id")}")
            val slotId = container.str("delivery_slot_id")?.substringBefore('@')
            val slot = delivery.slots.firstOrNull { it.id == slotId } ?: delivery.slots.first()
            val storeId = when (delivery.type) {
                "USER_DELIVERY" -> null
                else -> offer.pickupChoice[delivery.deliveryId]
                    ?: container.str("delivery_slot_id")?.substringAfter('@', "")?.takeIf { it in delivery.storeIds }
                    ?: delivery.storeIds.first()
            }
            if (delivery.type == "USER_DELIVERY" && offer.address == null) fail(400, "address_missing", "Home delivery needs a delivery_address")
            OrderShipping(offer.shippingId, offer.offerId, offer.fulfillerId, offer.fulfillerStoreId, offer.containerId, delivery.type, slot, storeId, offer.address, offer.lines)
        }
        val billing = shippings.firstNotNullOfOrNull { it.address }
        val order = Order(checkout.orderId, checkout.orderId.filter { it.isDigit() }.toLong(), checkout, shippings, state.now(), billing)
        checkout.order = order
        checkout.state = "PENDING_PAYMENT"
        checkout.updatedAt = state.now()
        state.orders[order.id] = order
    }

    /** Items, shipping fees and total of an order: (priced lines, fees, total). */
    fun orderPrice(checkout: Checkout): Triple<CartRoutes.Priced, Double, Double> {
        val priced = carts.price(checkout.lines, checkout.couponCodes)
        val fees = round2(checkout.order?.shippings?.sumOf { it.slot.fee } ?: 0.0)
        return Triple(priced, fees, round2(priced.amount + fees))
    }

    private fun storeAddress(store: Catalogue.Store) = obj(
        "first_name" to store.name, "last_name" to store.name, "address_lines" to listOf(store.address.street, store.address.region),
        "city" to store.address.city, "postal_code" to store.address.postal_code
    )

    private fun payment(order: Order): JsonObject? {
        val paidAt = order.paidAt ?: return null
        return obj(
            "session_id" to "PS-${order.id}", "global_status_success" to true, "updated_at" to state.iso(paidAt),
            "transactions" to listOf(obj(
                "method" to (order.paymentMethod ?: "CARD"), "partner" to "STUB_PAY",
                "status" to obj("action" to "CAPTURE", "code" to "00", "state" to "success")
            ))
        )
    }

    /** The checkout and its order as the app's OrderCompletedNewResponse. */
    fun orderCompletedJson(call: Call, checkout: Checkout): JsonObject {
        val order = checkout.order
        val (priced, fees, total) = orderPrice(checkout)
        return obj(
            "cart_id" to checkout.cartId, "checkout_id" to checkout.id, "created_at" to state.iso(checkout.createdAt),
            "merchant_id" to cat.merchant_id, "profile" to carts.profile(checkout.profileId, checkout.member),
            "source" to "MOBILE_APP", "state" to checkout.state, "updated_at" to state.iso(checkout.updatedAt),
            "coupons" to priced.applied.map { obj("coupon_id" to it.id.toString(), "name" to it.code, "type" to it.type, "applied" to true) },
            "order" to obj(
                "order_id" to checkout.orderId, "created_at" to state.iso(order?.createdAt ?: checkout.createdAt),
                "customer_id" to checkout.profileId,
                "customer" to order?.billingAddress?.let { obj("billing_address" to it) },
                "delivery_address" to order?.shippings?.firstOrNull { it.type == "USER_DELIVERY" }?.address,
                "items" to priced.lines.map { carts.lineJson(call, it) },
                "location_context" to checkout.location,
                "payment" to order?.let { payment(it) },
                "payments" to order?.let { payment(it) }?.let { listOf(it) },
                "price_info" to obj(
                    "subtotal" to obj("amount" to priced.amount, "adjustment_amount" to priced.adjustment),
                    "shipping_fees" to obj("amount" to fees, "adjustment_amount" to 0.0, "taxes" to carts.taxes(fees)),
                    "total" to obj("amount" to total)
                ),
                "pricing_context" to carts.pricingContext(null),
                "shippings" to order?.shippings?.map { s ->
                    val store = cat.store(s.storeId)
                    obj(
                        "shipping_id" to s.shippingId, "fulfiller_id" to s.fulfillerId, "updated_at" to state.iso(order.updatedAt),
                        "containers" to listOf(obj(
                            "container_id" to s.containerId,
                            "delivery" to obj("fulfillment_type" to s.type, "delivery_slot" to slotJson(s.slot, s.type)),
                            "delivery_address" to (s.address ?: store?.let { storeAddress(it) }),
                            "items" to lineItems(call, checkout, s.lines),
                            "pickup" to store?.let {
                                obj(
                                    "pickup_point_id" to it.id, "external_pickup_point_id" to it.ean, "name" to it.name,
                                    "pickup_point_provider_name" to cat.seller.name,
                                    "pickup_point_addresses" to listOf(obj("street1" to it.address.street, "city" to it.address.city, "postcode" to it.address.postal_code, "country" to cat.country)),
                                    "pickup_point_services" to listOf(obj("service_type" to s.type, "pickup_point_opening_days" to openingDays(it)))
                                )
                            }
                        ))
                    )
                }
            )
        )
    }

    // endregion

    // region Payment

    /**
     * Pays a checkout waiting for payment: takes the stock (each shipping from its warehouse or
     * store), counts the coupons, empties the owner's cart and answers the state the payment page
     * hands to the app. The page authenticates with the token the app posted to it or the
     * access_token cookie the app set.
     */
    private fun pay(call: Call): JsonObject {
        val body = call.jsonObject()
        val checkout = state.checkouts[call.param("checkoutId")] ?: fail(404, "checkout_not_found", "No checkout ${call.param("checkoutId")}")
        val token = body.str("loginToken")?.removePrefix("Bearer ")?.takeIf { it.isNotEmpty() } ?: call.cookie("access_token") ?: call.bearer()
        val session = state.sessions[token]
        if (session == null || session.owner != checkout.owner) fail(401, "unauthorized", "The payment page's token does not own this checkout")
        fun answer(s: String) = obj("paymentState" to s, "checkoutId" to checkout.id, "orderId" to checkout.orderId)
        val order = checkout.order ?: return answer("REQUEST_NEW_CHECKOUT")
        if (order.paidAt != null) return answer("PAYMENT_SUCCESSFUL")
        if (checkout.expiresAt < state.now()) return answer("CHECKOUT_EXPIRED")
        val short = order.shippings.flatMap { s -> s.lines.filter { (line, qty) -> state.stockOf(line.skuId, s.storeIdForStock()) < qty } }
        if (short.isNotEmpty()) return answer("START_PAYMENT_FAILED")
        for (s in order.shippings) for ((line, qty) in s.lines) state.take(line.skuId, s.storeIdForStock(), qty)
        orderPrice(checkout).first.applied.forEach { state.couponUsage[it.code] = (state.couponUsage[it.code] ?: 0) + 1 }
        order.paidAt = state.now()
        order.updatedAt = order.paidAt!!
        order.paymentMethod = body.str("method") ?: "CARD"
        checkout.state = "COMPLETED"
        checkout.updatedAt = order.paidAt!!
        state.carts[checkout.owner]?.takeIf { it.id == checkout.cartId }?.let { state.carts.remove(checkout.owner) }
        return answer("PAYMENT_SUCCESSFUL")
    }

    /** Stock leaves the store that fulfils a shipping, else the warehouse. */
    private fun OrderShipping.storeIdForStock() = fulfillerStoreId ?: WAREHOUSE

    private fun paymentPage(language: String) = """
        <!DOCTYPE html>
        <html lang="$language"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
        <title>Payment</title></head>
        <body style="font-family:sans-serif;margin:24px">
        <h1>Payment</h1>
        <p id="summary">Waiting for the order…</p>
        <button id="pay" disabled>Pay</button> <button id="cancel">Cancel</button>
        <p id="state"></p>
        <script>
        var request = null;
        function toApp(result) {
          document.getElementById('state').textContent = result.paymentState;
          if (window.ANDROID && ANDROID.paymentStatusToApp) ANDROID.paymentStatusToApp(JSON.stringify(result));
        }
        // The app calls postMessage(<request>) once the page has loaded.
        function postMessage(message) {
          request = typeof message === 'string' ? JSON.parse(message) : message;
          fetch('/pay/checkouts/' + encodeURIComponent(request.checkoutId))
            .then(function (r) { return r.json(); })
            .then(function (c) {
              if (c.error) { toApp({paymentState: 'REQUEST_NEW_CHECKOUT', checkoutId: request.checkoutId}); return; }
              document.getElementById('summary').textContent = 'Order ' + c.orderId + ': ' + c.currency + ' ' + c.amount.toFixed(2);
              document.getElementById('pay').disabled = false;
            });
        }
        document.getElementById('pay').onclick = function () {
          toApp({paymentState: 'PROCESSING', checkoutId: request.checkoutId});
          fetch('/pay/checkouts/' + encodeURIComponent(request.checkoutId) + '/payments', {
            method: 'POST', headers: {'Content-Type': 'application/json'},
            body: JSON.stringify({loginToken: request.loginToken, orderId: request.orderId, method: 'CARD'})
          }).then(function (r) { return r.json(); }).then(function (result) {
            toApp(result.paymentState ? result : {paymentState: 'START_PAYMENT_FAILED', checkoutId: request.checkoutId});
          });
        };
        document.getElementById('cancel').onclick = function () {
          toApp({paymentState: 'REQUEST_NEW_CHECKOUT', checkoutId: request && request.checkoutId});
        };
        </script>
        </body></html>
    """.trimIndent()

    // endregion

    /** The checkout as the app's NewCheckoutResponse. */
    private fun checkoutJson(call: Call, checkout: Checkout): JsonObject {
        val priced = carts.price(checkout.lines, checkout.couponCodes)
        return obj(
            "cart_id" to checkout.cartId, "checkout_id" to checkout.id, "state" to checkout.state, "merchant_id" to cat.merchant_id,
            "created_at" to state.iso(checkout.createdAt), "expires_at" to state.iso(checkout.expiresAt),
            "profile" to carts.profile(checkout.profileId, checkout.member),
            "order" to obj(
                "order_id" to checkout.orderId, "customer_id" to checkout.profileId, "created_at" to state.iso(checkout.createdAt),
                "price_info" to obj(
                    "subtotal" to obj("amount" to priced.amount, "adjustment_amount" to priced.adjustment),
                    "total" to obj("amount" to priced.amount, "adjustment_amount" to priced.adjustment)
                ),
                "items" to priced.lines.map { carts.lineJson(call, it) },
                "pricing_context" to carts.pricingContext(null), "location_context" to checkout.location
            ),
            "_links" to links(call, checkout),
            "vouchers" to priced.applied.map { obj("code" to it.code, "title" to it.title) }
        )
    }

    companion object {
        const val CHECKOUT_MINUTES = 30L
    }
}
