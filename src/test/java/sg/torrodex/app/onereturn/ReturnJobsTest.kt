package sg.torrodex.app.onereturn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.onereturn.item.OrderReturnItemFragment
import sg.torrodex.app.onereturn.method.OneReturnMethodSelectionFragment
import sg.torrodex.app.onereturn.submit.OneReturnSubmitFragment
import sg.torrodex.app.onereturn.submit.OneReturnSubmittedFragment
import sg.torrodex.app.purchaseHistory.details.IneligibleToReturnFragment
import start.AppTest
import start.Host
import start.orderRow
import start.shownFragment
import start.texts
import stubs.server.StubServer

/**
 * The return jobs (start, method, submit, the return and its refund; an order that
 * cannot be returned here), from the app's start. The member has chosen Singapore in English, and
 * the remote "returnflow" gate is on. The returned item is SG0000000901's pair of Run Comfort 500
 * shoes ($79.90), delivered six days ago; SG0000000903 was bought from the Malaysian shop.
 */
@RunWith(RobolectricTestRunner::class)
class ReturnJobsTest : AppTest() {
    private val account = listOf(
        "android:button2", "android:button2", "btnLogin", "email=alex.tan@example.com&password=run-2-win", "navigationAccount"
    )

    @Before
    fun chooseCountry() {
        // Each test returns the same item: the server starts again from its catalogue, on its port.
        StubServer.start(java.net.URI(StubServer.baseUrl!!).port)
        val app = RuntimeEnvironment.getApplication()
        AppPreferences(SecurePreferences(app), app).selectedLanguage = "en-SG"
    }

    private fun screen(top: Activity?) = texts(shownFragment(top)!!.requireView()).joinToString("\n")

    /** Signed in on the account tab. */
    private fun openAccount(): Host = Host(account).also { it.run() }

    /** The user's choice in a spinner. */
    private fun pick(host: Host, top: Activity?, id: Int, position: Int) {
        top!!.findViewById<Spinner>(id)!!.setSelection(position)
        host.settle()
    }

    /** Up to Next: the first order's parcel, its shoes checked, "does not fit", a refund. */
    private fun chooseItem(): Pair<Host, Activity?> {
        val host = openAccount()
        val top = host.follow(listOf("txvPurchaseHistoryApp", "layoutParcelHeader", "btnCreateReturn", "check_return_item"))
        pick(host, top, R.id.spinner_return_reason, 1)
        pick(host, top, R.id.spinner_return_reason_compensation, 1)
        return host to top
    }

    /** Up to Continue: the second method, home pickup, with its $5.00 fee. */
    private fun chooseMethod(): Pair<Host, Activity?> {
        val (host, _) = chooseItem()
        val top = host.follow(listOf("btnNext"))
        top!!.findViewById<ViewGroup>(R.id.layoutMethodList)!!.getChildAt(1).performClick()
        host.settle()
        return host to host.follow(listOf("btnContinue"))
    }

    /** Next creates the return at the server with the item, quantity and reason chosen. */
    @Test
    fun aReturnStartsWithTheItemQuantityAndReasonChosen() {
        val (host, _) = chooseItem()
        val top = host.follow(listOf("btnNext"))
        assertTrue(shownFragment(top) is OneReturnMethodSelectionFragment)
        val line = StubServer.state!!.returns.values.single().lines.single()
        assertEquals("SG0000000901", line.order.id)
        assertEquals(StubServer.state!!.catalogue.item("2000103")!!.item.sku_id, line.line.skuId)
        assertEquals(1, line.quantity)
        assertEquals("DOES_NOT_FIT", line.reason)
        assertTrue(screen(top), "Return in store" in screen(top) && "Home pickup" in screen(top))
    }

    /** With its only item unchecked again, Next is disabled and, tapped, creates no return. */
    @Test
    fun nextWithNoItemCheckedCreatesNoReturn() {
        val (host, chosen) = chooseItem()
        assertTrue(chosen!!.findViewById<View>(R.id.btnNext)!!.isEnabled)
        val top = host.follow(listOf("check_return_item", "btnNext"))
        assertTrue(shownFragment(top) is OrderReturnItemFragment)
        assertTrue(!top!!.findViewById<View>(R.id.btnNext)!!.isEnabled)
        assertTrue(StubServer.state!!.returns.isEmpty())
    }

    /** The chosen method, its fee and the refund estimate less the fee are shown for submission. */
    @Test
    fun theChosenMethodIsShownWithTheRefundEstimate() {
        val (_, top) = chooseMethod()
        assertTrue(shownFragment(top) is OneReturnSubmitFragment)
        assertTrue(screen(top), listOf("Home pickup", "$79.90", "$5.00", "$74.90").all { it in screen(top) })
    }

    /** Submit sends the return with its method; the server holds it as submitted. */
    @Test
    fun submittingSendsTheReturnWithItsMethod() {
        val (host, _) = chooseMethod()
        val top = host.follow(listOf("btnSubmit"))
        assertTrue(shownFragment(top) is OneReturnSubmittedFragment)
        val ret = StubServer.state!!.returns.values.single()
        assertEquals("HOME_PICKUP", ret.methodType)
        assertTrue(ret.submittedAt != null)
    }

    /** The submitted return shows its item and the refund it will bring. */
    @Test
    fun theSubmittedReturnShowsItsRefund() {
        val (host, _) = chooseMethod()
        val top = host.follow(listOf("btnSubmit"))
        val shown = screen(top)
        val ret = StubServer.state!!.returns.values.single()
        // The return is known by its fulfiller's container id, as the server names it.
        assertTrue(shown, "#FRC-${ret.id.take(8)}" in shown && "Run Comfort 500 Running Shoes" in shown)
        assertTrue(shown, "Estimated refund\n$79.90" in shown || "$79.90\nEstimated refund" in shown)
    }

    /** An order from another country's shop can't be returned here: the notice says whom to contact. */
    @Test
    fun anOrderFromAnotherShopShowsTheIneligibleNotice() {
        val host = openAccount()
        var top = host.follow(listOf("txvPurchaseHistoryApp"))
        val list = top!!.findViewById<RecyclerView>(R.id.recycler_purchase_history)!!
        // SG0000000903 is listed below the first order: scrolled to, as the user does.
        val row = orderRow(host, list, "SG0000000903")
        row.findViewById<View>(R.id.layoutParcelHeader)!!.performClick()
        top = host.follow(listOf("btnCreateReturn"))
        assertTrue("shown: ${shownFragment(top)}\n${screen(top)}", shownFragment(top) is IneligibleToReturnFragment)
        assertTrue(StubServer.state!!.returns.isEmpty())
    }
}
