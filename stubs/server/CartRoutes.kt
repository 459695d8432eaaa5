// Stand-in for the shop's backends (not a real service): guest tokens, carts and coupons of the
// stand-in server. A cart belongs to a token's owner (the member, or the guest token); its lines
// are catalogue items, priced from the catalogue (never from what the app sends), with the
// adjustments of the coupons that apply, taxes included. Promotions list the catalogue's coupons.
package stubs.server

import com.google.gson.JsonObject
import stubs.server.State.Cart
import stubs.server.State.CartLine
import stubs.server.State.Companion.round2
import java.time.Instant

class CartRoutes(private val state: State, private val shop: CatalogueRoutes) {
    private val cat = state.catalogue

    fun register(r: Router) {
        r.post("/auth/guest-token") { _ ->
            val session = state.openSession(State.Kind.GUEST, null, GUEST_TOKEN_SECONDS)
            ok(obj("token" to session.token, "token_type" to "Bearer", "expires_in" to GUEST_TOKEN_SECONDS))
        }
        r.get("/cart") { call -> ok(cartJson(call, cartOf(call))) }
        r.post("/cart") { call ->
            // Creates the cart if needed and sets where it is delivered (LocationContext).
            val cart = cartOf(call)
            call.json()?.takeIf { it.isJsonObject }?.let { cart.location = it.asJsonObject; touch(cart) }
            ok(cartJson(call, cart))
        }
        r.patch("/cart") { call ->
            // {"name": code} adds a coupon by its code.
            val cart = cartOf(call)
            val body = call.jsonObject()
            val code = body.str("name") ?: body.str("code") ?: fail(400, "invalid_request", "name (the coupon code) missing")
            addCoupon(cart, code)
            ok(cartJson(call, cart))
        }
        r.post("/cart/items") { call ->
            val cart = cartOf(call)
            val requests = call.json()?.objects() ?: fail(400, "invalid_request", "A list of items is expected")
            for (request in requests) addItem(cart, request)
            touch(cart)
            ok(cartJson(call, cart))
        }
        r.patch("/cart/items/{itemId}") { call -> ok(cartJson(call, updateLine(cartOf(call), call.param("itemId"), call.jsonObject()))) }
        r.delete("/cart/items/{itemId}") { call ->
            val cart = cartOf(call)
            if (!cart.lines.removeIf { it.lineId == call.param("itemId") }) fail(404, "item_not_found", "No line ${call.param("itemId")} in the cart")
            touch(cart)
            ok(cartJson(call, cart))
        }
        r.post("/cart/coupons/{couponId}") { call ->
            // Takes a coupon the cart holds (by id or code) off the cart; one it does not hold is applied.
            val cart = cartOf(call)
            val held = coupon(call.param("couponId"))?.code?.takeIf { it in cart.couponCodes }
            if (held != null) cart.couponCodes.remove(held).also { touch(cart) } else addCoupon(cart, call.param("couponId"))
            ok(cartJson(call, cart))
        }
        r.get("/user/cart") { call -> ok(userCart(call, cartOf(call))) }
        r.put("/user/cart/addresses") { call ->
            val cart = cartOf(call)
            cart.addresses = call.json()?.objects().orEmpty()
            touch(cart)
            noContent()
        }
        r.put("/user/cart/catchment") { call ->
            val cart = cartOf(call)
            val id = call.jsonObject().str("id") ?: fail(400, "invalid_request", "id missing")
            val store = cat.store(id) ?: cat.store(id.trimStart('0').padStart(7, '0')) ?: fail(404, "store_not_found", "No store $id")
            cart.catchmentStoreId = store.id
            touch(cart)
            ok(userCart(call, cart))
        }
        r.post("/user/cart") { call ->
            // {"items": [{"itemId", "quantity"}]} sets the quantity of each catalogue item.
            val cart = cartOf(call)
            for (entry in call.jsonObject().arrOf("items").filter { it.isJsonObject }.map { it.asJsonObject }) {
                val ref = cat.item(entry.str("itemId")) ?: fail(400, "item_not_found", "No item ${entry.str("itemId")}")
                val quantity = entry.int("quantity") ?: 0
                val line = cart.lines.firstOrNull { it.skuId == ref.item.sku_id }
                when {
                    quantity <= 0 -> cart.lines.remove(line)
                    line != null -> line.quantity = checkStock(ref.item.sku_id, quantity)
                    else -> cart.lines += CartLine(state.newId(), ref.item.sku_id, ref.item.option_id, checkStock(ref.item.sku_id, quantity), JsonObject())
                }
            }
            touch(cart)
            noContent()
        }
        r.post("/promotions") { call ->
            state.session(call)
            val criteria = call.jsonObject().objOf("search_criteria")
            val status = criteria?.str("status")
            val validOn = criteria?.str("valid_on")?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: state.now()
            val page = call.jsonObject().objOf("pagination")
            val perPage = page?.int("per_page") ?: 50
            val pageNo = page?.int("pagination") ?: 1
            val matching = cat.coupons.filter { status == null || status.equals(promotionStatus(it, validOn), true) }
            ok(obj(
                "pagination" to obj("pagination" to pageNo, "per_page" to perPage),
                "data" to matching.drop((pageNo - 1).coerceAtLeast(0) * perPage).take(perPage).map { promotion(it, validOn) }
            ))
        }
        r.put("/promotions/cart") { call -> couponCheck(call) }
        r.post("/promotions/coupons/status") { call -> couponCheck(call) }
    }

