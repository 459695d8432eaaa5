package sg.torrodex.app.home.search

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.productDetails.ProductDetailsNewFragment
import sg.torrodex.app.home.search.recent.RecentSearchFragment
import start.AppTest
import start.Host

/**
 * Jobs Q1, Q2 and P1 as a guest: the sports tab, its search field, the results of the search
 * stand-in (stubs/server/SearchRoutes.kt over catalogue.json) and a product's page. "swim" matches
 * two products of the catalogue, Swim Shorts 100 and Clear Swimming Goggles, with two models each.
 */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest : AppTest() {
    private val toSearch = listOf("android:button2", "android:button2", "txvSkip", "navigationAllSports", "txtSearchHint")

    /** Q1: typing in the search field shows the stand-in's suggestions for that text. */
    @Test
    fun typingShowsSuggestionsForTheText() {
        val (host, top) = search()
        assertTrue("before typing: ${texts(top)}", "Stridex" in texts(top))
        type(host, top, "swim")
        val shown = texts(top)
        assertTrue("after typing: $shown", "Swim shorts 100" in shown && "Clear swimming goggles" in shown)
        assertFalse("after typing: $shown", "Stridex" in shown)
    }

    /** Q2: the search opens the results, the products of the stand-in's search for that text, as a list or a grid. */
    @Test
    fun searchShowsTheMatchingProducts() {
        val (host, top) = search()
        type(host, top, "swim")
        top.findViewById<View>(R.id.iv_search)!!.performClick()
        host.settle()
        assertTrue(screen(top) is RecentSearchFragment)
        val list = top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!
        assertEquals(4, list.adapter!!.itemCount)
        val shown = texts(top)
        assertEquals("4", top.findViewById<TextView>(R.id.tvProductCount)!!.text.toString())
        assertTrue("results: $shown", "Swim Shorts 100" in shown && "$14.90" in shown)
        top.findViewById<View>(R.id.llViewToggle)!!.performClick()
        host.settle()
        val grid = top.findViewById<RecyclerView>(R.id.recyclerViewProductsGrid)!!
        assertTrue(grid.isShown && !list.isShown)
        assertEquals(4, grid.adapter!!.itemCount)
    }

    /** P1: a product tapped in the results opens its page with its name and price. */
    @Test
    fun aProductOpensItsPage() {
        val (host, top) = search()
        type(host, top, "swim")
        top.findViewById<View>(R.id.iv_search)!!.performClick()
        host.settle()
        tapItem(top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!.getChildAt(0))
        host.settle()
        val page = screen(top)
        assertTrue("on screen: $page", page is ProductDetailsNewFragment)
        assertEquals("8650001", page!!.arguments?.getString("extra_model_code"))
        assertEquals("Swim Shorts 100", top.findViewById<TextView>(R.id.pdpTitle)!!.text.toString())
        assertEquals("$14.90", top.findViewById<TextView>(R.id.pdpPrice)!!.text.toString())
    }

    /** Starts as a guest and opens the search screen from the sports tab. */
    private fun search(): Pair<Host, Activity> {
        val host = Host(toSearch)
        val top = host.run()
        assertTrue("on top: $top", top is HomeActivity)
        assertTrue(screen(top!!) is RecentSearchNewFragment)
        return host to top
    }

    private fun type(host: Host, top: Activity, text: String) {
        top.findViewById<EditText>(R.id.edtSearch)!!.setText(text)
        host.settle()
    }

    /** A tap as the finger makes it: the result rows take touches, not clicks. */
    private fun tapItem(item: View) {
        val t = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    private fun screen(top: Activity): Fragment? =
        (top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment)
            ?.childFragmentManager?.primaryNavigationFragment

    private fun texts(top: Activity): List<String> = mutableListOf<String>().also { collect(top.window.decorView, it) }

    private fun collect(v: View, out: MutableList<String>) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }
}
