// Stand-in for the shop's backends (not a real service): paid orders of the stand-in server as the
// purchase history, their invoices (a small PDF made from the order), parcel tracking pages, collection at a store, and
// returns: the returnable items, the return methods, a return built from the lines asked, its
// submission with a method, and the change requests it becomes. Deliveries move on with the
// server's clock after payment (one step a minute: VALIDATED, IN_PREPARATION, IN_TRANSIT,
// IN_DELIVERY, FULFILLED; a store pickup stops at TO_COLLECT until it is collected; shelf service
// is FULFILLED at once); a submitted return is approved two minutes later.
package stubs.server

import com.google.gson.JsonObject
import stubs.server.State.Companion.round2
import stubs.server.State.Order
import stubs.server.State.OrderShipping
import stubs.server.State.ReturnLine
import stubs.server.State.ReturnRequest
import java.io.ByteArrayOutputStream
import java.time.Instant

class OrderRoutes(private val state: State, private val shop: CatalogueRoutes, private val carts: CartRoutes, private val checkouts: CheckoutRoutes) {
    private val cat = state.catalogue

    fun register(r: Router) {
        r.get("/orders") { call ->
            val session = state.session(call)
            val type = call.q("type")?.uppercase()
            val orders = state.orders.values.filter { it.checkout.owner == session.owner && it.paidAt != null }
                .filter { type == null || type == kind(it) }
                .sortedByDescending { it.createdAt }
            ok(orders.map { history(call, it) })
        }
        r.get("/orders/{reference}") { call -> ok(history(call, ownOrder(call, call.param("reference")))) }
        r.put("/orders/{orderId}/store/{storeId}") { call ->
            val order = ownOrder(call, call.param("orderId"))
            val store = cat.store(call.param("storeId")) ?: fail(404, "store_not_found", "No store ${call.param("storeId")}")
            // Shelf-service goods are verified at the store's exit; a pickup once it is ready.
            val shippings = order.shippings.filter {
                it.storeId == store.id && (it.type == "SHELF_SERVICE" || status(order, it) in listOf("TO_COLLECT", "FULFILLED"))
            }
            if (order.paidAt == null || shippings.isEmpty()) fail(400, "not_collectable", "Order ${order.id} has nothing ready to collect at ${store.name}")
            shippings.forEach { if (it.collectedAt == null) it.collectedAt = state.now() }
            order.updatedAt = state.now()
            noContent()
        }
        r.get("/track/{containerId}") { call ->
            // The carrier's tracking page of one parcel: the steps it has passed, as its status says.
            val order = state.orders.values.firstOrNull { o -> o.shippings.any { it.containerId == call.param("containerId") } }
                ?: fail(404, "parcel_not_found", "No parcel ${call.param("containerId")}")
            val status = status(order, order.shippings.first { it.containerId == call.param("containerId") })
            val steps = HOME_STEPS.take(HOME_STEPS.indexOf(status) + 1)
            text("<h1>Parcel of order ${order.id}</h1><ol>${steps.joinToString("") { "<li>$it</li>" }}</ol>", "text/html; charset=utf-8")
        }
        r.get("/invoices/{file}") { call ->
            val order = ownOrder(call, call.param("file").removeSuffix(".pdf"))
            if (order.paidAt == null) fail(404, "invoice_not_found", "Order ${order.id} is not paid yet")
            Reply(200, "application/pdf", invoice(order), mapOf("Content-Disposition" to "inline; filename=\"${order.id}.pdf\""))
        }
        r.get("/orders/{orderId}/change-requests") { call ->
            val order = ownOrder(call, call.param("orderId"))
            ok(order.changeRequests.filter { it.submittedAt != null }.map { changeRequest(it) })
        }
        r.get("/orders/{orderId}/return-methods") { call ->
            ownOrder(call, call.param("orderId"))
            ok(returnMethods().map { it.first })
        }
        r.get("/orders/{orderId}/returnable-items") { call ->
            val order = ownOrder(call, call.param("orderId"))
            ok(obj("order_id" to order.id, "merchant_id" to cat.merchant_id, "items" to order.shippings.flatMap { s ->
                s.lines.map { (line, qty) ->
                    val returned = returnedQuantity(order, s, line.lineId, countPending = true)
                    obj(
                        "option_id" to line.optionId, "item_id" to line.lineId, "fulfiller_id" to s.fulfillerId, "quantity" to qty,
                        "max_returnable_date" to (order.paidAt ?: order.createdAt) + RETURN_DAYS * 86_400_000L,
                        "return_policy_type" to "STANDARD", "container_id" to s.containerId, "shipping_id" to s.shippingId,
                        "return_method_types" to returnMethods().map { it.second }, "returnable_quantity" to if (returnable(order, s)) qty - returned else 0,
                        "already_returned_quantity" to returned, "sku_id" to line.skuId, "seller_id" to cat.seller.id,
                        "applicable_reasons" to REASONS.map { obj("reason" to it, "allowed_compensations" to listOf("REFUND")) }
                    )
                }
            }))
        }
        r.post("/returns") { call -> ok(createReturn(call), 201) }
        r.get("/returns/{returnId}") { call -> ok(returnDetail(ownReturn(call))) }
        r.post("/returns/{returnId}/submit") { call ->
            val ret = ownReturn(call)
            val body = call.jsonObject()
            if (body.str("return_container_id") != null && body.str("return_container_id") != ret.containerId)
                fail(400, "container_not_found", "Return ${ret.id} has no container ${body.str("return_container_id")}")
            val method = returnMethods().firstOrNull { it.first.str("return_method_id") == body.str("return_method_id") || it.second == body.str("type") }
                ?: fail(400, "method_not_found", "No return method ${body.str("return_method_id")}")
            if (ret.submittedAt != null) fail(409, "return_submitted", "Return ${ret.id} is already submitted")
            ret.methodId = method.first.str("return_method_id")
            ret.methodType = method.second
            ret.submittedAt = state.now()
            noContent()
        }
    }

