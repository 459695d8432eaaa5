package sg.torrodex.app.home

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.home3.HomeFragment
import sg.torrodex.app.R
import sg.torrodex.app.common.data.StickerParcelable
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.home.opeccoHome.OpeccoHomeFragment
import sg.torrodex.app.home.productDetails.ProductDetailsNewFragment
import sg.torrodex.app.home.search.HomeSearchFragment
import sg.torrodex.app.home.sportCategory.ProductViewHolder
import sg.torrodex.app.home.sportCategory.SportCategoryFragment
import start.AppTest
import start.Host
import start.shownFragment
import start.tapItem
import start.texts
import stubs.server.StubServer

/**
 * The home jobs as a guest (banners, sports, categories, coach mark), and the home page's retry state. Home is the CMS stand-in's
 * "homePage" (stubs/server/catalogue.json): its hero banner "Run season" opens the sport Running
 * (10, sub categories Running Shoes and Running Tops), its first small banner the product 8640001.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : AppTest() {
    private val guestHome = listOf("android:button2", "android:button2", "txvSkip")

    /** The hero banner opens its category page, a product banner the product's page. */
    @Test
    fun bannersOpenTheirCategoryAndProduct() {
        val host = Host(guestHome)
        val home = host.run()!!
        floorView(host, home, R.id.imvHeroImage).performClick()
        host.settle()
        val category = shownFragment(home)
        assertTrue("on screen: $category", category is SportCategoryFragment)
        assertEquals("10", category!!.arguments?.getString("catId"))
        val shown = texts(home.window.decorView)
        assertTrue("category page: $shown", "Running Shoes" in shown && "Running Tops" in shown)

        (home as HomeActivity).onBackPressedDispatcher.onBackPressed()
        host.settle()
        assertTrue(shownFragment(home) is HomeFragment)
        val smallBanners = floorView(host, home, R.id.rvSmallBanners) as RecyclerView
        smallBanners.getChildAt(0).findViewById<View>(R.id.bannerImage)!!.performClick()
        host.settle()
        val product = shownFragment(home)
        assertTrue("on screen: $product", product is ProductDetailsNewFragment)
        assertEquals("8640001", product!!.arguments?.getString("extra_model_code"))
        assertEquals("Trail Pack 20 L Hiking Backpack", home.findViewById<TextView>(R.id.pdpTitle)!!.text.toString())
    }

    /** A page banner on home opens its CMS page; a page banner there opens the next page in place. */
    @Test
    fun pageBannersOpenTheirCmsPages() {
        val entries = StubServer.state!!.catalogue.content.entries
        val hero = entries.first { it.id == "card-hero" }.fields
        val side = entries.first { it.id == "card-side" }.fields
        val saved = listOf(hero, side).map { it.deepCopy() }
        try {
            // The hero links to the CMS page "running", whose side banner links to the page "home".
            hero.addProperty("pageTypeApp", "s")
            hero.addProperty("idDataApp", "running")
            side.addProperty("pageTypeApp", "s")
            side.addProperty("idDataApp", "home")
            val host = Host(guestHome)
            val home = host.run()!!
            floorView(host, home, R.id.imvHeroImage).performClick()
            host.settle()
            val page = shownFragment(home)
            assertTrue("on screen: $page", page is OpeccoHomeFragment)
            assertEquals("running", page!!.arguments?.getString("extra_slug"))
            assertTrue("Ready to run" in texts(home.window.decorView))
            floorView(host, home, R.id.imvSideBanner).performClick()
            host.settle()
            assertTrue("on screen: ${shownFragment(home)}", shownFragment(home) === page)
            assertTrue("This season" in texts(floorView(host, home, R.id.tvHeroBannerHeading)))
        } finally {
            listOf(hero, side).zip(saved).forEach { (now, was) -> was.entrySet().forEach { now.add(it.key, it.value) } }
        }
    }

    /** The sports tab lists the catalogue's sports, fetched or stored; a sport opens its category page. */
    @Test
    fun allSportsListsTheSportsAndOpensOne() {
        val host = Host(guestHome + "navigationAllSports")
        val home = host.run()!!
        assertTrue(shownFragment(home) is HomeSearchFragment)
        val sportsShown = listOf("Running", "Hiking", "Swimming")
        assertTrue(sportsShown.all { it in texts(home.findViewById(R.id.recyclerViewSports)!!) })
        // Back again the same day, the sports come from the stored tree.
        host.follow(listOf("navigationHome", "navigationAllSports"))
        val sports = home.findViewById<RecyclerView>(R.id.recyclerViewSports)!!
        assertTrue("again: ${texts(sports)}", sportsShown.all { it in texts(sports) })
        tap(sports, "Hiking")
        host.settle()
        val page = shownFragment(home)
        assertTrue("on screen: $page", page is SportCategoryFragment)
        assertEquals("20", page!!.arguments?.getString("catId"))
        assertTrue("Hiking Backpacks" in texts(home.window.decorView))
    }

    /** A category without sub categories lists its products, with their count; a product opens its page. */
    @Test
    fun aCategoryListsItsProducts() {
        val host = Host(guestHome + "navigationAllSports")
        val home = host.run()!!
        tap(home.findViewById(R.id.recyclerViewSports)!!, "Running")
        host.settle()
        tap(home.findViewById(R.id.rv_category)!!, "Running Shoes")
        host.settle()
        assertEquals("101", shownFragment(home)!!.arguments?.getString("catId"))
        // Running Shoes: Run Light 100 (3 models) and Run Comfort 500 (2 models).
        assertEquals("5", home.findViewById<TextView>(R.id.tvProductCount)!!.text.toString())
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!
        val names = (0 until list.adapter!!.itemCount).flatMap { i ->
            list.scrollToPosition(i)
            host.settle()
            (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
        }.toSet()
        assertTrue("products: $names", "Run Light 100 Running Shoes" in names && "Run Comfort 500 Running Shoes" in names)
        assertTrue("products: $names", "In stock" in names && names.none { "Swim" in it || "Trail" in it })

        list.scrollToPosition(0)
        host.settle()
        val tile = list.getChildAt(0)
        val name = tile.findViewById<TextView>(R.id.txvWebLabel)!!.text.toString()
        tapItem(tile)
        host.settle()
        assertTrue(shownFragment(home) is ProductDetailsNewFragment)
        assertEquals(name, home.findViewById<TextView>(R.id.pdpTitle)!!.text.toString())
    }

    /** A list row bound again to a product without a price keeps no price, sticker or cross price of the one before. */
    @Test
    fun aRowReboundToAProductWithoutAPriceKeepsNothingOfTheOldPrice() {
        val row = ProductViewHolder.create(FrameLayout(Host(guestHome).run()!!))
        fun bind(product: AlgoliaProductResponse) = row.bind(product, null, null, null, null, false, false, null, null, null)
        bind(AlgoliaProductResponse().apply {
            price = 20.0; priceBeforeDiscount = 25.0; percentDiscount = 20.0
            sticker.add(StickerParcelable().apply { stickerType = "MERCH"; name = "Sale" })
        })
        bind(AlgoliaProductResponse())
        assertEquals("", row.itemView.findViewById<TextView>(R.id.txtPrice)!!.text.toString())
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.crossPriceLayout)!!.visibility)
        assertEquals(View.INVISIBLE, row.itemView.findViewById<View>(R.id.txvStickerMerch)!!.visibility)
    }

    /**
     * On the first run a coach mark covers home and takes the taps until it is tapped; then
     * the all-sports tab answers. The next start shows none.
     */
    @Test
    fun theCoachMarkShowsOnceAndClosesOnATap() {
        val host = Host(guestHome)
        val home = host.run()!!
        assertTrue(home.findViewById<View>(R.id.tutContainer)!!.isShown)
        touch(home, home.findViewById(R.id.navigationAllSports)!!)
        host.settle()
        assertTrue(shownFragment(home) is HomeFragment)
        assertFalse(home.findViewById<View>(R.id.tutContainer)?.isShown == true)
        touch(home, home.findViewById(R.id.navigationAllSports)!!)
        host.settle()
        assertTrue(shownFragment(home) is HomeSearchFragment)

        val again = Host(listOf("android:button2", "deny", "txvSkip")).run()
        assertTrue("on top: $again", again is HomeActivity)
        assertFalse(again!!.findViewById<View>(R.id.tutContainer)?.isShown == true)
    }

    /** A home page without floors shows the retry state; retry loads the floors once they are there. */
    @Test
    fun anEmptyHomeOffersARetry() {
        val page = StubServer.state!!.catalogue.content.entries.first { it.type == "homePage" }
        val floors = page.fields.remove("floor")
        try {
            page.fields.add("floor", JsonArray())
            val host = Host(guestHome)
            val home = host.run()!!
            val list = home.findViewById<RecyclerView>(R.id.rv_deca_floors)!!
            assertTrue(home.findViewById<View>(R.id.no_connection)!!.isShown)
            assertEquals(0, list.adapter!!.itemCount)
            page.fields.add("floor", floors)
            home.findViewById<View>(R.id.retry_button)!!.performClick()
            host.settle()
            assertFalse(home.findViewById<View>(R.id.no_connection)!!.isShown)
            assertEquals(floors.asJsonArray.size(), list.adapter!!.itemCount)
        } finally {
            page.fields.add("floor", floors)
        }
    }

    /** The first view with [id] that home's floors show, scrolling down to it. */
    private fun floorView(host: Host, home: Activity, id: Int): View {
        val floors = home.findViewById<RecyclerView>(R.id.rv_deca_floors)!!
        return (0 until floors.adapter!!.itemCount).firstNotNullOf { i ->
            floors.scrollToPosition(i)
            host.settle()
            home.findViewById<View>(id)?.takeIf { it.isShown }
        }
    }

    /** Taps what takes taps nearest to the text [text] shown under [root] (a tile's image, a row). */
    private fun tap(root: View, text: String) {
        fun label(v: View): View? = if (!v.isShown) null else if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { label(g.getChildAt(it)) } }
        fun clickable(v: View): View? = if (v.hasOnClickListeners()) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }
        var v: View = label(root)!!
        while (clickable(v) == null) v = v.parent as View
        clickable(v)!!.performClick()
    }

    /** A finger's tap at the middle of [target], given to the window as a touch. */
    private fun touch(activity: Activity, target: View) {
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        val x = at[0] + target.width / 2f
        val y = at[1] + target.height / 2f
        val t = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

}
