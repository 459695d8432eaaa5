package app.order.status

import android.app.Activity
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import sg.torrodex.app.R
import sg.torrodex.app.purchaseHistory.PdfViewerFragment
import sg.torrodex.app.purchaseHistory.details.PurchaseHistoryDetailFragment
import sg.torrodex.app.purchaseHistory.list.PurchaseHistoryFragment
import start.AppTest
import start.Host
import start.orderRow
import start.shownFragment
import start.texts
import start.MediaStoreStandIn
import stubs.server.StubServer

/**
 * The order jobs (list, detail, tracking, order QR, invoice), each from the app's
 * start: the member signs in, opens the account tab and its purchase history. The member's past
 * orders are the stand-in server's (catalogue.json, member.past_orders): SG0000000901 sent home,
 * SG0000000902 paid by scan and pay in a store twenty minutes ago, SG0000000903 sold by the Malaysian shop.
 */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest : AppTest() {
    private val history = listOf(
        "android:button2", "android:button2", "btnLogin", "email=alex.tan@example.com&password=run-2-win",
        "navigationAccount", "txvPurchaseHistoryApp"
    )

    private fun screen(top: Activity?) = texts(shownFragment(top)!!.requireView()).joinToString("\n")

    /** The online orders first, the store purchases behind their chip. */
    @Test
    fun pastOrdersAreListedOnlineAndInStore() {
        val host = Host(history)
        val online = host.run()
        assertTrue(shownFragment(online) is PurchaseHistoryFragment)
        assertTrue(screen(online), "SG0000000901" in screen(online) && "Run Comfort 500 Running Shoes" in screen(online))
        assertFalse(screen(online), "SG0000000902" in screen(online))
        val store = host.follow(listOf("chip_store_purchase"))
        assertTrue(screen(store), "SG0000000902" in screen(store) && "Clear Swimming Goggles" in screen(store))
        assertFalse(screen(store), "SG0000000901" in screen(store))
    }

    /** An order's parcel with its address, fee, items and date. */
    @Test
    fun anOrdersDetailShowsItsParcel() {
        val top = Host(history + "layoutParcelHeader").run()
        assertTrue(shownFragment(top) is PurchaseHistoryDetailFragment)
        val shown = screen(top)
        for (text in listOf("SG0000000901", "Home delivery", "21 Tampines Avenue 1", "Run Comfort 500 Running Shoes", "Dry Running T-Shirt", "x2", "Order delivered"))
            assertTrue("$text in\n$shown", text in shown)
    }

    /** Track opens the carrier's page of the parcel that the server names. */
    @Test
    fun trackingAParcelOpensItsTrackingPage() {
        val top = Host(history + "layoutParcelHeader" + "btnTrackParcel").run()
        val container = StubServer.state!!.orders["SG0000000901"]!!.shippings.single().containerId
        assertEquals("WebViewActivity", top!!.javaClass.simpleName)
        assertTrue(top.intent.getStringExtra("EXTRA_LINK_URL")!!.endsWith("/track/$container"))
    }

    /** A scan-and-pay order less than an hour old shows its id as a QR code. */
    @Test
    fun theOrderQrShowsTheOrderId() {
        val top = Host(history + "chip_store_purchase" + "layoutParcelHeader" + "btnDisplayQRCode").run()
        assertTrue(shownFragment(top) is PurchaseHistoryDetailFragment)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("SG0000000902", dialog.findViewById<TextView>(R.id.tvOrderId)!!.text.toString())
    }

    /** The invoice is saved to Downloads and opened in the app's PDF viewer. */
    @Test
    fun theInvoiceIsSavedAndOpens() {
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java).create(ProviderInfo().apply { authority = "media" })
        val host = Host(history + "layoutParcelHeader" + "layout_invoice" + "grant")
        host.run()
        val top = host.follow()
        val container = StubServer.state!!.orders["SG0000000901"]!!.shippings.single().containerId
        val saved = MediaStoreStandIn.downloads.listFiles()!!.single { it.name.endsWith("_$container.pdf") }
        val pdf = saved.readBytes().toString(Charsets.ISO_8859_1)
        assertTrue(pdf, pdf.startsWith("%PDF") && "Tax invoice SG0000000901" in pdf)
        val viewer = shownFragment(top)
        assertTrue("$viewer", viewer is PdfViewerFragment)
        val uri = Uri.parse(viewer!!.requireArguments().getString("file_uri"))
        assertEquals("sg.torrodex.app.provider", uri.authority)
        assertTrue("$uri", uri.path!!.endsWith("/${saved.name}"))
        // Its share menu item offers the file to other apps.
        viewer.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.share, 0)
        val chooser = shadowOf(top).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    /** SG0000000903, sold by another country's shop, has no invoice here: asking for it says so. */
    @Test
    fun anOrderWithoutInvoiceSaysSo() {
        val host = Host(history)
        val list = host.run()!!.findViewById<RecyclerView>(R.id.recycler_purchase_history)!!
        val row = orderRow(host, list, "SG0000000903")
        row.findViewById<View>(R.id.layoutParcelHeader)!!.performClick()
        host.follow(listOf("layout_invoice"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).joinToString(), "The invoice is not available yet." in texts(dialog.window!!.decorView))
    }
}