    private fun ownOrder(call: Call, id: String): Order {
        val session = state.session(call)
        val order = state.orderByIdOrCheckout(id)
        if (order == null || order.checkout.owner != session.owner) fail(404, "order_not_found", "No order $id")
        return order
    }

    private fun ownReturn(call: Call): ReturnRequest {
        val session = state.session(call)
        val ret = state.returns[call.param("returnId")]
        if (ret == null || ret.owner != session.owner) fail(404, "return_not_found", "No return ${call.param("returnId")}")
        return ret
    }

    /** "OFFLINE" for orders paid at a store's shelves (scan and pay), "ONLINE" otherwise. */
    private fun kind(order: Order) = if (order.shippings.all { it.type == "SHELF_SERVICE" }) "OFFLINE" else "ONLINE"

    // region Status

    private fun minutesSincePaid(order: Order) = order.paidAt?.let { ((state.now() - it) / 60_000).toInt() }

    fun status(order: Order, s: OrderShipping): String {
        val minutes = minutesSincePaid(order) ?: return "CREATED"
        return when (s.type) {
            "SHELF_SERVICE" -> "FULFILLED"
            "USER_DELIVERY" -> HOME_STEPS[minutes.coerceAtMost(HOME_STEPS.size - 1)]
            else -> if (s.collectedAt != null) "FULFILLED" else PICKUP_STEPS[minutes.coerceAtMost(PICKUP_STEPS.size - 1)]
        }
    }

    private fun orderStatus(order: Order): String {
        if (order.paidAt == null) return "CREATED"
        val statuses = order.shippings.map { status(order, it) }
        return if (statuses.all { it == "FULFILLED" }) "FULFILLED" else "VALIDATED"
    }

    /** Home deliveries can be returned once on their way, the others once fulfilled. */
    private fun returnable(order: Order, s: OrderShipping): Boolean {
        val status = status(order, s)
        return if (s.type == "USER_DELIVERY") status in listOf("IN_TRANSIT", "IN_DELIVERY", "TO_COLLECT", "FULFILLED") else status == "FULFILLED"
    }

