/*
 * Drives the app's repositories and an ApiService built by NetworkModule against StubServer, which
 * setUp starts and tearDown stops around every test. setUp stores the country data and a language
 * in the preferences before the client and repositories are made, and all repositories share one
 * in-memory Room database. The helper buy is the checkout path used by both order tests. It fills
 * a cart and goes through delivery search, pickup-point search and selection, completion and
 * payment, asserting each answer before it uses it.
 */
package stubs.server

import android.app.Application
import androidx.room.Room
import api.ApiService
import app.di.NetworkModule
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import scheduler.AppSchedulerProvider
import sg.torrodex.app.common.config.AuthInterceptor
import sg.torrodex.app.common.config.Authenticator
import sg.torrodex.app.common.data.AppDatabase
import sg.torrodex.app.common.data.RemoteConfig
import sg.torrodex.app.common.data.dto.AddItemToCartRequest
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.multiLang.MultiLanguageSupport
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.CartRepository2
import sg.torrodex.app.common.repo.OneFFStockRepository
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.common.repo.StoreRepository
import sg.torrodex.app.common.repo.UserRepository
import java.security.MessageDigest
import java.util.Base64

/**
 * Drives the app's own repositories, with the ApiService built as NetworkModule builds it, against
 * the stand-in server of the shop's backends (stubs/server): a guest takes a token, looks up a
 * product and its stock, fills and changes a cart, checks out for pickup in a store and pays; a
 * member signs in and finds the order in the purchase history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendStandInTest {

    /**
     * The server's base URL as StubServer.start returns it; get and the payment call build their
     * URLs on it.
     */
    private lateinit var base: String
    private lateinit var prefs: AppPreferences
    private lateinit var api: ApiService
    private lateinit var db: AppDatabase
    /**
     * Redirects are not followed, so the sign-in POST's own response and its Location header,
     * which carries the code, can be read.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    @Before
    fun setUp() {
        base = StubServer.start()
        val context = RuntimeEnvironment.getApplication()
        prefs = AppPreferences(SecurePreferences(context), context)
        // The country data, stored the way MainPresenter stores it from Remote Config.
        val remoteConfig = JsonParser.parseString(get("$base/remote-config")).asJsonObject
        val support = Gson().fromJson(remoteConfig["multi_language_support_live"].asString, MultiLanguageSupport::class.java)
        // Both values go into prefs before NetworkModule builds the client and before any
        // repository reads them.
        prefs.selectedLanguage = "en-SG"
        prefs.setCountryLanguageData(Gson().toJson(support.countryList))
        val network = NetworkModule()
        // The interceptor and authenticator are given the same prefs the tests write to. A token
        // stored there later, as the member test does, is seen by the client without rebuilding
        // it.
        api = network.provideApiService(Gson(), network.provideOkHttpClient(AuthInterceptor(prefs), Authenticator(prefs)))
        // Main-thread queries are allowed because the repositories' work runs on the test thread
        // through blockingGet and runBlocking.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun tearDown() {
        db.close()
        StubServer.stop()
    }

    /**
     * The token goes into the Authorization header exactly as given, with no prefix added. The
     * body is read inside use, so the response is closed, and a missing body throws.
     */
    private fun get(url: String, token: String? = null): String =
        http.newCall(Request.Builder().url(url).apply { token?.let { header("Authorization", it) } }.build()).execute().use { it.body!!.string() }

    /**
     * A new repository is made on each call, but every one shares the same prefs, api and
     * database.
     */
    private fun cartRepository2() = CartRepository2(
        prefs, api, db.createdOrdersDao, db.storeNewDao, db.userAddressDao, db.sportCategoryDao, db.localCart, db.breadcrumbDao
    )

    private fun stockRepository(): OneFFStockRepository {
        val schedulers = AppSchedulerProvider()
        // One scheduler provider is shared by the StoreRepository and the stock repository built
        // over it.
        return OneFFStockRepository(prefs, api, StoreRepository(api, schedulers, prefs, db.storeNewDao), RemoteConfig(), schedulers)
    }

    /** The gallery the product screen builds from the first item's pictures. */
    private fun ProductResponseNew.withImages() = apply {
        // Keeps only the first item's images typed "PRODUCT", in their order, and sets them on
        // this same object. It throws if items is null or empty.
        productImages = ArrayList(items!!.first().getImageList().filter { it.type == "PRODUCT" }.map { it.url })
    }

    /**
     * Buys [quantity] of size [size] of model [modelId] with the token the cart repository holds,
     * collected at the nearest store; returns the checkout id.
     */
    private fun buy(modelId: String, size: String, quantity: Int): String = runBlocking {
        val carts = CartRepository(prefs, api)
        val shop = cartRepository2()
        // Both repositories share prefs, so the token fetched here is the one used for every cart
        // and checkout call below.
        val token = carts.getAuthToken()

        val product = shop.getProductByModelId(modelId).blockingGet().withImages()
        assertTrue(stockRepository().checkAvailability(product.items!!))
        // first throws if the product has no item of that size.
        val article = product.items!!.first { it.itemSize == size }
        val request = AddItemToCartRequest().createRequestObject(product, article, quantity)
        val cart = shop.addItemsToCart(token, listOf(request)).blockingGet()
        // The sum covers every line in the cart, so the cart must be empty before buy. The guest
        // test removes its line first, so adding 3 gives exactly 3.
        assertEquals(quantity, cart.items!!.sumOf { it.quantity ?: 0 })

        // An empty body opens the checkout on the cart the token already holds.
        val checkout = shop.createCheckout(token, JsonObject()).blockingGet()
        val body = JsonObject().apply {
            add("delivery_groups", JsonArray().apply {
                add(JsonObject().apply {
                    add("items", JsonArray().apply {
                        // Every checkout item is listed with its quantity in one delivery group,
                        // offered both pickup and home delivery.
                        checkout.order!!.items!!.forEach { item ->
                            add(JsonObject().apply { addProperty("item_id", item.itemId); addProperty("quantity", item.quantity) })
                        }
                    })
                    add("fulfillment_types", JsonArray().apply { listOf("STORE_PICKUP", "USER_DELIVERY").forEach { add(it) } })
                })
            })
        }
        val scenario = api.deliverySearch(token, shop.apiKey, shop.getMerchantIdForCountry(), checkout.checkoutId, body).blockingGet()
        // single throws unless the scenario has exactly one shipping; the first offer and
        // container are taken from it.
        val shipping = scenario.shippings!!.single()
        val offer = shipping.offers!!.first()
        val container = offer.containers!!.first()
        val pickup = container.deliveries!!.first { it.fulfillmentType == "STORE_PICKUP" }
        // The same six ids are sent to both the pickup-point search and the selection, so both
        // refer to one delivery.
        val ids = JsonObject().apply {
            addProperty("merchant_id", shop.getMerchantIdForCountry())
            addProperty("scenario_id", scenario.scenarioId)
            addProperty("shipping_id", shipping.shippingId)
            addProperty("offer_id", offer.offerId)
            addProperty("container_id", container.containerId)
            addProperty("delivery_id", pickup.deliveryId)
        }
        val points = api.searchStorePickupPoints(token, shop.apiKey, shop.getMerchantIdForCountry(), checkout.checkoutId!!, JsonObject().apply {
            add("delivery", ids)
            add("search_area", JsonObject().apply {
                add("coordinates", JsonObject().apply { addProperty("lat", 1.2834); addProperty("lng", 103.8607) })
                // The search covers a 30000 radius around the given point; the first point
                // returned is asserted by name and then chosen.
                addProperty("radius", 30000)
                addProperty("country", "SG")
            })
        }).blockingGet().pickupPoints!!
        val store = points.first()
        assertEquals("Torrodex Marina", store.name)
        val selected = api.selectStorePickupPoint(token, shop.apiKey, shop.getMerchantIdForCountry(), checkout.checkoutId!!, JsonObject().apply {
            add("delivery", ids)
            addProperty("pickup_point_id", store.pickupPointId)
            addProperty("service_type", "STORE_PICKUP")
            // The slot sent here comes from the chosen point's first delivery.
            addProperty("pickup_point_delivery_id", store.deliveries!!.first().deliverySlotId)
        }).blockingGet()
        assertTrue(selected.isSuccessful)

        // The body CheckoutPresenter.continueShopping sends.
        val completed = shop.completeCheckout(token, checkout.checkoutId!!, JsonObject().apply {
            addProperty("scenario_id", scenario.scenarioId)
            add("shippings", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("shipping_id", shipping.shippingId)
                    addProperty("offer_id", offer.offerId)
                    add("containers", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("container_id", container.containerId)
                            addProperty("delivery_id", pickup.deliveryId)
                            // Here the slot comes from the pickup delivery's first slot, not from
                            // the pickup point.
                            addProperty("delivery_slot_id", pickup.deliverySlots!!.first().deliverySlotId)
                        })
                    })
                })
            })
        }).blockingGet()
        // Completing leaves the checkout awaiting payment, with the same order id the checkout
        // opened with.
        assertEquals("PENDING_PAYMENT", completed.state)
        assertEquals(checkout.order!!.orderId, completed.order!!.orderId)

        // What the payment page does once the shopper pays: the app's bridge reads this answer.
        val payment = JsonObject().apply { addProperty("loginToken", token.removePrefix("Bearer ")); addProperty("method", "CARD") }
        // Payment goes to the server over the plain client, not ApiService. The token is sent
        // without its "Bearer " prefix.
        val paid = http.newCall(
            Request.Builder().url("$base/pay/checkouts/${checkout.checkoutId}/payments")
                .post(payment.toString().toRequestBody("application/json".toMediaType())).build()
        ).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        assertEquals("PAYMENT_SUCCESSFUL", paid["paymentState"].asString)
        // The checkout id is the last expression of runBlocking, so it is what buy returns.
        checkout.checkoutId!!
    }

    @Test
    fun guestTakesATokenFillsACartAndOrdersForPickup() = runBlocking {
        val carts = CartRepository(prefs, api)
        val shop = cartRepository2()

        // Guest token: fetched once, stored, then reused.
        val token = carts.getAuthToken()
        assertTrue(token.startsWith("Bearer "))
        assertFalse(prefs.guestToken.isNullOrEmpty())
        // The first call fetches a guest token and stores it in prefs; the second returns that
        // stored token.
        assertEquals(token, carts.getAuthToken())

        // A product with its sizes, colours and stock.
        val product = shop.getProductByModelId("8610001").blockingGet().withImages()
        assertEquals("Run Light 100 Running Shoes", product.webLabel)
        assertEquals(5, product.items!!.size)
        assertEquals(2, product.colorOptions!!.size)
        assertEquals(39.90, product.price!!.priceNow, 0.001)
        val stock = stockRepository()
        assertTrue(stock.checkAvailability(product.items!!))
        val size40 = product.items!!.first { it.itemSize == "40" }
        // The stock check runs before availablQuantity is read here; size 42 is in the list but
        // has 0 in stock.
        assertEquals(12, size40.availablQuantity)
        assertEquals(0, product.items!!.first { it.itemSize == "42" }.availablQuantity)

        // Cart changes: add two, make it three, apply a coupon.
        var cart = shop.addItemsToCart(token, listOf(AddItemToCartRequest().createRequestObject(product, size40, 2))).blockingGet()
        assertEquals(2, cart.items!!.sumOf { it.quantity ?: 0 })
        // Two at 39.90 give 79.80.
        assertEquals(79.80, cart.priceInfo!!.amount!!, 0.001)
        val lineId = cart.items!!.single().itemId!!
        // Passing the line id with 3 sets that line to 3 (from 2), not 2 + 3. The amount becomes 3
        // × 39.90 = 119.70.
        cart = carts.addItemToCart(lineId, 3)
        assertEquals(3, cart.items!!.single().quantity)
        assertEquals(119.70, cart.priceInfo!!.amount!!, 0.001)
        cart = carts.applyCoupon("WELCOME10")
        assertEquals(true, cart.coupons!!.single().applied)
        // The coupon takes 11.97 off 119.70, one tenth, leaving 119.70 − 11.97 = 107.73.
        assertEquals(11.97, cart.priceInfo!!.adjustmentAmount!!, 0.001)
        assertEquals(107.73, cart.priceInfo!!.amount!!, 0.001)
        // Kept to show that the order's completion replaces this cart.
        val cartId = cart.cartId
        // Emptying the cart here lets buy's quantity check count only its own 3.
        cart = shop.removeCartItem(token, lineId).blockingGet()
        assertTrue(cart.items!!.isEmpty())

        // An order: checkout, delivery for pickup in a store, payment, confirmation.
        val checkoutId = buy("8610001", "40", 3)
        // After payment the confirmation reads COMPLETED, where completeCheckout had answered
        // PENDING_PAYMENT.
        val order = shop.getOrderCompleted(token, checkoutId).blockingGet()
        assertEquals("COMPLETED", order.state)
        assertEquals("success", order.order!!.payment!!.transactions!!.single().status!!.state)
        val container = order.order!!.shippings!!.single().containers!!.single()
        assertEquals("STORE_PICKUP", container.delivery!!.fulfillmentType)
        assertEquals("0070001", container.pickup!!.pickupPointId)

        // The cart became the order: a new, empty cart; the warehouse stock went down.
        val after = carts.createCart()
        // A different cart id shows a new cart was made after the order.
        assertNotEquals(cartId, after.cartId)
        assertTrue(after.items.isNullOrEmpty())
        val again = shop.getProductByModelId("8610001").blockingGet()
        // Its result is not asserted; it runs before the read as in the first lookup. Stock for
        // size 40 went from 12 to 12 − 3 = 9.
        stock.checkAvailability(again.items!!)
        assertEquals(9, again.items!!.first { it.itemSize == "40" }.availablQuantity)
    }

    @Test
    fun memberSignsInAndFindsTheOrderInThePurchaseHistory() {
        // The sign-in stand-in, as the browser and AppAuth drive it: discovery, the sign-in form,
        // the code and its exchange with PKCE.
        val discovery = JsonParser.parseString(get("$base/connect?loginSdkVersion=2.0.3")).asJsonObject
        val verifier = "a-code-verifier-of-the-app-that-is-long-enough-0123456789"
        // The challenge is the unpadded base64url of the verifier's SHA-256 digest, which is what
        // "S256" names.
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        // The form sends the PKCE fields together with the credentials straight to the
        // authorization endpoint, as the browser would.
        val form = FormBody.Builder().add("client_id", "app").add("redirect_uri", "examplemobileapp://auth").add("response_type", "code")
            .add("state", "s").add("code_challenge", challenge).add("code_challenge_method", "S256")
            .add("email", "alex.tan@example.com").add("password", "run-2-win").build()
        // The header is forced with !!, so a response that is not a redirect fails the test here.
        val location = http.newCall(Request.Builder().url(discovery["authorization_endpoint"].asString).post(form).build()).execute()
            .use { it.header("Location")!! }
        assertTrue(location.startsWith("examplemobileapp://auth?code="))
        // The code is the text between "code=" and the next '&'; for "...?code=abc&state=s" it is
        // "abc".
        val exchange = FormBody.Builder().add("grant_type", "authorization_code").add("code", location.substringAfter("code=").substringBefore('&'))
            .add("redirect_uri", "examplemobileapp://auth").add("client_id", "app").add("code_verifier", verifier).build()
        val tokens = http.newCall(Request.Builder().url(discovery["token_endpoint"].asString).post(exchange).build()).execute()
            .use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // Stored with the "Bearer " prefix, the form in which the guest token is also used.
        prefs.loginAuthToken = "Bearer " + tokens["access_token"].asString

        val users = UserRepository(prefs, api, db.userAddressDao, db.storeNewDao, db.createdOrdersDao, db.localCart, db.sportCategoryDao, db.breadcrumbDao)
        val info = users.fetchUserInfo().blockingGet()
        assertEquals("alex.tan@example.com", info.userPersonalDetails!!.email)

        // Signed in, the cart and the order are the member's.
        val checkoutId = buy("8640001", "20L", 1)
        val shop = ShopRepository(prefs, api, db.userAddressDao, db.sportCategoryDao, db.storeNewDao, db.localCart, db.algoliaSearchResponseDao, db.breadcrumbDao)
        val history = shop.getPurchaseHistory("ONLINE").blockingGet()
        // The confirmation is fetched with the member's token, to find the order id of the
        // checkout buy just paid.
        val confirmation = cartRepository2().getOrderCompleted(prefs.loginAuthToken, checkoutId).blockingGet()
        // the member's past orders (catalogue.json) are listed too
        val order = history.single { it.id == confirmation.order!!.orderId }
        assertNotNull(order.fulfillments!!.single().deliveries!!.single().documents!!.single().url)
        assertTrue(shop.getPurchaseHistory("OFFLINE").blockingGet().none { it.id == order.id })
    }

    /** With no country list stored yet, the CMS client is still built, from the fallback's empty keys. */
    @Test
    fun theCmsClientIsBuiltBeforeAnyCountryListIsStored() {
        // setUp stored a country list, so it is cleared first to reach the case with none.
        prefs.setCountryLanguageData(null)
        val shop = ShopRepository(prefs, api, db.userAddressDao, db.sportCategoryDao, db.storeNewDao, db.localCart, db.algoliaSearchResponseDao, db.breadcrumbDao)
        assertNotNull(shop.contentfulClient())
    }
}