    fun cartOf(call: Call): Cart = state.cartOf(state.session(call))

    private fun touch(cart: Cart) {
        cart.updatedAt = state.iso()
    }

    /** The quantity, if the stock allows it; a 400 "out_of_stock" otherwise. */
    fun checkStock(skuId: String, quantity: Int): Int {
        val available = state.available(skuId)
        if (quantity > available) fail(400, "out_of_stock", "Only $available left of $skuId", "sku_id" to skuId, "quantity_available" to available)
        return quantity
    }

    private fun addItem(cart: Cart, request: JsonObject) {
        val ref = cat.itemBySku(request.str("sku_id")) ?: cat.item(request.str("option_id"))
            ?: fail(400, "item_not_found", "sku_id ${request.str("sku_id")} is not in the catalogue")
        val quantity = request.int("quantity") ?: 1
        if (quantity <= 0) fail(400, "invalid_quantity", "quantity must be at least 1")
        val line = cart.lines.firstOrNull { it.skuId == ref.item.sku_id && it.optionId == ref.item.option_id }
        val extra = request.objOf("additional_attributes") ?: JsonObject()
        if (line != null) {
            line.quantity = checkStock(ref.item.sku_id, line.quantity + quantity)
            extra.entrySet().forEach { line.extra.add(it.key, it.value) }
        } else {
            cart.lines += CartLine(state.newId(), ref.item.sku_id, ref.item.option_id, checkStock(ref.item.sku_id, quantity), extra)
        }
    }

    /**
     * PATCH of one line: [id] is a line id of the cart, or a catalogue item (item id, sku, option
     * or EAN), which adds it. The body sets "quantity" (0 removes the line) and may move the line to
     * another size or colour with "sku_id"/"option_id".
     */
    private fun updateLine(cart: Cart, id: String, body: JsonObject): Cart {
        var line = cart.lines.firstOrNull { it.lineId == id }
        if (line == null) {
            val ref = cat.item(id) ?: fail(404, "item_not_found", "No line or item $id")
            line = cart.lines.firstOrNull { it.skuId == ref.item.sku_id }
                ?: CartLine(state.newId(), ref.item.sku_id, ref.item.option_id, 0, JsonObject()).also { cart.lines += it }
        }
        body.str("sku_id")?.let { sku ->
            val ref = cat.itemBySku(sku) ?: fail(400, "item_not_found", "sku_id $sku is not in the catalogue")
            line.skuId = ref.item.sku_id
            line.optionId = ref.item.option_id
        }
        body.objOf("additional_attributes")?.entrySet()?.forEach { line.extra.add(it.key, it.value) }
        val quantity = body.int("quantity") ?: line.quantity
        if (quantity <= 0) cart.lines.remove(line) else line.quantity = checkStock(line.skuId, quantity)
        // Two lines that now hold the same item become one.
        cart.lines.filter { it !== line && it.skuId == line.skuId }.forEach { other ->
            line.quantity += other.quantity
            cart.lines.remove(other)
        }
        touch(cart)
        return cart
    }

