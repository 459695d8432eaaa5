package sg.torrodex.app.home.productDetails

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.bundle.SizeSelectionSheet
import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.search.recent.RecentSearchFragment
import start.AppTest
import start.Host
import start.shownFragment
import start.tapItem
import start.texts
import stubs.server.StubServer
import sg.torrodex.app.common.data.dto.decashop.ProductSylaTo
import sg.torrodex.app.common.data.dto.decashop.SylaToType
import sylato.SylaToFragment
import sylato.SylaToPagerAdapter
import sylato.VideoSylaToFragment
import ui.colorsheet.ColorSheetFragment

/**
 * The size, colour and media jobs of a product page as a guest, from the search results (as in
 * SearchJobsTest). "run comfort" finds
 * Run Comfort 500 in grey (8620001) and in white (8620002, on sale from $89.90, size 43 sold out
 * everywhere); "swim" finds Swim Shorts 100 in black (8650001) first, with a blue model (8650002).
 */
@RunWith(RobolectricTestRunner::class)
class ProductJobsTest : AppTest() {
    private val toSearch = listOf("android:button2", "android:button2", "txvSkip", "navigationAllSports", "txtSearchHint")

    /**
     * A size picked in the size list shows on the page; a sold-out size offers "notify me" in
     * the list (the remote "notifyme" gate is on), and tapped, it is sent.
     */
    @Test
    fun aSoldOutSizeIsPickedAndNotified() {
        val (host, top) = results("run comfort")
        val list = top.find<RecyclerView>(R.id.recyclerViewProducts)
        tapItem(row(list, "$89.90"))
        host.settle()
        assertEquals("8620002", shownFragment(top)!!.arguments?.getString("extra_model_code"))
        tap(host, top, R.id.pdpSize)
        val sheet = shownFragment(top)!!.childFragmentManager.findFragmentByTag(SizeSelectionSheet::class.java.simpleName)!!
        val sizes = sheet.requireView().find<RecyclerView>(R.id.recycler_view)
        row(sizes, "43").performClick()
        host.settle()
        assertEquals("Size 43", top.find<TextView>(R.id.pdpSize).text.toString())
        assertEquals(top.getString(R.string.app_out_of_stock_label), top.find<TextView>(R.id.pdpStock).text.toString())
        tap(host, top, R.id.pdpSize)
        val again = shownFragment(top)!!.childFragmentManager.findFragmentByTag(SizeSelectionSheet::class.java.simpleName)!!
        val notify = row(again.requireView().find(R.id.recycler_view), "43").find<TextView>(R.id.tvNotifyMe)
        assertEquals(top.getString(R.string.app_notify_me_label), notify.text.toString())
        notify.performClick()
        host.settle()
        assertEquals("d76538f6-59eb-5b74-ad7e-ec14870a0589", StubServer.state!!.stockNotifications.single()["sku_id"].asString)
    }

    /** The colours of a result open the colour sheet; the other colour opens that model's page. */
    @Test
    fun anotherColourOpensItsPage() {
        val (host, top) = results("swim")
        top.find<RecyclerView>(R.id.recyclerViewProducts).getChildAt(0).find<View>(R.id.llOtherModels).performClick()
        host.settle()
        val sheet = shownFragment(top)!!.childFragmentManager.findFragmentByTag(ColorSheetFragment.TAG)!!
        sheet.requireView().find<RecyclerView>(R.id.rvProductColours).getChildAt(0).find<View>(R.id.ivProductColour).performClick()
        host.settle()
        assertTrue(shownFragment(top) is ProductDetailsNewFragment)
        assertEquals("8650002", shownFragment(top)!!.arguments?.getString("extra_model_code"))
        assertEquals("Swim Shorts 100", top.find<TextView>(R.id.pdpTitle).text.toString())
    }

