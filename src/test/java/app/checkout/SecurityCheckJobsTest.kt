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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.purchaseFlow.securityCheck.SecurityCheckFragment
import start.AppTest
import start.Host
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Job K7: the security check at the exit of a store with RFID gates (the stand-in's remote config
 * lists store 0070002), after paying in that store with scan and pay, signed in.
 */
@RunWith(RobolectricTestRunner::class)
class SecurityCheckJobsTest : AppTest() {
    private val signedIn = listOf("android:button2", "android:button2", "btnLogin", "email=alex.tan@example.com&password=run-2-win")

    @Test
    fun theSecurityCheckShowsAfterPayingInAStore() {
        val host = Host(signedIn + "navigationAccount").also { opened = it }
        val home = host.run()!!
        // The remote config's security-check switch, as a shop with the check on holds it (the
        // stand-in keeps it off: the splash reads it too).
        val app = RuntimeEnvironment.getApplication()
        AppPreferences(SecurePreferences(app), app).setSecurityCheck(true)
        // The staff's store selection (A9) puts the app in store 0070002, as being there does.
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

    /** On home: the quick add of the first product tile, the first size in stock, "add to cart". */
    private fun addFromHome(host: Host, home: Activity) {
        val floors = home.findViewById<RecyclerView>(R.id.rv_deca_floors)!!
        val button = (0 until floors.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            floors.scrollToPosition(i)
            host.settle()
            home.findViewById<View>(R.id.productActionButton)?.takeIf { it.isShown }
        }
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

    /** The payment page's part, as in CheckoutJobsTest: pays with the app's token and hands the answer to the app. */
    private fun pay(host: Host, a: Activity): String {
        val web = find(a.window.decorView) { it is WebView } as WebView
        val page = shadowOf(web)
        val url = page.lastLoadedUrl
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

    /** Lets the app work until [done] holds (at most 20 s); the checkout's countdown never lets the main thread rest. */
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

    private fun shown(a: Activity): List<String> {
        fun walk(fm: FragmentManager): List<String> =
            fm.fragments.flatMap { listOf(it.javaClass.simpleName + (if (it.isVisible) "*" else "")) + walk(it.childFragmentManager) }
        return walk((a as FragmentActivity).supportFragmentManager)
    }

    private var opened: Host? = null

    @Before
    fun emptyCarts() {
        StubServer.state!!.carts.clear()
    }

    @After
    fun close() {
        opened?.close()
    }
}
