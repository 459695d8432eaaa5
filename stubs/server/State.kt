// Stand-in for the shop's backends (not a real service): the in-memory state of the stand-in
// server — sessions (guest, member and review tokens), sign-in codes, carts per owner, checkouts
// and the orders they become (and the member's orders paid before the start), returns, member data (identity, addresses, consents), posted reviews,
// back-in-stock requests and the stock left. Everything starts from the catalogue and changes only
// as requests ask; nothing is stored on disk.
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToLong

class State(val catalogue: Catalogue) {

    /** Server time; tests may move it forward (orders and returns progress with it). */
    var clockOffsetMillis = 0L

    fun now(): Long = System.currentTimeMillis() + clockOffsetMillis

    fun iso(millis: Long = now()): String = Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString()

    fun newId(): String = UUID.randomUUID().toString()

    private var sequence = 1000L

    /** A readable running number, e.g. "SG0000001001". */
    fun nextNumber(prefix: String): String = prefix + "%010d".format(++sequence)

    // region Sessions

    enum class Kind { GUEST, MEMBER, REVIEW }

    class Session(
        val token: String,
        val kind: Kind,
        val sub: String?,
        val expiresAt: Long,
        val clientId: String? = null,
        val refreshToken: String? = null
    ) {
        /** Carts, checkouts and orders belong to a member, or to the guest token itself. */
        val owner: String get() = if (sub != null) "member:$sub" else "guest:$token"
    }

    val sessions = LinkedHashMap<String, Session>()

    fun openSession(kind: Kind, sub: String?, lifetimeSeconds: Long, clientId: String? = null, refreshToken: String? = null): Session {
        val prefix = when (kind) { Kind.GUEST -> "gt"; Kind.MEMBER -> "at"; Kind.REVIEW -> "rt" }
        val session = Session("$prefix-${newId()}", kind, sub, now() + lifetimeSeconds * 1000, clientId, refreshToken)
        sessions[session.token] = session
        return session
    }

    /** The live session of the call's Authorization header, or a 401 the app's Authenticator answers. */
    fun session(call: Call, vararg kinds: Kind = arrayOf(Kind.GUEST, Kind.MEMBER)): Session {
        val token = call.bearer() ?: fail(401, "unauthorized", "Authorization header missing")
        val session = sessions[token] ?: fail(401, "invalid_token", "Unknown token")
        if (session.expiresAt < now()) fail(401, "invalid_token", "Token expired")
        if (session.kind !in kinds) fail(403, "forbidden", "This token may not call ${call.path}")
        return session
    }

    fun member(call: Call): MemberData {
        val session = session(call, Kind.MEMBER)
        return members[session.sub] ?: fail(401, "invalid_token", "Unknown member")
    }

    /** An authorisation code of the sign-in stand-in, waiting for its exchange. */
    class AuthCode(
        val code: String,
        val sub: String,
        val clientId: String,
        val redirectUri: String,
        val codeChallenge: String?,
        val codeChallengeMethod: String?,
        val nonce: String?,
        val expiresAt: Long
    )

    val authCodes = LinkedHashMap<String, AuthCode>()

    /** Refresh token → member sub and client. */
    class Refresh(val sub: String, val clientId: String)

    val refreshTokens = LinkedHashMap<String, Refresh>()

    // endregion

    // region Members

    class MemberData(
        val sub: String,
        val password: String,
        val identity: JsonObject,
        val addresses: MutableList<JsonObject>,
        val consents: MutableMap<String, Boolean>,
        val channels: MutableMap<String, Boolean>,
        val identifiers: MutableMap<String, String>,
        var consentsUpdatedAt: String,
        var selectedAddressId: String? = null
    )

    val members = LinkedHashMap<String, MemberData>()

    fun memberByEmail(email: String?): MemberData? =
        members.values.firstOrNull { it.identity.str("email").equals(email?.trim(), ignoreCase = true) }

    // endregion

    // region Stock

    /** Stock left per sku: "warehouse" and store ids → quantity. */
    val stock = HashMap<String, MutableMap<String, Int>>()

    fun stockOf(skuId: String, place: String): Int = stock[skuId]?.get(place) ?: 0

    fun warehouseStock(skuId: String) = stockOf(skuId, WAREHOUSE)

