package sg.torrodex.app.home.search

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.filter.FilterFragment
import sg.torrodex.app.home.productDetails.ProductDetailsNewFragment
import sg.torrodex.app.home.search.recent.RecentSearchFragment
import sortsheet.SortBottomSheet
import start.AppTest
import start.Host
import start.shownFragment
import start.tapItem
import start.texts
import stubs.server.StubServer

/**
 * The search jobs as a guest: the sports tab, its search field, the results of the search
 * stand-in (stubs/server/SearchRoutes.kt over catalogue.json) and a product's page. "swim" matches
 * two products of the catalogue, Swim Shorts 100 and Clear Swimming Goggles, with two models each.
 */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest : AppTest() {
    private val toSearch = listOf("android:button2", "android:button2", "txvSkip", "navigationAllSports", "txtSearchHint")

    /** Typing in the search field shows the stand-in's suggestions for that text. */
    @Test
    fun typingShowsSuggestionsForTheText() {
        val (host, top) = search()
        assertTrue("before typing: ${texts(top)}", "Stridex" in texts(top))
        type(host, top, "swim")
        val shown = texts(top)
        assertTrue("after typing: $shown", "Swim shorts 100" in shown && "Clear swimming goggles" in shown)
        assertFalse("after typing: $shown", "Stridex" in shown)
    }

    /** One letter is too short: no query reaches the search stand-in and its suggestions ("Swim shorts 100" for "s") don't show. */
    @Test
    fun oneLetterIsNotSearched() {
        val (host, top) = search()
        val asked = StubServer.state!!.searches.toList()
        type(host, top, "s")
        assertEquals(asked, StubServer.state!!.searches)
        val shown = texts(top)
        assertTrue("after typing: $shown", "Stridex" in shown && "Swim shorts 100" !in shown)
    }

    /** The search opens the results, the products of the stand-in's search for that text, as a list or a grid. */
    @Test
    fun searchShowsTheMatchingProducts() {
        val (host, top) = search()
        type(host, top, "swim")
        top.findViewById<View>(R.id.iv_search)!!.performClick()
        host.settle()
        assertTrue(shownFragment(top) is RecentSearchFragment)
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

    /** A product tapped in the results opens its page with its name and price. */
    @Test
    fun aProductOpensItsPage() {
        val (host, top) = search()
        type(host, top, "swim")
        top.findViewById<View>(R.id.iv_search)!!.performClick()
        host.settle()
        tapItem(top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!.getChildAt(0))
        host.settle()
        val page = shownFragment(top)
        assertTrue("on screen: $page", page is ProductDetailsNewFragment)
        assertEquals("8650001", page!!.arguments?.getString("extra_model_code"))
        assertEquals("Swim Shorts 100", top.findViewById<TextView>(R.id.pdpTitle)!!.text.toString())
        assertEquals("$14.90", top.findViewById<TextView>(R.id.pdpPrice)!!.text.toString())
    }

    /** A sort picked in the sort sheet orders the results anew, here by price, lowest first. */
    @Test
    fun sortOrdersTheResults() {
        val (host, top) = results("swim")
        top.findViewById<View>(R.id.llSort)!!.performClick()
        host.settle()
        val sheet = shownFragment(top)!!.childFragmentManager.findFragmentByTag(SortBottomSheet.TAG)!!
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rv_sort)!!
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_sort_value)?.text?.toString() == "Price: low to high" }.performClick()
        host.settle()
        assertTrue(shownFragment(top) is RecentSearchFragment)
        val first = top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!.getChildAt(0)
        assertTrue("first: ${texts(first)}", "Clear Swimming Goggles" in texts(first))
        assertTrue(top.findViewById<View>(R.id.viewSortApplied)!!.isShown)
    }

    /** A facet value picked in the filter screen and applied leaves only the matching results. */
    @Test
    fun filterKeepsTheMatchingResults() {
        val (host, top) = results("swim")
        top.findViewById<View>(R.id.llFilter)!!.performClick()
        host.settle()
        assertTrue(shownFragment(top) is FilterFragment)
        row(top, R.id.filter_facet_name_recycler, top.getString(R.string.app_nature_label)).performClick()
        host.settle()
        row(top, R.id.filter_facet_value_recycler_pager, "Goggles").performClick()
        host.settle()
        top.findViewById<View>(R.id.apply_label)!!.performClick()
        host.settle()
        assertTrue(shownFragment(top) is RecentSearchFragment)
        assertEquals("2", top.findViewById<TextView>(R.id.tvProductCount)!!.text.toString())
        val shown = texts(top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!)
        assertTrue("results: $shown", "Clear Swimming Goggles" in shown && "Swim Shorts 100" !in shown)
        assertTrue(top.findViewById<View>(R.id.viewFilterApplied)!!.isShown)
    }

    /** A product opened from the results shows under recent searches; "Clear" and "Delete" empty them for good. */
    @Test
    fun recentSearchesShowAndClear() {
        val (host, top) = results("swim")
        tapItem(top.findViewById<RecyclerView>(R.id.recyclerViewProducts)!!.getChildAt(0))
        host.settle()
        repeat(2) {
            (top as HomeActivity).onBackPressedDispatcher.onBackPressed()
            host.settle()
        }
        assertTrue(shownFragment(top) is RecentSearchNewFragment)
        val recent = top.findViewById<RecyclerView>(R.id.rv_recent_search)!!
        assertEquals(1, recent.adapter!!.itemCount)
        assertTrue("recent: ${texts(recent)}", "Swim Shorts 100" in texts(recent))
        host.follow(listOf("iv_clear_search", "tv_clear_all_searches", "android:button1"))
        assertFalse(top.findViewById<View>(R.id.cl_recent_search_header)!!.isShown)
        (top as HomeActivity).onBackPressedDispatcher.onBackPressed()
        host.follow(listOf("txtSearchHint"))
        assertTrue(shownFragment(top) is RecentSearchNewFragment)
        assertEquals(0, top.findViewById<RecyclerView>(R.id.rv_recent_search)!!.adapter!!.itemCount)
    }

    /** Starts as a guest and opens the search screen from the sports tab. */
    private fun search(): Pair<Host, Activity> {
        val host = Host(toSearch)
        val top = host.run()
        assertTrue("on top: $top", top is HomeActivity)
        assertTrue(shownFragment(top!!) is RecentSearchNewFragment)
        return host to top
    }

    /** Searches [text] and opens its results. */
    private fun results(text: String): Pair<Host, Activity> {
        val (host, top) = search()
        type(host, top, text)
        top.findViewById<View>(R.id.iv_search)!!.performClick()
        host.settle()
        assertTrue(shownFragment(top) is RecentSearchFragment)
        return host to top
    }

    /** The row of the list [listId] whose text starts with [text], ignoring case; scrolled into view. */
    private fun row(top: Activity, listId: Int, text: String): View {
        val list = top.findViewById<RecyclerView>(listId)!!
        val seen = mutableListOf<List<String>>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(exactly(list.width), exactly(list.height))
            list.layout(list.left, list.top, list.right, list.bottom)
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (texts(row).any { it.startsWith(text, true) }) return row
            seen += texts(row)
        }
        error("no $text in $seen")
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun type(host: Host, top: Activity, text: String) {
        top.findViewById<EditText>(R.id.edtSearch)!!.setText(text)
        host.settle()
    }

    private fun texts(top: Activity): List<String> = texts(top.window.decorView)

}