    private fun approved(ret: ReturnRequest) = ret.submittedAt?.let { state.now() - it >= APPROVAL_MINUTES * 60_000 } == true

    private fun returnedQuantity(order: Order, s: OrderShipping, lineId: String, countPending: Boolean) =
        state.returns.values.filter { it.containerId == s.containerId && (countPending || approved(it)) }
            .flatMap { it.lines }.filter { it.order === order && it.line.lineId == lineId }.sumOf { it.quantity }

    // endregion

    // region Purchase history

    /** The history's times: UTC with milliseconds, as the app parses them (yyyy-MM-dd'T'HH:mm:ss.SSSXXX). */
    private fun stamp(millis: Long): String =
        java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(java.time.ZoneOffset.UTC).format(Instant.ofEpochMilli(millis))

    private fun taxLine(amount: Double) = obj(
        "amount" to round2(amount * cat.tax.rate / (100 + cat.tax.rate)), "rate" to cat.tax.rate.toString(),
        "type_code" to "VAT", "sub_type_code" to cat.tax.code
    )

    private fun address(a: JsonObject?) = a?.let {
        obj(
            "first_name" to it.str("first_name"), "last_name" to it.str("last_name"), "address_lines" to it.get("address_lines"),
            "city" to it.str("city"), "postal_code" to it.str("postal_code"), "country_code" to (it.str("country_code") ?: cat.country),
            "phone" to it.str("phone"), "additional_attributes" to it.objOf("additional_attributes")
        )
    }

    private fun lineItem(call: Call, order: Order, s: OrderShipping, lineId: String, qty: Int): JsonObject {
        val priced = carts.price(order.checkout.lines, order.checkout.couponCodes)
        val lp = priced.lines.first { it.line.lineId == lineId }
        val ref = cat.itemBySku(lp.line.skuId)!!
        val share = qty.toDouble() / lp.line.quantity
        val amount = round2(lp.amount * share)
        val attributes = carts.lineJson(call, lp).objOf("additional_attributes")
        return obj(
            "reference" to lineId, "sku" to ref.item.sku_id, "name" to ref.product.name, "picture" to shop.image(call, ref.model.model_id, 1),
            "price" to lp.unit, "amount" to amount, "quantity" to qty, "returned_quantity" to returnedQuantity(order, s, lineId, countPending = false),
            "seller" to obj("reference" to cat.seller.id, "item_reference" to ref.item.option_id),
            "additional_attributes" to attributes, "type_code" to "PRODUCT", "condition_code" to "NEW",
            "creation_date_time" to stamp(order.createdAt), "update_date_time" to stamp(order.updatedAt),
            "tax_lines" to listOf(taxLine(amount)), "total_adjusted_amount" to amount,
            "adjustments" to lp.adjustments.map { (c, off) ->
                obj("amount" to round2(off * share), "message" to c.title, "reason_code" to "COUPON", "reference" to c.code, "type_code" to "DISCOUNT")
            },
            "unique_identifiers" to emptyList<Any>()
        )
    }