    // region Coupons

    fun coupon(idOrCode: String?): Catalogue.Coupon? =
        cat.coupons.firstOrNull { it.id.toString() == idOrCode || it.code.equals(idOrCode, ignoreCase = true) }

    private fun couponStatus(c: Catalogue.Coupon, at: Long): String {
        // A coupon without a start date holds from the first day.
        val start = c.start_date.takeIf { it.isNotEmpty() }?.let { Instant.parse(it).toEpochMilli() } ?: Long.MIN_VALUE
        val end = Instant.parse(c.end_date).toEpochMilli()
        return when {
            at < start -> "SCHEDULED"
            at > end -> "EXPIRED"
            (state.couponUsage[c.code] ?: 0) >= c.limit_usage -> "EXHAUSTED"
            else -> "ACTIVE"
        }
    }

    /** A promotion's status as the app reads it: ENABLED while it can be used, else DISABLED. */
    private fun promotionStatus(c: Catalogue.Coupon, at: Long) = if (couponStatus(c, at) == "ACTIVE") "ENABLED" else "DISABLED"

    /** Why a coupon does not apply to these lines now, or null when it applies. */
    fun couponProblem(c: Catalogue.Coupon, lines: List<CartLine>, cartValue: Double): String? = when {
        couponStatus(c, state.now()) != "ACTIVE" -> "The coupon ${c.code} is ${couponStatus(c, state.now()).lowercase()}"
        c.application != "MOBILE_APP" -> "The coupon ${c.code} is valid on the website only"
        cartValue < c.min_cart_value -> "The coupon ${c.code} needs a cart of at least ${cat.currency} ${c.min_cart_value}"
        c.models.isNotEmpty() && lines.none { cat.itemBySku(it.skuId)?.model?.model_id in c.models } ->
            "The coupon ${c.code} applies to none of the items in the cart"
        else -> null
    }

    private fun addCoupon(cart: Cart, idOrCode: String) {
        val c = coupon(idOrCode) ?: fail(404, "coupon_not_found", "No coupon $idOrCode")
        couponStatus(c, state.now()).takeIf { it != "ACTIVE" }?.let { fail(400, "coupon_not_valid", "The coupon ${c.code} is ${it.lowercase()}") }
        if (c.application != "MOBILE_APP") fail(400, "coupon_not_valid", "The coupon ${c.code} is valid on the website only")
        if (cart.couponCodes.none { it == c.code }) cart.couponCodes += c.code
        touch(cart)
    }

    /** Checks a coupon against the cart values the app sends: 204 when it applies, 400 otherwise. */
    private fun couponCheck(call: Call): Reply {
        val session = state.session(call)
        val body = call.jsonObject()
        val c = coupon(body.str("code")) ?: return error(404, "coupon_not_found", "No coupon ${body.str("code")}")
        val cart = state.cartOf(session)
        val cartValue = body.num("cart_value") ?: price(cart.lines, emptyList()).amount
        return couponProblem(c, cart.lines, cartValue)?.let { error(400, "coupon_not_valid", it) } ?: noContent()
    }

    private fun promotion(c: Catalogue.Coupon, at: Long) = obj(
        "id" to c.id, "title" to c.title, "description" to c.description, "status" to promotionStatus(c, at), "code" to c.code,
        "created_by_application" to "PROMOTION_ADMIN", "created_by_user" to "stand-in", "start_date" to c.start_date.ifEmpty { null },
        "end_date" to c.end_date, "limit_usage" to c.limit_usage, "usage_counter" to (state.couponUsage[c.code] ?: 0),
        "pixl_id" to c.id, "channel" to obj("type_code" to "ONLINE", "reference" to cat.merchant_id),
        "action" to obj("type" to c.type, "value" to c.value),
        "conditions" to obj(
            "skus" to cat.items.filter { it.model.model_id in c.models }.map { obj("sku_id" to it.item.sku_id, "sku_code" to it.item.option_id) },
            "specific_days" to emptyList<Any>()
        ),
        "application" to obj("type_code" to c.application)
    )