    fun bestStoreStock(skuId: String) = catalogue.stores.maxOfOrNull { stockOf(skuId, it.id) } ?: 0

    /** What one can still buy of a sku anywhere. */
    fun available(skuId: String) = maxOf(warehouseStock(skuId), bestStoreStock(skuId))

    fun take(skuId: String, place: String, quantity: Int) {
        val places = stock.getOrPut(skuId) { HashMap() }
        places[place] = (places[place] ?: 0) - quantity
    }

    // endregion

    // region Carts

    class CartLine(
        val lineId: String,
        var skuId: String,
        var optionId: String,
        var quantity: Int,
        /** Attributes the app sent that the catalogue does not know (breadcrumbs, origin). */
        var extra: JsonObject
    )

    class Cart(val id: String, val owner: String, val profileId: String, val member: Boolean, val createdAt: String) {
        val lines = mutableListOf<CartLine>()
        val couponCodes = mutableListOf<String>()
        var location: JsonObject? = null
        var updatedAt: String = createdAt
        var catchmentStoreId: String? = null
        var addresses: List<JsonObject> = emptyList()
    }

    val carts = LinkedHashMap<String, Cart>()

    fun cartOf(session: Session): Cart = carts.getOrPut(session.owner) {
        Cart(newId(), session.owner, session.sub ?: session.token, session.sub != null, iso())
    }

    /** Times each coupon code has been used by a paid order. */
    val couponUsage = HashMap<String, Int>()

    // endregion

    // region Checkouts and orders

    class Checkout(
        val id: String,
        val orderId: String,
        val cartId: String,
        val owner: String,
        val profileId: String,
        val member: Boolean,
        val lines: List<CartLine>,
        val couponCodes: List<String>,
        val location: JsonObject?,
        val createdAt: Long,
        val expiresAt: Long
    ) {
        var state = "CREATED"
        var scenario: Scenario? = null
        var order: Order? = null
        var updatedAt: Long = createdAt
    }

    class Scenario(val id: String, val shippings: List<ShippingOffer>, val expiresAt: Long)

    /** One fulfiller's part of a scenario: its items, one offer, one container. */
    class ShippingOffer(
        val shippingId: String,
        val fulfillerId: String,
        val fulfillerStoreId: String?,
        val offerId: String,
        val containerId: String,
        val lines: List<Pair<CartLine, Int>>,
        val deliveries: List<DeliveryOption>,
        val address: JsonObject?
    ) {
        /** delivery id → chosen store id, set by the pickup point selection. */
        val pickupChoice = HashMap<String, String>()
    }

    class DeliveryOption(
        val deliveryId: String,
        val type: String,
        val slots: List<Slot>,
        /** The stores where a STORE_PICKUP delivery may be collected. */
        val storeIds: List<String>
    )

    class Slot(val id: String, val from: Long, val to: Long, val fee: Double)

    val checkouts = LinkedHashMap<String, Checkout>()

    class Order(
        val id: String,
        val number: Long,
        val checkout: Checkout,
        val shippings: List<OrderShipping>,
        val createdAt: Long,
        val billingAddress: JsonObject?
    ) {
        var paidAt: Long? = null
        var paymentMethod: String? = null
        var updatedAt: Long = createdAt
        val changeRequests = mutableListOf<ReturnRequest>()
        /** The shop (merchant) that sold it, when not the catalogue's own: an order from another country's shop. */
        var merchantId: String? = null
    }

    class OrderShipping(
        val shippingId: String,
        val offerId: String,
        val fulfillerId: String,
        val fulfillerStoreId: String?,
        val containerId: String,
        val type: String,
        val slot: Slot,
        val storeId: String?,
        val address: JsonObject?,
        val lines: List<Pair<CartLine, Int>>
    ) {
        /** Set when the order is collected at (or verified at) a store. */
        var collectedAt: Long? = null
    }

    val orders = LinkedHashMap<String, Order>()

    fun orderByIdOrCheckout(id: String?): Order? =
        orders[id] ?: checkouts[id]?.order ?: orders.values.firstOrNull { it.number.toString() == id }

    // endregion

    // region Returns

    class ReturnLine(
        val order: Order,
        val shipping: OrderShipping,
        val line: CartLine,
        val quantity: Int,
        val reason: String,
        val reasonInfo: String?,
        val compensation: String,
        val amount: Double,
        val adjustment: Double
    )