    /** A paid order as the app's PurchaseHistoryNewItem. */
    private fun history(call: Call, order: Order): JsonObject {
        val (priced, fees, total) = checkouts.orderPrice(order.checkout)
        val created = stamp(order.createdAt)
        val updated = stamp(order.updatedAt)
        val fulfillments = order.shippings.groupBy { it.shippingId }.map { (shippingId, group) ->
            val s = group.first()
            val store = cat.store(s.fulfillerStoreId)
            val deliveries = group.map { d ->
                val items = d.lines.map { (line, qty) -> lineItem(call, order, d, line.lineId, qty) }
                val fee = obj("reference" to "FEE-${d.containerId}", "name" to "Shipping fees", "type_code" to "SHIPPING_FEES",
                    "price" to d.slot.fee, "amount" to d.slot.fee, "quantity" to 1, "total_adjusted_amount" to d.slot.fee, "tax_lines" to listOf(taxLine(d.slot.fee)))
                val amount = round2(items.sumOf { it.num("amount") ?: 0.0 } + d.slot.fee)
                val pickupStore = cat.store(d.storeId)
                val status = status(order, d)
                obj(
                    "reference" to d.containerId, "type_code" to d.type, "status_code" to status, "status_info" to status.lowercase(),
                    "creation_date_time" to created, "update_date_time" to updated, "cancellable" to (order.paidAt == null),
                    "address" to (address(d.address) ?: pickupStore?.let {
                        obj("first_name" to it.name, "last_name" to "", "address_lines" to listOf(it.address.street), "city" to it.address.city,
                            "postal_code" to it.address.postal_code, "country_code" to cat.country, "phone" to it.phone)
                    }),
                    "pickup_point_reference" to pickupStore?.ean, "pickup_point_name" to pickupStore?.name,
                    "carrier" to obj("name" to if (d.type == "USER_DELIVERY") "Stand-in Express" else (pickupStore?.name ?: cat.seller.name), "method_reference" to d.type),
                    "additional_attributes" to obj("carrier_method" to d.type, "carrier_name" to "Stand-in Express", "fulfiller_delivery_reference" to "FD-${d.containerId.take(8)}"),
                    "fulfiller_delivery_reference" to "FD-${d.containerId.take(8)}",
                    "estimated_date_time_start" to stamp(d.slot.from), "estimated_date_time_end" to stamp(d.slot.to),
                    "line_items" to items + fee, "cancellations" to emptyList<Any>(),
                    // This shop's invoicing (OneInvoice) invoices its own paid orders; another country's shop invoices its own.
                    "documents" to if (order.paidAt != null && order.merchantId == null) listOf(obj(
                        "reference" to "INV-${order.id}", "type_code" to "INVOICE", "source" to "OneInvoice", "url" to "${call.base}/invoices/${order.id}.pdf",
                        "creation_date_time" to stamp(order.paidAt!!), "update_date_time" to stamp(order.paidAt!!)
                    )) else emptyList<Any>(),
                    "trackings" to if (d.type == "USER_DELIVERY" && status != "VALIDATED" && status != "CREATED")
                        listOf(obj("reference" to "TRK-${d.containerId.take(8)}", "url" to "${call.base}/track/${d.containerId}")) else emptyList<Any>(),
                    "tax_lines" to listOf(taxLine(amount)), "total_amount" to amount, "total_adjusted_amount" to amount,
                    "total_tax_amount" to taxLine(amount).num("amount"), "total_net_amount" to round2(amount - (taxLine(amount).num("amount") ?: 0.0)),
                    "to_collect_amount" to 0
                )
            }
            val amount = round2(deliveries.sumOf { it.num("total_amount") ?: 0.0 })
            obj(
                "reference" to shippingId, "creation_date_time" to created, "update_date_time" to updated,
                "fulfiller" to obj("reference" to s.fulfillerId, "type_code" to if (store != null) "STORE" else "WAREHOUSE",
                    // The shop's own (first-party) partner references carry the "dkt" prefix the app looks for.
                    "name" to (store?.name ?: cat.seller.warehouse_name), "partner_reference" to "dkt-${cat.seller.id}"),
                "deliveries" to deliveries, "line_items" to deliveries.flatMap { it.arrOf("line_items") },
                "total_amount" to amount, "total_adjusted_amount" to amount, "tax_lines" to listOf(taxLine(amount)),
                "total_tax_amount" to taxLine(amount).num("amount"), "total_net_amount" to round2(amount - (taxLine(amount).num("amount") ?: 0.0)),
                "cancellations" to emptyList<Any>(), "adjustments" to emptyList<Any>(), "returns" to emptyList<Any>()
            )
        }
        val member = order.checkout.profileId.let { state.members[it] }
        val billing = address(order.billingAddress) ?: obj("first_name" to member?.identity?.str("firstname"), "last_name" to member?.identity?.str("lastname"), "country_code" to cat.country)
        member?.identity?.str("email")?.let { billing.addProperty("email", it) }
        return obj(
            "id" to order.id, "reference" to order.id, "number" to order.number, "revision" to 1, "version" to "1",
            "creation_date_time" to created, "update_date_time" to updated, "currency_code" to cat.currency,
            "status_code" to orderStatus(order), "tax_included" to true,
            "customer" to obj(
                "reference" to order.checkout.profileId, "type_code" to if (order.checkout.member) "MEMBER" else "GUEST",
                "locale_code" to cat.languages.firstOrNull()?.code, "billing_address" to billing,
                "additional_attributes" to obj("customer_id" to order.checkout.profileId),
                "creation_date_time" to created, "update_date_time" to updated
            ),
            "source" to obj("merchant_id" to (order.merchantId ?: cat.merchant_id), "channel" to obj("type_code" to "MOBILE_APP", "reference" to "android"),
                "application" to obj("type_code" to "MOBILE_APP", "reference" to "android")),
            "payments" to listOfNotNull(order.paidAt?.let { paidAt ->
                obj(
                    "reference" to "PAY-${order.id}", "amount" to total, "method_reference" to (order.paymentMethod ?: "CARD"),
                    "creation_date_time" to stamp(paidAt), "update_date_time" to stamp(paidAt),
                    "additional_attributes" to obj("method_label" to "Card"), "capture" to obj("type_code" to "AUTOMATIC"),
                    "service_provider" to obj("type_code" to "PSP", "reference" to "STUB_PAY", "merchant_reference" to cat.merchant_id),
                    "transactions" to listOf(obj("reference" to "TX-${order.id}", "amount" to total, "status_code" to "CAPTURED", "creation_date_time" to stamp(paidAt))),
                    "refunds" to refunds(order), "cancellations" to emptyList<Any>()
                )
            }),
            "fulfillments" to fulfillments,
            "adjustments" to priced.applied.map { obj("amount" to round2(priced.lines.sumOf { lp -> lp.adjustments.filter { a -> a.first == it }.sumOf { a -> a.second } }), "reason_code" to "COUPON", "type_code" to it.code) },
            "events" to listOfNotNull(
                obj("id" to "EV-${order.id}-1", "source" to "CHECKOUT", "type_code" to "ORDER_CREATED", "date_time" to created),
                order.paidAt?.let { obj("id" to "EV-${order.id}-2", "source" to "PAYMENT", "type_code" to "ORDER_PAID", "date_time" to stamp(it)) }
            ),
            "documents" to emptyList<Any>(), "notes" to emptyList<Any>(),
            "additional_attributes" to obj("shipping_fees" to fees)
        )
    }