    // endregion

    // region Prices

    class LinePrice(val line: CartLine, val unit: Double, val total: Double, val adjustments: List<Pair<Catalogue.Coupon, Double>>) {
        val adjustment get() = round2(adjustments.sumOf { it.second })
        val amount get() = round2(total - adjustment)
    }

    class Priced(val lines: List<LinePrice>, val applied: List<Catalogue.Coupon>, val refused: Map<String, String>) {
        val amount get() = round2(lines.sumOf { it.amount })
        val adjustment get() = round2(lines.sumOf { it.adjustment })
        val subtotal get() = round2(lines.sumOf { it.total })
    }

    /** Prices the lines from the catalogue and applies the coupons that hold. */
    fun price(lines: List<CartLine>, couponCodes: List<String>): Priced {
        val base = lines.map { line ->
            val model = cat.itemBySku(line.skuId)!!.model
            LinePrice(line, model.price, round2(model.price * line.quantity), emptyList())
        }
        val subtotal = base.sumOf { it.total }
        val applied = mutableListOf<Catalogue.Coupon>()
        val refused = LinkedHashMap<String, String>()
        for (code in couponCodes) {
            val c = coupon(code) ?: continue
            val problem = couponProblem(c, lines, subtotal)
            if (problem == null) applied += c else refused[c.code] = problem
        }
        val priced = base.map { lp ->
            val modelId = cat.itemBySku(lp.line.skuId)!!.model.model_id
            var left = lp.total
            val adjustments = applied.mapNotNull { c ->
                val off = when (c.type) {
                    "PERCENT" -> round2(lp.total * c.value / 100)
                    "AMOUNT_PER_ITEM" -> if (modelId in c.models) round2(c.value * lp.line.quantity) else 0.0
                    else -> 0.0
                }.coerceAtMost(left)
                left -= off
                if (off > 0) c to off else null
            }
            LinePrice(lp.line, lp.unit, lp.total, adjustments)
        }
        return Priced(priced, applied, refused)
    }

    fun taxes(amount: Double) = listOf(
        obj("code" to cat.tax.code, "rate" to cat.tax.rate, "value" to round2(amount * cat.tax.rate / (100 + cat.tax.rate)))
    )

    /** A priced line as the app's NewCartItem. */
    fun lineJson(call: Call, lp: LinePrice): JsonObject {
        val ref = cat.itemBySku(lp.line.skuId)!!
        val model = ref.model
        val attributes = lp.line.extra.deepCopy().apply {
            for ((k, v) in listOf(
                "model_id" to model.model_id, "label" to ref.product.name, "super_model_id" to ref.product.super_model_id,
                "seller_name" to shop.sellerName(), "brand_name" to ref.product.brand,
                "image_url" to shop.image(call, model.model_id, 1), "product_page_url" to shop.productUrl(call, Catalogue.ModelRef(ref.product, model)),
                "color" to model.color, "size" to ref.item.size
            )) addProperty(k, v)
            remove("modelId"); remove("supermodelId"); remove("variant")
        }
        // unit_price and total_price are before the sale (the app strikes them through); amount is
        // what the line costs: the sale price, less the coupons.
        val listPrice = if (shop.onSale(model)) model.old_price!! else lp.unit
        return obj(
            "item_id" to lp.line.lineId, "quantity" to lp.line.quantity, "option_id" to ref.item.option_id, "name" to ref.product.name,
            "sku_id" to ref.item.sku_id, "quantity_available" to state.available(ref.item.sku_id), "item_reference" to ref.item.item_id,
            "additional_attributes" to attributes, "fulfiller_id" to cat.seller.fulfiller_id, "seller_id" to cat.seller.id,
            "price_id" to cat.priceId(model),
            "price_info" to obj(
                "unit_price" to listPrice, "total_price" to round2(listPrice * lp.line.quantity), "sale" to shop.onSale(model),
                "sale_price" to if (shop.onSale(model)) model.price else null,
                "sale_percentage" to if (shop.onSale(model)) shop.discountPercent(model).toInt() else null,
                "adjustments" to lp.adjustments.map { (c, off) ->
                    obj("included_items" to lp.line.quantity, "reason" to c.title, "amount" to off, "promotion" to obj("id" to c.id, "code" to c.code))
                },
                "adjustment_amount" to lp.adjustment, "amount" to lp.amount, "taxes" to taxes(lp.amount)
            )
        )
    }