    class ReturnRequest(
        val id: String,
        val merchantReturnId: String,
        val owner: String,
        val containerId: String,
        val lines: List<ReturnLine>,
        val createdAt: Long
    ) {
        var methodId: String? = null
        var methodType: String? = null
        var submittedAt: Long? = null
    }

    val returns = LinkedHashMap<String, ReturnRequest>()

    // endregion

    // region Reviews and notifications

    /** Reviews posted through the app, after the catalogue's. */
    val postedReviews = mutableListOf<JsonObject>()

    val stockNotifications = mutableListOf<JsonObject>()

    // endregion

    /** The query text of every search and suggestion request answered, in order. */
    val searches = mutableListOf<String>()

    init {
        for (ref in catalogue.items) stock[ref.item.sku_id] = HashMap(ref.item.stock)
        val m = catalogue.member
        members[m.sub] = MemberData(
            sub = m.sub,
            password = m.password,
            identity = obj(
                "email" to m.email, "firstname" to m.firstname, "lastname" to m.lastname, "nickname" to m.nickname,
                "gender" to m.gender, "birthdate" to m.birthdate, "phone_number" to m.phone_number,
                "language" to m.language, "email_verified" to true, "phone_number_verified" to true
            ),
            addresses = m.addresses.map { it.deepCopy() }.toMutableList(),
            consents = catalogue.optin_purposes.associateWith { false }.toMutableMap(),
            channels = catalogue.optin_channels.associateWith { false }.toMutableMap(),
            identifiers = mutableMapOf("loyalty_card" to m.card_number),
            consentsUpdatedAt = iso()
        )
        m.past_orders.forEach { pastOrder(m, it) }
    }

    /** A paid order of the catalogue's member, as if checked out and paid [PastOrder.minutes_ago] minutes ago. */
    private fun pastOrder(m: Catalogue.Member, past: Catalogue.PastOrder) {
        val at = now() - past.minutes_ago * 60_000L
        val lines = past.lines.map {
            val ref = catalogue.item(it.item) ?: throw IllegalStateException("Order ${past.id}: no item ${it.item}")
            CartLine(newId(), ref.item.sku_id, ref.item.option_id, it.quantity, JsonObject())
        }
        val checkout = Checkout(newId(), past.id, newId(), "member:${m.sub}", m.sub, true, lines, emptyList(), null, at, at)
        val store = catalogue.store(past.store)
        val subtotal = lines.sumOf { l -> catalogue.itemBySku(l.skuId)!!.model.price * l.quantity }
        val fee = when (past.type) {
            "USER_DELIVERY" -> if (subtotal >= catalogue.shipping.free_from) 0.0 else catalogue.shipping.home_fee
            "STORE_PICKUP" -> catalogue.shipping.pickup_fee
            else -> 0.0
        }
        val address = m.addresses.firstOrNull()?.takeIf { past.type == "USER_DELIVERY" }?.let {
            obj("first_name" to it.str("firstname"), "last_name" to it.str("lastname"), "address_lines" to listOfNotNull(it.str("street"), it.str("complement")),
                "city" to it.str("locality"), "postal_code" to it.str("postal_code"), "country_code" to catalogue.country, "phone" to it.str("phone_number"))
        }
        val fulfiller = if (past.type == "SHELF_SERVICE") store!!.id else catalogue.seller.fulfiller_id
        val shipping = OrderShipping(newId(), newId(), fulfiller, store?.id?.takeIf { past.type == "SHELF_SERVICE" }, newId(), past.type,
            Slot(newId(), at, at + 2 * 86_400_000L, fee), store?.id, address, lines.map { it to it.quantity })
        val order = Order(past.id, past.id.filter { it.isDigit() }.toLong(), checkout, listOf(shipping), at, address)
        order.paidAt = at
        order.paymentMethod = "CARD"
        order.merchantId = past.merchant_id
        checkout.order = order
        checkout.state = "COMPLETED"
        checkouts[checkout.id] = checkout
        orders[order.id] = order
    }

    companion object {
        const val WAREHOUSE = "warehouse"

        fun round2(value: Double): Double = (value * 100).roundToLong() / 100.0
    }
}