    private fun refunds(order: Order) = order.changeRequests.filter { approved(it) }.map { ret ->
        val amount = round2(ret.lines.sumOf { it.amount - it.adjustment })
        obj("reference" to "RF-${ret.id.take(8)}", "amount" to amount, "change_request_id" to ret.id, "reason_code" to "RETURN",
            "creation_date_time" to stamp(ret.submittedAt!! + APPROVAL_MINUTES * 60_000))
    }

    // endregion

    // region Returns

    /** (ReturnMethod, type) for each way to send an item back. */
    private fun returnMethods(): List<Pair<JsonObject, String>> {
        val lang = cat.languages.firstOrNull()?.code ?: "en"
        fun names(name: String, description: String, url: String? = null) =
            listOf(obj("locale" to lang, "name" to name, "description" to description, "network_detail_url" to url))
        val store = obj("return_method_id" to "RM-STORE", "seller_id" to cat.seller.id, "type" to "STORE_DEPOSIT", "label_required" to false, "label_sync" to false,
            "return_address" to emptyList<Any>(), "store_deposit_detail" to obj("display_names" to names("Drop at a store", "Bring the item to any of our stores.", "/stores"), "contract_data" to emptyList<Any>()))
        val home = obj("return_method_id" to "RM-HOME", "seller_id" to cat.seller.id, "type" to "HOME_PICKUP", "label_required" to true, "label_sync" to false,
            "return_address" to emptyList<Any>(), "home_pickup_detail" to obj("display_names" to names("Courier pickup", "A courier collects the parcel at your address."),
                "contract_data" to listOf(obj("name" to "pickup_date", "required" to true))))
        val contact = obj("return_method_id" to "RM-CONTACT", "seller_id" to cat.seller.id, "type" to "CONTACT_CENTER", "label_required" to false, "label_sync" to false,
            "return_address" to emptyList<Any>(), "contact_center_detail" to obj(
                "phone" to cat.stores.firstOrNull()?.phone, "mail" to cat.seller.email, "contact_url" to "/help/contact",
                "opening_days" to (1..5).map { obj("day_of_week" to java.time.DayOfWeek.of(it).name, "opening_hours" to listOf(obj("opening" to 900, "closing" to 1800))) },
                "closing_periods" to emptyList<Any>(), "display_names" to names("Contact us", "Our team arranges the return with you.")
            ))
        return listOf(store to "STORE_DEPOSIT", home to "HOME_PICKUP", contact to "CONTACT_CENTER")
    }

