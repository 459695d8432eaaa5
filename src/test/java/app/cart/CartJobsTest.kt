/*
 * Robolectric tests that drive the app as a guest through cart tasks, then check both the screens
 * and StubServer's state of carts, checkouts and stock notifications. Most tests build a Host from
 * the guestHome steps, add one product through the home quick-add sheet, open the cart with
 * actionCart and tap views, settling the main looper between taps. emptyCarts clears the server's
 * carts before each test, while held picks the last cart with lines, because requests from an
 * earlier test's app can still open carts. The field picked carries the size chosen by addFromHome
 * to the first test.
 */
package app.cart

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartAdapter
import app.cart.ui.OneCartViewType
import app.ui.promotion.VoucherAdapter
import cart.delete.DeleteCartItemDialog
import com.google.android.material.chip.Chip
import com.google.gson.JsonObject
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import start.AppTest
import start.Host
import start.quickAddButton
import start.texts
import stubs.server.Catalogue
import stubs.server.State
import stubs.server.StubServer

/**
 * The cart jobs (add to cart: the quick add of a product tile on home; view the cart; remove an item;
 * quantity; size and colour; select lines for checkout, and in a store the Scan and Pay confirmation;
 * apply a coupon; remove one; coupons checked again when the vouchers are chosen; notify me for a
 * line out of stock), as a guest from home. The
 * stand-in server keeps the cart.
 */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest : AppTest() {
    /**
     * The steps Host follows from launch to home as a guest; the store test appends
     * navigationAccount to this same list.
     */
    private val guestHome = listOf("android:button2", "android:button2", "txvSkip")

    @Test
    fun addToCartFromAHomeProductTile() {
        val host = Host(guestHome)
        val home = host.run()
        assertTrue("on top: $home", home is HomeActivity)
        val sheet = addFromHome(host, home!!, quantity = 1)
        // Lines are gathered across all carts; since emptyCarts ran first, only this test's line
        // is there.
        val lines = StubServer.state!!.carts.values.flatMap { it.lines }
        assertEquals(1, lines.size)
        assertEquals(1, lines[0].quantity)
        val ref = StubServer.state!!.catalogue.itemBySku(lines[0].skuId)!!
        // The line holds the product and the size that the sheet showed and the user picked.
        assertTrue("sheet: $sheet", ref.product.name in sheet)
        // picked is the first text of the size row that addFromHome tapped.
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
        // RecyclerView only binds rows near the screen, so each position is scrolled to in turn
        // until the total label is laid out and shown; firstNotNullOfOrNull stops at the first
        // hit.
        val label = (0 until list.adapter!!.itemCount).firstNotNullOfOrNull { i ->
            list.scrollToPosition(i)
            host.settle()
            cart.findViewById<View>(R.id.label_onecart_price_total)?.takeIf { it.isShown }
        }
        val summary = label!!.parent as View
        val total = summary.findViewById<TextView>(R.id.value_onecart_price_total)!!.text.toString()
        // Only the end of the text is compared, leaving room for anything before the number; a
        // price of 39.90 gives "79.80".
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
        // The first row has to be bound before its delete button can be found.
        list.scrollToPosition(0)
        host.settle()
        host.settle()
        cart.findViewById<View>(R.id.action_onecart_item_delete)!!.performClick()
        host.settle()
        val dialog = ShadowDialog.getLatestDialog()
        // The name is read while the line still exists, since the assertions after the delete
        // expect no lines at all.
        val name = StubServer.state!!.catalogue.itemBySku(StubServer.state!!.carts.values.flatMap { it.lines }.single().skuId)!!.product.name
        assertTrue("the dialog names the line", name in texts(dialog.window!!.decorView))
        val top = host.follow(listOf("btnDelete"))
        assertTrue("on top: $top", top is PurchaseFlowActivity)
        assertEquals(emptyList<Any>(), StubServer.state!!.carts.values.flatMap { it.lines })
        assertTrue("the empty cart shows", cart.findViewById<View>(R.id.layout_onecart_empty)!!.isShown)
    }

    @Test
    fun aQuantityPickedOnTheLineIsTheCartsNewQuantity() {
        val (host, cart) = cartWithOneLine()
        cart.findViewById<View>(R.id.label_onecart_item_quantity)!!.performClick()
        host.settle()
        // Position 2 is expected to give quantity 3, so spinner entry i stands for quantity i + 1;
        // with 39.90 the total ends in "119.70".
        cart.findViewById<Spinner>(R.id.spinner_onecart_item_quantity)!!.setSelection(2)
        host.settle()
        val line = StubServer.state!!.carts.values.flatMap { it.lines }.single()
        assertEquals(3, line.quantity)
        val price = StubServer.state!!.catalogue.itemBySku(line.skuId)!!.model.price
        assertTrue(shownTotal(host, cart).endsWith("%.2f".format(price * 3)))
    }

    @Test
    fun aSizeThenAColourPickedOnTheLineMoveTheLineToThatItem() {
        val (host, cart) = cartWithOneLine()
        // Choices are matched on the adapters' own items: ArticleNew for sizes, ColorOptions for
        // colours; the size is set first, then the colour.
        pick(host, cart, R.id.label_onecart_item_size, R.id.spinner_onecart_item_size) { (it as ArticleNew).itemSize == "41" }
        pick(host, cart, R.id.label_onecart_item_color, R.id.spinner_onecart_item_color) { (it as ProductResponseNew.ColorOptions).variant == "Black" }
        val ref = StubServer.state!!.catalogue.itemBySku(StubServer.state!!.carts.values.flatMap { it.lines }.single().skuId)!!
        assertEquals("Black 41", "${ref.model.color} ${ref.item.size}")
        val shown = texts(cart.window.decorView)
        // Each label and its value are expected in one text, on two lines.
        assertTrue("$shown", "Size\n41" in shown && "Color\nBlack" in shown)
    }

    @Test
    fun onlyTheLinesLeftCheckedAreCheckedOut() {
        // A second line, for item 6000101, is written straight into the server's cart, so the cart
        // shows two rows.
        val (host, cart) = cartWithOneLine(StubServer.state!!.catalogue.item("6000101")!!)
        val rows = cart.findViewById<RecyclerView>(R.id.recycler_onecart_ig)!!
        assertEquals(2, rows.childCount)
        val unchecked = rows.getChildAt(1)
        val name = unchecked.findViewById<TextView>(R.id.name_onecart_item)!!.text.toString()
        // Unticks the second row; its name was read first so the checkout can be shown to lack it.
        unchecked.findViewById<View>(R.id.check_onecart_item)!!.performClick()
        // Checkout, then the dialog's positive button; the server's newest checkout must hold only
        // the ticked line.
        host.follow(listOf("action_onecart_checkout", "android:button1"))
        val lines = StubServer.state!!.checkouts.values.last().lines
        assertEquals(1, lines.size)
        assertTrue(StubServer.state!!.catalogue.itemBySku(lines[0].skuId)!!.product.name != name)
    }

    /** A tap on a line out of stock asks the stand-in to say when its article is back. */
    @Test
    fun tappingALineOutOfStockAsksToBeToldWhenItIsBack() {
        val soldOut = StubServer.state!!.catalogue.item("2000204")!!
        val (host, cart) = cartWithOneLine(soldOut)
        val rows = cart.findViewById<RecyclerView>(R.id.recycler_onecart_ig)!!
        // A tap on the in-stock first row must not send a stock notification.
        rows.getChildAt(0).performClick()
        host.settle()
        assertEquals(0, StubServer.state!!.stockNotifications.size)
        rows.getChildAt(1).performClick()
        // The snackbar is short: the main looper is run only until it shows.
        val told = cart.getString(R.string.app_will_be_notified_label)
        // Capped at 10 s of wall time: idleFor moves the looper's clock 10 ms while the sleep
        // gives the server's threads time to answer; the loop ends as soon as the snackbar text
        // matches.
        val until = System.currentTimeMillis() + 10_000
        while (cart.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() != told && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertEquals(told, cart.findViewById<TextView>(R.id.snackbar_text)?.text?.toString())
        assertEquals(soldOut.item.sku_id, StubServer.state!!.stockNotifications.single().get("sku_id").asString)
    }

    @Test
    fun inAStoreTheLinesItHoldsAreListedForScanAndPayBeforeCheckout() {
        // navigationAccount is appended so the run ends on the account tab, where the version text
        // sits.
        val host = Host(guestHome + "navigationAccount")
        val home = host.run()!!
        // The staff's store selection puts the app in store 0070001, as being there does.
        repeat(6) { home.findViewById<View>(R.id.txvAppVersion_3)!!.performClick() }
        host.settle()
        ShadowDialog.getLatestDialog()!!.findViewById<EditText>(R.id.passwordInput)!!.setText("TRAPDOORPREFIX_0070001")
        // The positive button confirms the store code, then navigationHome returns to the home tab
        // before the product is added.
        host.follow(listOf("android:button1", "navigationHome"))
        addFromHome(host, home, quantity = 1)
        val cart = host.follow(listOf("actionCart"))!!
        host.settle()
        val name = StubServer.state!!.catalogue.itemBySku(held().lines.single().skuId)!!.product.name
        cart.findViewById<View>(R.id.action_onecart_checkout)!!.performClick()
        // The Scan and Pay sheet loads on other threads, so the test waits until its list is
        // shown.
        settleUntil(host) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rvScanPayList)?.isShown == true }
        val sheet = ShadowDialog.getLatestDialog()!!
        assertTrue("the sheet lists the line: ${texts(sheet.window!!.decorView)}", name in texts(sheet.window!!.decorView))
        sheet.findViewById<View>(R.id.btnContinueShopping)!!.performClick()
        host.follow()
        assertEquals(1, StubServer.state!!.checkouts.values.last().lines.size)
        // Passes when the cart's checkout button is gone or hidden once the sheet is continued.
        assertTrue("checkout opens", cart.findViewById<View>(R.id.action_onecart_checkout)?.isShown != true)
    }

    @Test
    fun aCouponCodeTypedInTheVoucherSheetIsAppliedToTheCart() {
        val (host, cart) = cartWithOneLine()
        val sheet = openVouchers(host, cart)
        sheet.findViewById<EditText>(R.id.coupon_select_input)!!.setText("WELCOME10")
        sheet.findViewById<View>(R.id.btnAddCoupon)!!.performClick()
        // The sheet closing is taken as the sign that the server accepted the code.
        settleUntil(host) { !sheet.isShowing }
        assertEquals(listOf("WELCOME10"), held().couponCodes)
        showRow(host, cart, OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER)
        assertTrue("the cart shows the coupon", "WELCOME10" in texts(cart.window.decorView))
        // 10% off the line's price.
        assertTrue(shownTotal(host, cart).endsWith("%.2f".format(39.90 * 0.9)))
    }

    @Test
    fun aCodeTheServerRefusesIsNotAppliedAndItsReasonShows() {
        val (host, cart) = cartWithOneLine()
        val sheet = openVouchers(host, cart)
        sheet.findViewById<EditText>(R.id.coupon_select_input)!!.setText("WEB15")
        sheet.findViewById<View>(R.id.btnAddCoupon)!!.performClick()
        // The server's refusal reaches the user as a toast, so the test waits for one.
        settleUntil(host) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The coupon WEB15 is valid on the website only", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), held().couponCodes)
    }

    @Test
    fun closingACouponsChipTakesItOffTheCart() {
        val (host, cart) = cartWithOneLine(coupon = "RUN5")
        showRow(host, cart, OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER)
        (cart.findViewById<ViewGroup>(R.id.value_onecart_voucher_group)!!.getChildAt(0) as Chip).performCloseIconClick()
        settleUntil(host) { held().couponCodes.isEmpty() }
        // The voucher row is scrolled to again so it is bound afresh from the updated cart.
        showRow(host, cart, OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER)
        val shown = texts(cart.window.decorView)
        assertTrue("$shown", "RUN5" !in shown && cart.getString(R.string.app_select_voucher_label) in shown)
    }

    @Test
    fun aCouponThatNoLongerHoldsIsTakenOffWhenVouchersAreChosen() {
        // The cart holds a coupon that has expired since; the user picks another one.
        val (host, cart) = cartWithOneLine(coupon = "SPRING24")
        val sheet = openVouchers(host, cart)
        voucherRow(host, sheet, "SGD 5 off running shoes").performClick()
        host.settle()
        // Applying the chosen voucher must drop SPRING24 and leave RUN5 only: 39.90 minus 5 ends
        // in "34.90".
        sheet.findViewById<View>(R.id.appliedCoupon)!!.performClick()
        settleUntil(host) { "SPRING24" !in held().couponCodes }
        host.settle()
        assertEquals(listOf("RUN5"), held().couponCodes)
        assertTrue(shownTotal(host, cart).endsWith("%.2f".format(39.90 - 5)))
    }

    @Test
    fun aCodeTypedWhileAnotherVoucherIsPickedIsShownAsApplied() {
        val (host, cart) = cartWithOneLine()
        val sheet = openVouchers(host, cart)
        voucherRow(host, sheet, "SGD 5 off running shoes").performClick()
        host.settle()
        sheet.findViewById<EditText>(R.id.coupon_select_input)!!.setText("WELCOME10")
        sheet.findViewById<View>(R.id.btnAddCoupon)!!.performClick()
        settleUntil(host) { "WELCOME10" in held().couponCodes }
        host.settle()
        assertTrue(sheet.isShowing)
        // The row of the typed code must stay enabled after another voucher was picked first.
        assertTrue("the applied code stays usable", voucherRow(host, sheet, "10% off your first order").isEnabled)
    }

    @Test
    fun aVoucherWithoutAStartDateIsListedWithoutItsDates() {
        // The cast assumes the catalogue's list can be changed; the coupon added lacks a start
        // date.
        val coupons = StubServer.state!!.catalogue.coupons as MutableList<Catalogue.Coupon>
        val flash = Catalogue.Coupon(id = 599, code = "FLASH3", title = "SGD 3 off today", type = "AMOUNT",
            value = 3.0, end_date = "2030-12-31T23:59:59Z", limit_usage = 10, application = "MOBILE_APP")
        coupons += flash
        try {
            val (host, cart) = cartWithOneLine()
            val row = voucherRow(host, openVouchers(host, cart), "SGD 3 off today")
            assertTrue(row.isEnabled)
            assertTrue(row.findViewById<View>(R.id.voucherValidity)!!.visibility == View.GONE)
        } finally {
            coupons -= flash
        }
    }

    @Test
    fun aDialogOpenWhenTheScreenTurnsClosesAndTheCartStays() {
        val (host, cart) = cartWithOneLine()
        cart.findViewById<View>(R.id.action_onecart_item_delete)!!.performClick()
        host.settle()
        // turn hands back the activity rebuilt after the screen turns.
        val turned = host.turn(cart) as FragmentActivity
        // Walks nested fragment managers recursively, since a dialog fragment may sit in a child
        // manager.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        assertTrue(all(turned.supportFragmentManager).none { it is DeleteCartItemDialog })
        assertEquals(1, held().lines.size)
    }

    /** The voucher sheet's row titled [title], scrolled into view. */
    private fun voucherRow(host: Host, sheet: Dialog, title: String): View {
        val list = sheet.findViewById<RecyclerView>(R.id.voucherRecyclerView)!!
        // If no promotion has the title, indexOfFirst gives -1 and the lookup below throws
        // NoSuchElementException.
        list.scrollToPosition((list.adapter as VoucherAdapter).getPromotions().indexOfFirst { it.title == title })
        host.settle()
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.voucherTitle)?.text == title }
    }

    /** Taps the cart's voucher row; the voucher sheet, with its promotions loaded. */
    private fun openVouchers(host: Host, cart: Activity): Dialog {
        showRow(host, cart, OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER)
        cart.findViewById<View>(R.id.value_onecart_voucher)!!.performClick()
        host.settle()
        // The latest dialog must already be showing once the voucher row was tapped.
        return ShadowDialog.getLatestDialog()!!.also { assertTrue(it.isShowing) }
    }

    /** Taps a line's [label] and picks, in the [spinner] it opens, the first choice that [matches]. */
    private fun pick(host: Host, cart: Activity, label: Int, spinner: Int, matches: (Any?) -> Boolean) {
        cart.findViewById<View>(label)!!.performClick()
        host.settle()
        val choices = cart.findViewById<Spinner>(spinner)!!
        // first() throws when no choice matches, failing the test at this step.
        choices.setSelection((0 until choices.adapter.count).first { matches(choices.adapter.getItem(it)) })
        host.settle()
    }

    /** Lets the app work until [done] holds (the stand-in answers on other threads), at most 20 rounds. */
    private fun settleUntil(host: Host, done: () -> Boolean) {
        var rounds = 0
        // settle runs at least once; rounds count the checks after it, so at most 20 settles run
        // and the loop ends even if done never holds, leaving the failure to the caller's
        // assertion.
        do host.settle() while (!done() && ++rounds < 20)
    }

    /**
     * The stand-in's cart of this test: the one with lines (requests of an earlier test's app may
     * still come in and open carts of their own).
     */
    private fun held(): State.Cart = StubServer.state!!.carts.values.last { it.lines.isNotEmpty() }

    /** Scrolls the cart to its row of [type]. */
    private fun showRow(host: Host, cart: Activity, type: OneCartViewType) {
        val list = cart.findViewById<RecyclerView>(R.id.recycler_one_cart)!!
        // If the adapter lists no row of that type, indexOf gives -1.
        list.scrollToPosition((list.adapter as OneCartAdapter).types.indexOf(type))
        host.settle()
    }

    /** The total of the cart's price summary, scrolled to. */
    private fun shownTotal(host: Host, cart: Activity): String {
        showRow(host, cart, OneCartViewType.ITEM_TYPE_ONE_CART_PRICE_SUMMARY)
        // The value is looked up beside the label, under their shared parent.
        val summary = cart.findViewById<View>(R.id.label_onecart_price_total)!!.parent as View
        return summary.findViewById<TextView>(R.id.value_onecart_price_total)!!.text.toString()
    }

    /**
     * As a guest: one line added from home (quantity 1), and one of [also] if given, with the
     * [coupon] if given; the cart open on them.
     */
    private fun cartWithOneLine(also: Catalogue.ItemRef? = null, coupon: String? = null): Pair<Host, Activity> {
        val host = Host(guestHome)
        addFromHome(host, host.run()!!, quantity = 1)
        val held = held()
        // The extra line goes straight into the server's cart with quantity 1 and an empty
        // JsonObject, before the cart opens, so the cart screen loads it from the server.
        also?.let { held.lines += State.CartLine(StubServer.state!!.newId(), it.item.sku_id, it.item.option_id, 1, JsonObject()) }
        coupon?.let { held.couponCodes += it }
        val cart = host.follow(listOf("actionCart"))!!
        host.settle()
        // Scrolled to the top so the line rows are bound for callers that look them up.
        cart.findViewById<RecyclerView>(R.id.recycler_one_cart)!!.scrollToPosition(0)
        host.settle()
        return host to cart
    }

    /** A size picked in the size sheet, by its label. */
    private var picked: String? = null

    /**
     * On home: the quick add of the first product tile, the first size in stock, [quantity] with
     * the plus button, "add to cart". The texts of the sheet.
     */
    private fun addFromHome(host: Host, home: Activity, quantity: Int): List<String> {
        val button = quickAddButton(host, home)
        assertNotNull("no product tile with quick add on home", button)
        button!!.performClick()
        host.settle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue("the size sheet is not showing", sheet?.isShowing == true)
        val root = sheet!!.window!!.decorView
        host.settle()
        val sizes = sheet.findViewById<RecyclerView>(R.id.sizeList)!!
        val outOfStock = home.getString(R.string.app_out_of_stock_label)
        // The first row whose stock text differs from the out-of-stock label; a row without a
        // stockStatus view counts as in stock.
        val row = (0 until sizes.childCount).map { sizes.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.stockStatus)?.text != outOfStock }
        picked = texts(row).first()
        row.findViewById<View>(R.id.sizeRadio)!!.performClick()
        host.settle()
        // The sheet starts at 1, so the plus button is tapped quantity - 1 times: none for 1, once
        // for 2.
        repeat(quantity - 1) { sheet.findViewById<View>(R.id.plusButton)!!.performClick() }
        // The sheet's texts are taken before "add to cart" is tapped.
        val shown = texts(root)
        sheet.findViewById<View>(R.id.addToCartButton)!!.performClick()
        host.settle()
        return shown
    }

    /** Each test starts with the stand-in's carts empty. */
    @Before
    fun emptyCarts() {
        // Stock notifications are cleared too, since one test checks their count.
        StubServer.state!!.carts.clear()
        StubServer.state!!.stockNotifications.clear()
    }
}