    fun pricingContext(storeId: String?) =
        obj("currency" to cat.currency, "channel" to "ONLINE", "reference" to (storeId ?: cat.merchant_id))

    fun profile(profileId: String, member: Boolean) =
        obj("profile_id" to profileId, "type" to if (member) "MEMBER" else "GUEST", "channel" to "MOBILE_APP")

    /** The cart as the app's NewCartResponse. */
    fun cartJson(call: Call, cart: Cart): JsonObject {
        val priced = price(cart.lines, cart.couponCodes)
        return obj(
            "cart_id" to cart.id, "created_at" to cart.createdAt, "updated_at" to cart.updatedAt,
            "price_updated_at" to cart.updatedAt, "availability_updated_at" to state.iso(), "empty" to cart.lines.isEmpty(),
            "location_context" to cart.location, "pricing_context" to pricingContext(cart.catchmentStoreId),
            "profile" to profile(cart.profileId, cart.member),
            "coupons" to cart.couponCodes.mapNotNull { coupon(it) }.map { c ->
                obj("coupon_id" to c.id.toString(), "name" to c.code, "type" to c.type, "applied" to (c in priced.applied))
            },
            "items" to priced.lines.map { lineJson(call, it) },
            "price_info" to obj("amount" to priced.amount, "adjustment_amount" to priced.adjustment)
        )
    }

    /** The cart in the older shape the app reads as UserCart. */
    private fun userCart(call: Call, cart: Cart): JsonObject {
        val priced = price(cart.lines, cart.couponCodes)
        return obj(
            "id" to cart.id, "currency" to cat.currency, "couponCode" to priced.applied.firstOrNull()?.code,
            "items" to priced.lines.map { lp ->
                val ref = cat.itemBySku(lp.line.skuId)!!
                obj(
                    "itemId" to ref.item.item_id, "image" to shop.image(call, ref.model.model_id, 1), "name" to ref.product.name,
                    "discount" to lp.adjustment, "currency" to cat.currency, "currentPrice" to lp.unit, "color" to ref.model.color,
                    "size" to ref.item.size, "brand" to ref.product.brand, "type" to "PRODUCT",
                    "productUrl" to shop.productUrl(call, Catalogue.ModelRef(ref.product, ref.model)), "modelId" to ref.model.model_id,
                    "superModelId" to ref.product.super_model_id, "skuId" to ref.item.sku_id, "productType" to ref.product.product_nature,
                    "partnerName" to shop.sellerName(), "originId" to cat.seller.fulfiller_id, "optionId" to ref.item.option_id,
                    "quantity" to lp.line.quantity
                )
            },
            "addresses" to cart.addresses,
            "catchment" to cart.catchmentStoreId?.let { obj("type" to "STORE", "id" to it) },
            "autoDiscounts" to priced.applied.map { c ->
                obj("title" to c.title, "description" to c.description, "type" to c.type, "code" to c.code,
                    "items" to priced.lines.filter { lp -> lp.adjustments.any { it.first == c } }.map { lp ->
                        obj("itemId" to cat.itemBySku(lp.line.skuId)!!.item.item_id, "modelId" to cat.itemBySku(lp.line.skuId)!!.model.model_id, "description" to c.title)
                    })
            },
            "itemDiscount" to emptyList<Any>()
        )
    }

    // endregion

    companion object {
        const val GUEST_TOKEN_SECONDS = 3600L
    }
}