    /**
     * A return from {merchant_id, merchant_return_id, return_lines: [{order_id, shipping_id,
     * container_id, item_id, quantity, reason, reason_info, compensation}]}; one return per
     * container, the first container's answered (ReturnScenarioResponse).
     */
    private fun createReturn(call: Call): JsonObject {
        val session = state.session(call)
        val body = call.jsonObject()
        val requested = body.arrOf("return_lines").filter { it.isJsonObject }.map { it.asJsonObject }
        if (requested.isEmpty()) fail(400, "invalid_request", "return_lines missing")
        val lines = requested.map { r ->
            val order = state.orderByIdOrCheckout(r.str("order_id"))?.takeIf { it.checkout.owner == session.owner }
                ?: fail(404, "order_not_found", "No order ${r.str("order_id")}")
            val s = order.shippings.firstOrNull { it.containerId == r.str("container_id") }
                ?: fail(400, "container_not_found", "Order ${order.id} has no container ${r.str("container_id")}")
            val (line, qty) = s.lines.firstOrNull { it.first.lineId == r.str("item_id") }
                ?: fail(400, "item_not_found", "Container ${s.containerId} has no item ${r.str("item_id")}")
            if (!returnable(order, s)) fail(400, "not_returnable", "Delivery ${s.containerId} is ${status(order, s)}: it cannot be returned yet")
            val quantity = r.int("quantity") ?: 1
            val left = qty - returnedQuantity(order, s, line.lineId, countPending = true)
            if (quantity < 1 || quantity > left) fail(400, "invalid_quantity", "At most $left of item ${line.lineId} can be returned")
            val reason = r.str("reason") ?: fail(400, "invalid_request", "reason missing")
            if (reason !in REASONS) fail(400, "invalid_reason", "reason must be one of ${REASONS.joinToString()}")
            val lp = carts.price(order.checkout.lines, order.checkout.couponCodes).lines.first { it.line.lineId == line.lineId }
            val share = quantity.toDouble() / lp.line.quantity
            ReturnLine(order, s, line, quantity, reason, r.str("reason_info"), r.str("compensation") ?: "REFUND",
                round2(lp.total * share), round2(lp.adjustment * share))
        }
        val created = lines.groupBy { it.shipping.containerId }.map { (containerId, group) ->
            ReturnRequest(state.newId(), body.str("merchant_return_id") ?: state.nextNumber("R"), session.owner, containerId, group, state.now()).also {
                state.returns[it.id] = it
                group.first().order.changeRequests += it
            }
        }
        val first = created.first()
        return obj("merchant_id" to cat.merchant_id, "merchant_return_id" to first.merchantReturnId, "return_id" to first.id,
            "return_containers" to listOf(returnContainer(first)))
    }

