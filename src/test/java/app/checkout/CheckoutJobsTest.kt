package app.checkout

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.util.ScenarioUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import sg.torrodex.app.common.data.dto.NewScenarioResponse
import sg.torrodex.app.common.data.dto.NewScenarioShipping
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import sg.torrodex.app.purchaseFlow.securityCheck.SecurityCheckFragment
import start.AppTest
import start.Host
import start.quickAddButton
import start.texts
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The checkout jobs (start checkout; choose the delivery address, and the billing address rule; home
 * delivery per parcel; pickup point and slot; place the order; pay on the hosted page; the security
 * check at a store's RFID exit; order confirmation), signed in,
 * from a line added on home. The stand-in server keeps the checkout, the order and its payment.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutJobsTest : AppTest() {
    private val signedIn = listOf("android:button2", "android:button2", "btnLogin", "email=alex.tan@example.com&password=run-2-win")

    @Test
    fun checkoutShowsTheLineTheAddressAndTheDeliveryOptions() {
        val (_, screen) = startCheckout()
        val shown = texts(screen.window.decorView)
        val checkout = StubServer.state!!.checkouts.values.last()
        val ref = StubServer.state!!.catalogue.itemBySku(checkout.lines.single().skuId)!!
        assertTrue("checkout shows: $shown", ref.product.name in shown)
        // The cart's default address is the delivery address; the search found home delivery.
        assertTrue("checkout shows: $shown", shown.any { "21 Tampines Avenue 1" in it })
        assertTrue("checkout shows: $shown", screen.getString(R.string.app_home_delivery_label) in shown)
        assertNotNull("no delivery scenario on the server", checkout.scenario)
        assertFalse(screen.findViewById<View>(R.id.btnContinueShopping)!!.isEnabled)
    }

    @Test
    fun homeDeliveryChosenForTheParcelAddsItsFeeAndEnablesContinue() {
        val (host, screen) = startCheckout()
        chooseHomeDelivery(host, screen)
        val fee = StubServer.state!!.catalogue.shipping.home_fee
        val summary = screen.findViewById<TextView>(R.id.tvDeliveryFeeData)!!.text.toString()
        assertTrue("delivery fee $summary", summary.endsWith("%.2f".format(fee)))
        assertTrue(screen.findViewById<View>(R.id.btnContinueShopping)!!.isEnabled)
    }

    @Test
    fun continueCompletesTheCheckoutAndOpensThePaymentPage() {
        val (host, screen) = startCheckout()
        chooseHomeDelivery(host, screen)
        screen.findViewById<View>(R.id.btnContinueShopping)!!.performClick()
        until(host) { find(screen.window.decorView) { it is WebView } != null }
        val checkout = StubServer.state!!.checkouts.values.last()
        val order = checkout.order!!
        assertEquals("PENDING_PAYMENT", checkout.state)
        assertEquals("USER_DELIVERY", order.shippings.single().type)
        assertNotNull(order.shippings.single().address)
        val web = find(screen.window.decorView) { it is WebView } as WebView
        assertNotNull("the payment page did not open", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun payingOnThePaymentPageCompletesTheOrderAndShowsTheBill() {
        val (host, screen) = startCheckout()
        chooseHomeDelivery(host, screen)
        screen.findViewById<View>(R.id.btnContinueShopping)!!.performClick()
        until(host) { find(screen.window.decorView) { it is WebView } != null }
        val page = shadowOf(find(screen.window.decorView) { it is WebView } as WebView).lastLoadedUrl
        val answer = pay(host, screen)
        assertTrue(answer, "PAYMENT_SUCCESSFUL" in answer)
        val checkout = StubServer.state!!.checkouts.values.last()
        assertEquals("COMPLETED", checkout.state)
        assertNotNull(checkout.order!!.paidAt)
        // The bill shows the total of the lines and the home delivery fee.
        until(host) { screen.findViewById<View>(R.id.txt_sub_total_value_new)?.isShown == true }
        val total = screen.findViewById<TextView>(R.id.txt_sub_total_value_new)!!.text.toString()
        val priced = JsonParser.parseString(URL(URL(page), "/pay/checkouts/${checkout.id}").readText()).asJsonObject
        assertTrue("bill total $total", total.endsWith("%.2f".format(priced["amount"].asDouble)))
    }

    @Test
    fun pickupPointAndSlotChosenForTheParcelEnableContinue() {
        val (host, screen) = startCheckout()
        val options = screen.findViewById<RecyclerView>(R.id.rvDeliveryOption)!!
        val collect = screen.getString(R.string.app_click_collect_label)
        (0 until options.childCount).map { options.getChildAt(it) }.first { collect in texts(it) }.performClick()
        until(host) { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvDeliveryMethod)?.childCount ?: 0 > 0 }
        val sheet = ShadowDialog.getLatestDialog()!!
        // The stores that can serve the parcel, nearest first: the first one, then its first slot.
        val store = StubServer.state!!.catalogue.stores.first { it.name in texts(sheet.window!!.decorView).first() }
        click(sheet.findViewById<RecyclerView>(R.id.rvDeliveryMethod)!!.getChildAt(0))
        idle(300)
        sheet.findViewById<View>(R.id.action_continue)!!.performClick()
        until(host) { sheet.findViewById<RecyclerView>(R.id.rvTimeOption)?.childCount ?: 0 > 0 }
        click(sheet.findViewById<RecyclerView>(R.id.rvTimeOption)!!.getChildAt(0))
        idle(300)
        sheet.findViewById<View>(R.id.btnContinue)!!.performClick()
        until(host) { screen.findViewById<View>(R.id.btnContinueShopping)?.isEnabled == true }
        assertTrue(screen.findViewById<View>(R.id.btnContinueShopping)!!.isEnabled)
        assertTrue(store.name in texts(screen.window.decorView))
        val shipping = StubServer.state!!.checkouts.values.last().scenario!!.shippings.single()
        assertEquals(store.id, shipping.pickupChoice.values.single())
    }

    @Test
    fun aSeparateBillingAddressMustDifferFromTheDeliveryAddress() {
        val (host, screen) = startCheckout()
        chooseHomeDelivery(host, screen)
        // "use the delivery address for billing" unticked; billing is still the same address.
        screen.findViewById<View>(R.id.cbUseBillingAddress)!!.performClick()
        idle(300)
        assertFalse(screen.findViewById<View>(R.id.btnContinueShopping)!!.isEnabled)
        assertTrue(screen.getString(R.string.app_select_address_label) in texts(screen.window.decorView))
    }

    @Test
    fun anotherSavedAddressChosenBecomesTheDeliveryAddress() {
        withOffice()
        val (host, screen) = startCheckout()
        officeRow(host, screen).findViewById<View>(R.id.constraint_card_address)!!.performClick()
        until(host) { screen.window.decorView.let { v -> texts(v).any { "10 Bayfront Avenue" in it } } &&
            (screen.findViewById<RecyclerView>(R.id.rvDeliveryOption)?.childCount ?: 0) > 0 }
        val shown = texts(screen.window.decorView)
        assertTrue("checkout shows: $shown", shown.any { "10 Bayfront Avenue" in it })
        assertFalse("checkout shows: $shown", shown.any { "21 Tampines Avenue 1" in it })
        // The delivery search was made again for the chosen address.
        val shipping = StubServer.state!!.checkouts.values.last().scenario!!.shippings.first { it.address != null }
        assertTrue("searched for ${shipping.address}", "10 Bayfront Avenue" in shipping.address.toString())
    }

    @Test
    fun aSavedAddressDeletedFromTheChoiceLeavesTheAccount() {
        val saved = withOffice()
        val (host, screen) = startCheckout()
        officeRow(host, screen).findViewById<View>(R.id.iv_delete)!!.performClick()
        host.settle()
        ShadowDialog.getLatestDialog()!!.findViewById<View>(android.R.id.button1)!!.performClick()
        until(host) { saved.size == 1 }
        assertEquals("1", saved.single()["id"].asString)
    }

    /** A second saved address, not the default: the member's addresses. */
    private fun withOffice() = StubServer.state!!.memberByEmail("alex.tan@example.com")!!.addresses.apply {
        this += this[0].deepCopy().apply {
            addProperty("id", "2"); addProperty("title", "Office"); addProperty("street", "10 Bayfront Avenue")
            remove("complement"); addProperty("postal_code", "018956"); addProperty("is_favorite", false)
        }
    }

    /** Taps the checkout's delivery address; the "Office" row of the address choice. */
    private fun officeRow(host: Host, screen: Activity): View {
        find(screen.window.decorView) { it.id == R.id.layoutOneCartAddress && it.isShown }!!.performClick()
        until(host) { screen.findViewById<RecyclerView>(R.id.addressRecyclerView)?.childCount ?: 0 > 1 }
        val list = screen.findViewById<RecyclerView>(R.id.addressRecyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.first { "Office" in texts(it) }
    }

    @Test
    fun theSecurityCheckShowsAfterPayingInAStore() {
        // The remote config's security-check switch, on in the stand-in server's data: the splash
        // asks nothing about opening links by default.
        StubServer.state!!.catalogue.security_check = true
        val host = Host(signedIn.drop(1) + "navigationAccount").also { opened = it }
        val home = host.run()!!
        // The staff's store selection puts the app in store 0070002, as being there does.
        repeat(6) { home.findViewById<View>(R.id.txvAppVersion_3)!!.performClick() }
        host.settle()
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.passwordInput)!!.setText("TRAPDOORPREFIX_0070002")
        host.follow(listOf("android:button1", "navigationHome"))
        addFromHome(host, home)
        val cart = host.follow(listOf("actionCart"))!!
        until(host) { cart.findViewById<View>(R.id.action_onecart_checkout)?.isEnabled == true }
        cart.findViewById<View>(R.id.action_onecart_checkout)!!.performClick()
        until(host) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rvScanPayList)?.isShown == true }
        ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.btnContinueShopping)!!.performClick()
        until(host) { cart.findViewById<View>(R.id.btnContinueShopping)?.isEnabled == true }
        cart.findViewById<View>(R.id.btnContinueShopping)!!.performClick()
        until(host) { (find(cart.window.decorView) { it is WebView } as WebView?)?.let { shadowOf(it).webViewClient != null && shadowOf(it).lastLoadedUrl != null } == true }
        val answer = pay(host, cart)
        assertTrue(answer, "PAYMENT_SUCCESSFUL" in answer)
        until(host) { cart.findViewById<View>(R.id.btnSecurityCheckScanQrCode)?.isShown == true }
        assertTrue("shown: ${shown(cart)}", shown(cart).contains(SecurityCheckFragment::class.java.simpleName + "*"))
        assertTrue(cart.findViewById<View>(R.id.btnSecurityCheckSkip)!!.isShown)
    }

    /**
     * Signed in, the quick add of a home tile, the cart, its checkout button and "proceed" on the
     * delivery notice: the checkout screen once its delivery options show.
     */
    private fun startCheckout(): Pair<Host, Activity> {
        val host = Host(signedIn).also { opened = it }
        val home = host.run()!!
        addFromHome(host, home)
        val cart = host.follow(listOf("actionCart"))!!
        assertTrue("on top: $cart", cart is PurchaseFlowActivity)
        until(host) { cart.findViewById<View>(R.id.action_onecart_checkout)?.isEnabled == true }
        cart.findViewById<View>(R.id.action_onecart_checkout)!!.performClick()
        until(host) { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()!!.findViewById<View>(android.R.id.button1)!!.performClick()
        until(host) { (cart.findViewById<RecyclerView>(R.id.rvDeliveryOption)?.childCount ?: 0) > 0 }
        return host to cart
    }

    /** On the checkout: the home delivery option, the first method in its sheet, "continue". */
    private fun chooseHomeDelivery(host: Host, screen: Activity) {
        val options = screen.findViewById<RecyclerView>(R.id.rvDeliveryOption)!!
        val home = screen.getString(R.string.app_home_delivery_label)
        (0 until options.childCount).map { options.getChildAt(it) }.first { home in texts(it) }.performClick()
        until(host) { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvDeliveryMethod)?.childCount ?: 0 > 0 }
        val sheet = ShadowDialog.getLatestDialog()!!
        click(sheet.findViewById<RecyclerView>(R.id.rvDeliveryMethod)!!.getChildAt(0))
        idle(300)
        sheet.findViewById<View>(R.id.action_continue)!!.performClick()
        until(host) { screen.findViewById<View>(R.id.btnContinueShopping)?.isEnabled == true }
    }

    /** On home: the quick add of the first product tile, the first size in stock, "add to cart". */
    private fun addFromHome(host: Host, home: Activity) {
        val button = quickAddButton(host, home)
        assertNotNull("no product tile with quick add on home", button)
        button!!.performClick()
        host.settle()
        val sheet = ShadowDialog.getLatestDialog()!!
        val sizes = sheet.findViewById<RecyclerView>(R.id.sizeList)!!
        val outOfStock = home.getString(R.string.app_out_of_stock_label)
        val row = (0 until sizes.childCount).map { sizes.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.stockStatus)?.text != outOfStock }
        row.findViewById<View>(R.id.sizeRadio)!!.performClick()
        host.settle()
        sheet.findViewById<View>(R.id.addToCartButton)!!.performClick()
        host.settle()
    }

    /**
     * The payment page's part, as the device's WebView would play it: loads the page the app
     * opened, tells the app it has loaded, takes the request the app posts to it, sends the
     * payment with the app's token as the page's Pay button does, and hands the answer to the
     * app's JavaScript bridge (from another thread, as a WebView does). The answer.
     */
    private fun pay(host: Host, a: Activity): String {
        val web = find(a.window.decorView) { it is WebView } as WebView
        val page = shadowOf(web)
        val url = page.lastLoadedUrl
        assertTrue("the payment page: $url", "postMessage" in URL(url).readText())
        page.webViewClient.onPageFinished(web, url)
        until(host) { page.lastEvaluatedJavascript != null }
        val posted = page.lastEvaluatedJavascript
        val request = JsonParser.parseString(posted.substringAfter("postMessage(").substringBeforeLast(");")).asJsonObject
        val connection = URL(URL(url), "/pay/checkouts/${request["checkoutId"].asString}/payments").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"loginToken":${request["loginToken"]},"orderId":${request["orderId"]},"method":"CARD"}""".toByteArray())
        }
        val answer = connection.inputStream.bufferedReader().readText()
        val bridge = page.getJavascriptInterface("ANDROID")
        val call = bridge.javaClass.getMethod("paymentStatusToApp", String::class.java)
        Thread { call.invoke(bridge, answer) }.apply { start(); join() }
        return answer
    }

    /**
     * Lets the app work until [done] holds (at most 20 s). Host.settle waits for a quiet main
     * thread, which the checkout's countdown never gives.
     */
    private fun until(host: Host, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) idle(100)
        idle(300)
    }

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    private fun find(v: View, test: (View) -> Boolean): View? =
        if (test(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    /** Taps [row]: the row itself, else the first view in it that listens for taps. */
    private fun click(row: View) = find(row) { it.hasOnClickListeners() }!!.performClick()

    private fun shown(a: Activity): List<String> {
        fun walk(fm: FragmentManager): List<String> =
            fm.fragments.flatMap { listOf(it.javaClass.simpleName + (if (it.isVisible) "*" else "")) + walk(it.childFragmentManager) }
        return walk((a as FragmentActivity).supportFragmentManager)
    }

    private var opened: Host? = null

    /** Shippings are ordered by their first item's seller; one without items goes along with the others. */
    @Test
    fun aShippingWithoutItemsIsOrderedWithTheOthers() {
        val scenario = NewScenarioResponse().apply {
            shippings = listOf(NewScenarioShipping().apply { shippingId = "a"; items = listOf(NewCartItem()) },
                NewScenarioShipping().apply { shippingId = "b"; items = emptyList() })
        }
        assertEquals(setOf("a", "b"), ScenarioUtils.prepareScenario(scenario, NewCheckoutResponse(), null).shippings!!.map { it.shippingId }.toSet())
    }

    @Before
    fun emptyCarts() {
        StubServer.state!!.carts.clear()
    }

    @After
    fun close() {
        opened?.close()
        // The member's addresses of the catalogue, and no address kept from a choice at checkout.
        StubServer.state!!.memberByEmail("alex.tan@example.com")!!.addresses.removeIf { it.get("id").asString != "1" }
        PurchaseFlowActivity.lastAddress = null
        PurchaseFlowActivity.lastDeliveryAddress = null
        StubServer.state!!.catalogue.security_check = false
    }
}
