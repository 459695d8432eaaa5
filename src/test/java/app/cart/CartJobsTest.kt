package app.cart

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import start.AppTest
import start.Host
import stubs.server.StubServer

/**
 * Jobs C2 (add to cart: the quick add of a product tile on home), C1 (view the cart) and C5
 * (remove an item), as a guest from home. The stand-in server keeps the cart.
 */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest : AppTest() {
    private val guestHome = listOf("android:button2", "android:button2", "txvSkip")

    @Test
    fun addToCartFromAHomeProductTile() {
        val host = Host(guestHome)
        val home = host.run()
        assertTrue("on top: $home", home is HomeActivity)
        val sheet = addFromHome(host, home!!, quantity = 1)
        val lines = StubServer.state!!.carts.values.flatMap { it.lines }
        assertEquals(1, lines.size)
        assertEquals(1, lines[0].quantity)
        val ref = StubServer.state!!.catalogue.itemBySku(lines[0].skuId)!!
        // The line holds the product and the size that the sheet showed and the user picked.
        assertTrue("sheet: $sheet", ref.product.name in sheet)
        assertEquals(picked, ref.item.size)
    }

    @Test
    fun theCartShowsTheLineAddedWithTheTotalOfTheStandIn() {
        val host = Host(guestHome)
        val home = host.run()!!
        addFromHome(host, home, quantity = 2)
        val cart = host.follow(listOf("actionCart"))!!
        assertTrue("on top: $cart", cart is PurchaseFlowActivity)
        host.settle()
        val shown = texts(cart.window.decorView)
        val line = StubServer.state!!.carts.values.flatMap { it.lines }.single()
        val ref = StubServer.state!!.catalogue.itemBySku(line.skuId)!!
        assertEquals(2, line.quantity)
        assertTrue("cart shows: $shown", ref.product.name in shown)
        // The stand-in prices the line from the catalogue: 2 x the model's price, no coupon.
        val list = cart.findViewById<RecyclerView>(R.id.recycler_one_cart)!!
        val label = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            list.scrollToPosition(i)
            host.settle()
            cart.findViewById<View>(R.id.label_onecart_price_total)?.takeIf { it.isShown }
        }
        val summary = label!!.parent as View
        val total = summary.findViewById<TextView>(R.id.value_onecart_price_total)!!.text.toString()
        assertTrue("total $total", total.endsWith("%.2f".format(ref.model.price * 2)))
    }

    @Test
    fun removingTheLineEmptiesTheCart() {
        val host = Host(guestHome)
        val home = host.run()!!
        addFromHome(host, home, quantity = 1)
        val cart = host.follow(listOf("actionCart"))!!
        host.settle()
        val list = cart.findViewById<RecyclerView>(R.id.recycler_one_cart)!!
        list.scrollToPosition(0)
        host.settle()
        host.settle()
        cart.findViewById<View>(R.id.action_onecart_item_delete)!!.performClick()
        host.settle()
        val dialog = ShadowDialog.getLatestDialog()
        val name = StubServer.state!!.catalogue.itemBySku(StubServer.state!!.carts.values.flatMap { it.lines }.single().skuId)!!.product.name
        assertTrue("the dialog names the line", name in texts(dialog.window!!.decorView))
        val top = host.follow(listOf("btnDelete"))
        assertTrue("on top: $top", top is PurchaseFlowActivity)
        assertEquals(emptyList<Any>(), StubServer.state!!.carts.values.flatMap { it.lines })
        assertTrue("the empty cart shows", cart.findViewById<View>(R.id.layout_onecart_empty)!!.isShown)
    }

    /** A size picked in the size sheet, by its label. */
    private var picked: String? = null

    /**
     * On home: the quick add of the first product tile, the first size in stock, [quantity] with
     * the plus button, "add to cart". The texts of the sheet.
     */
    private fun addFromHome(host: Host, home: Activity, quantity: Int): List<String> {
        val floors = home.findViewById<RecyclerView>(R.id.rv_deca_floors)!!
        val button = (0 until floors.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            floors.scrollToPosition(i)
            host.settle()
            home.findViewById<View>(R.id.productActionButton)?.takeIf { it.isShown }
        }
        assertNotNull("no product tile with quick add on home", button)
        button!!.performClick()
        host.settle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue("the size sheet is not showing", sheet?.isShowing == true)
        val root = sheet!!.window!!.decorView
        host.settle()
        val sizes = sheet.findViewById<RecyclerView>(R.id.sizeList)!!
        val outOfStock = home.getString(R.string.app_out_of_stock_label)
        val row = (0 until sizes.childCount).map { sizes.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.stockStatus)?.text != outOfStock }
        picked = texts(row).first()
        row.findViewById<View>(R.id.sizeRadio)!!.performClick()
        host.settle()
        repeat(quantity - 1) { sheet.findViewById<View>(R.id.plusButton)!!.performClick() }
        val shown = texts(root)
        sheet.findViewById<View>(R.id.addToCartButton)!!.performClick()
        host.settle()
        return shown
    }

    /**
     * The stand-in layouts name no layout manager for their lists and give nested lists 0dp in a
     * wrap_content parent (res/layout/bottom_size_sheet.xml, fragment_one_cart.xml,
     * layout_onecart_items_group.xml): here each list gets one and the height of its rows.
     */
    /** The non-blank texts shown under [v], in order. */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Each test starts with the stand-in's carts empty. */
    @Before
    fun emptyCarts() {
        StubServer.state!!.carts.clear()
    }
}