    private fun lineStatus(ret: ReturnRequest) = when {
        approved(ret) -> "APPROVED"
        else -> "CREATED"
    }

    private fun returnContainer(ret: ReturnRequest): JsonObject {
        val methods = returnMethods()
        return obj(
            "return_container_id" to ret.containerId, "fulfiller_id" to ret.lines.first().shipping.fulfillerId,
            "fulfiller_return_id" to "FR-${ret.id.take(8)}", "fulfiller_return_container_id" to "FRC-${ret.id.take(8)}",
            "return_lines" to ret.lines.map { l ->
                obj(
                    "order_id" to l.order.id, "country" to cat.country, "shipping_id" to l.shipping.shippingId, "container_id" to l.shipping.containerId,
                    "item_id" to l.line.lineId, "sku_id" to l.line.skuId, "option_id" to l.line.optionId, "seller_id" to cat.seller.id,
                    "quantity" to l.quantity, "reason" to l.reason, "reason_info" to l.reasonInfo, "compensation" to l.compensation,
                    "estimated_amount" to l.amount, "estimated_item_adjustment" to l.adjustment, "estimated_shipping_fee_amount" to 0.0,
                    "shipping_fee_refund_policy" to "NO_REFUND", "currency_code" to cat.currency, "status" to lineStatus(ret)
                )
            },
            "return_method" to methods.firstOrNull { it.second == ret.methodType }?.first,
            "return_offers" to methods.map { (m, type) ->
                obj(
                    "return_method_id" to m.str("return_method_id"), "seller_id" to cat.seller.id, "type" to type, "processing_lead_time" to "P3D",
                    "label_required" to m.bool("label_required"), "label_sync" to false, "label_types" to if (m.bool("label_required") == true) listOf("PDF") else emptyList(),
                    "return_address" to listOf(obj("name" to cat.seller.warehouse_name)),
                    "home_pickup_detail" to m.objOf("home_pickup_detail"), "store_deposit_detail" to m.objOf("store_deposit_detail"),
                    "contact_center_detail" to m.objOf("contact_center_detail"),
                    "applicable_return_fee" to (cat.return_fees[type] ?: 0.0).let { fee ->
                        obj("type" to if (fee > 0) "FIXED" else "FREE", "cost" to obj("amount" to fee, "currency" to cat.currency))
                    }
                )
            }
        )
    }

    private fun returnDetail(ret: ReturnRequest) = obj(
        "merchant_id" to cat.merchant_id, "merchant_return_id" to ret.merchantReturnId, "requester_type" to "CUSTOMER",
        "return_id" to ret.id, "return_containers" to listOf(returnContainer(ret))
    )