    /** The product's photo opens all its images; one of them opens full screen, to zoom. */
    @Test
    fun anImageOpensToZoom() {
        val (host, top) = results("swim")
        tapItem(top.find<RecyclerView>(R.id.recyclerViewProducts).getChildAt(0))
        host.settle()
        val photo = (top as HomeActivity).supportFragmentManager.fragments.filterIsInstance<SylaToFragment>().first()
        photo.requireView().find<View>(R.id.photoView).performClick()
        host.settle()
        assertEquals("ProductMediaVerticalListFragment", shownFragment(top)?.javaClass?.simpleName)
        val images = top.find<RecyclerView>(R.id.rvImagePacks)
        assertEquals(2, images.adapter!!.itemCount)
        images.getChildAt(1).performClick()
        host.settle()
        assertEquals("ProductMediaPagerFragment", shownFragment(top)?.javaClass?.simpleName)
        assertEquals(1, top.find<ViewPager2>(R.id.pagerProductMedia).currentItem)
    }

    /** The white model's video, last of its media, opens full screen and plays. */
    @Test
    fun aVideoOpensFromTheProductPage() {
        val (host, top) = results("run comfort")
        tapItem(row(top.find(R.id.recyclerViewProducts), "$89.90"))
        host.settle()
        (top as HomeActivity).supportFragmentManager.fragments.filterIsInstance<SylaToFragment>().first()
            .requireView().find<View>(R.id.photoView).performClick()
        host.settle()
        val shots = top.find<RecyclerView>(R.id.rvImagePacks)
        val last = shots.adapter!!.itemCount - 1
        shots.scrollToPosition(last)
        shots.measure(exactly(shots.width), exactly(shots.height))
        shots.layout(shots.left, shots.top, shots.right, shots.bottom)
        shots.findViewHolderForAdapterPosition(last)!!.itemView.performClick()
        host.settle()
        val video = top.supportFragmentManager.findFragmentByTag("f$last") as VideoSylaToFragment
        val player = video.requireView().find<BrightcoveExoPlayerTextureVideoView>(R.id.brightcove_video_view)
        assertEquals(setOf("ref:run-comfort-500-white_1"), player.videos.map { it.id }.toSet())
        assertTrue(player.isPlaying)
    }

    /** After the screen turns, the product's photo still opens all its images. */
    @Test
    fun aPhotoStillOpensAfterTheScreenTurns() {
        val (host, first) = results("swim")
        tapItem(first.find<RecyclerView>(R.id.recyclerViewProducts).getChildAt(0))
        host.settle()
        val top = host.turn(first) as HomeActivity
        top.supportFragmentManager.fragments.filterIsInstance<SylaToFragment>().first()
            .requireView().find<View>(R.id.photoView).performClick()
        host.settle()
        assertEquals("ProductMediaVerticalListFragment", shownFragment(top)?.javaClass?.simpleName)
    }

    /** With more than seven media, the seventh page, a video here, offers "see more", which opens all of them. */
    @Test
    fun seeMoreOnAVideoPageOpensAllTheMedia() {
        val (host, top) = results("run comfort")
        tapItem(row(top.find(R.id.recyclerViewProducts), "$89.90"))
        host.settle()
        val shots = ArrayList((1..8).map { ProductSylaTo(videoUrl = "run-comfort-500-white", type = SylaToType.Video) })
        val page = SylaToPagerAdapter(top as HomeActivity, shots, false, shownFragment(top) as ProductDetailsNewFragment).createFragment(6)
        top.supportFragmentManager.beginTransaction().add(page, "seventh").commitNow()
        page.requireView().find<View>(R.id.btnSeeMore).performClick()
        host.settle()
        assertEquals("ProductMediaVerticalListFragment", shownFragment(top)?.javaClass?.simpleName)
    }

    /** Starts as a guest, searches [text] and opens its results. */
    private fun results(text: String): Pair<Host, Activity> {
        val host = Host(toSearch)
        val top = host.run()!!
        top.find<EditText>(R.id.edtSearch).setText(text)
        host.settle()
        tap(host, top, R.id.iv_search)
        assertTrue(shownFragment(top) is RecentSearchFragment)
        return host to top
    }

    /** The row of [list] that shows [text], scrolled into view. */
    private fun row(list: RecyclerView, text: String): View {
        val seen = mutableListOf<List<String>>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            list.measure(exactly(list.width), exactly(list.height))
            list.layout(list.left, list.top, list.right, list.bottom)
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            if (text in texts(row)) return row
            seen += texts(row)
        }
        error("no $text in $seen")
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun tap(host: Host, top: Activity, id: Int) {
        top.find<View>(id).performClick()
        host.settle()
    }

}