    /** A submitted return as the app's ChangeRequest. */
    private fun changeRequest(ret: ReturnRequest): JsonObject {
        val order = ret.lines.first().order
        val status = lineStatus(ret)
        val amount = round2(ret.lines.sumOf { it.amount })
        val adjustment = round2(ret.lines.sumOf { it.adjustment })
        return obj(
            "id" to ret.id, "reference" to ret.merchantReturnId, "type_code" to "RETURN",
            "status_code" to if (status == "APPROVED") "COMPLETED" else "CREATED", "revision" to 1, "version" to "1",
            "creation_date_time" to state.iso(ret.createdAt), "update_date_time" to state.iso(ret.submittedAt ?: ret.createdAt),
            "merchant_id" to cat.merchant_id, "customer_reference" to order.checkout.profileId, "requester_reference" to order.checkout.profileId,
            "requester_type_code" to "CUSTOMER", "order" to obj("id" to order.id, "reference" to order.id),
            "return" to obj(
                "method" to obj("reference" to ret.methodId, "type_code" to ret.methodType),
                "line_items" to ret.lines.map { l ->
                    obj(
                        "reference" to l.line.lineId, "delivery_reference" to l.shipping.containerId, "fulfillment_reference" to l.shipping.shippingId,
                        "quantity" to l.quantity, "reason_code" to l.reason, "message" to l.reasonInfo, "status_code" to status,
                        "compensation_type_code" to l.compensation, "shipping_fees_refund_code" to "NO_REFUND",
                        "additional_attributes" to obj("estimated_amount" to l.amount.toString(), "estimated_item_adjustment_amount" to l.adjustment.toString(),
                            "estimated_shipping_fee_amount" to "0.0")
                    )
                },
                "additional_attributes" to obj(
                    "estimated_amount" to amount.toString(), "estimated_item_adjustment_amount" to adjustment.toString(),
                    "estimated_shipping_fee_amount" to "0.0", "fulfiller_id" to ret.lines.first().shipping.fulfillerId,
                    "fulfiller_return_container_id" to "FRC-${ret.id.take(8)}", "merchant_return_id" to ret.merchantReturnId,
                    "return_container_id" to ret.containerId, "return_id" to ret.id
                ),
                "documents" to emptyList<Any>(), "trackings" to emptyList<Any>()
            ),
            "refund" to obj("amount" to round2(amount - adjustment - (cat.return_fees[ret.methodType] ?: 0.0)), "currency_code" to cat.currency, "compensation_type_code" to "REFUND",
                "reason_code" to "RETURN", "status_code" to if (status == "APPROVED") "REFUNDED" else "PENDING"),
            "events" to listOfNotNull(
                obj("id" to "EV-${ret.id.take(8)}-1", "source" to "RETURN", "type_code" to "RETURN_CREATED", "date_time" to state.iso(ret.submittedAt ?: ret.createdAt),
                    "payload" to obj("change_request_status_code" to "CREATED", "delivery_reference" to ret.containerId, "reference" to ret.merchantReturnId)),
                if (status == "APPROVED") obj("id" to "EV-${ret.id.take(8)}-2", "source" to "RETURN", "type_code" to "RETURN_APPROVED",
                    "date_time" to state.iso(ret.submittedAt!! + APPROVAL_MINUTES * 60_000),
                    "payload" to obj("change_request_status_code" to "COMPLETED", "refund_status_code" to "REFUNDED", "return_status_code" to "APPROVED", "reference" to ret.merchantReturnId)) else null
            ),
            "notes" to emptyList<Any>()
        )
    }

    // endregion

    /** A one-page PDF listing the order's lines, fees and total. */
    private fun invoice(order: Order): ByteArray {
        val (priced, fees, total) = checkouts.orderPrice(order.checkout)
        val lines = mutableListOf("${cat.seller.legal_name}", "Tax invoice ${order.id}", "Date ${state.iso(order.paidAt!!)}", "")
        priced.lines.forEach { lp ->
            val ref = cat.itemBySku(lp.line.skuId)!!
            lines += "${lp.line.quantity} x ${ref.product.name} (${ref.model.color}, ${ref.item.size})  ${cat.currency} ${"%.2f".format(lp.amount)}"
        }
        lines += "Shipping fees  ${cat.currency} ${"%.2f".format(fees)}"
        lines += "Total (${cat.tax.code} included)  ${cat.currency} ${"%.2f".format(total)}"
        val text = lines.mapIndexed { i, l ->
            "BT /F1 11 Tf 50 ${780 - i * 16} Td (${l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
        }.joinToString("\n")
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = ByteArrayOutputStream()
        fun write(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
        write("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.size().also { write("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.size()
        write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { write("%010d 00000 n \n".format(it)) }
        write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    companion object {
        val HOME_STEPS = listOf("VALIDATED", "IN_PREPARATION", "IN_TRANSIT", "IN_DELIVERY", "FULFILLED")
        val PICKUP_STEPS = listOf("VALIDATED", "IN_PREPARATION", "TO_COLLECT")
        val REASONS = listOf("DOES_NOT_FIT", "NOT_AS_DESCRIBED", "DEFECTIVE", "CHANGED_MIND")
        const val APPROVAL_MINUTES = 2L
        const val RETURN_DAYS = 30L
    }
}
