package sg.torrodex.app.home.productDetails

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import app.adapter2.MixedProductsAdapter
import app.adapter2.MoreProductOverlayViewHolder
import app.bundle.BundleSizeSelectionBottomSheet
import sg.torrodex.app.R
import sg.torrodex.app.home.productDetails.postRating.PostRatingActivity
import sg.torrodex.app.home.seller.SellerDetailFragment
import sg.torrodex.app.home.seller.SellerTermsFragment
import start.AppTest
import start.Host
import start.shownFragment
import start.tapItem
import start.texts
import stubs.server.StubServer

/**
 * The product page's other jobs as a guest, each from a product page opened from the search results
 * (as in SearchJobsTest). "trail pack" finds Trail Pack 20 L Hiking Backpack (model 8640001: one size,
 * one review in catalogue.json, stock in both stores); "swim" finds Swim Shorts 100 first.
 */
@RunWith(RobolectricTestRunner::class)
class ProductMoreJobsTest : AppTest() {
    private val toSearch = listOf("android:button2", "android:button2", "txvSkip", "navigationAllSports", "txtSearchHint")

    /** The rating opens the reviews, with the product's review from the review service. */
    @Test
    fun theRatingOpensTheReviews() {
        val (host, top) = productPage("trail pack")
        tap(host, top, R.id.pdpRating)
        assertTrue(shownFragment(top) is ViewAllReviewFragment)
        val shown = texts(top.window.decorView)
        assertTrue("reviews: $shown", "Perfect day pack" in shown && "Nur | 14/02/2024" in shown)
    }

    /**
     * "Write a review" opens the two-page form; the review sent is kept by the review service.
     * The form's own checks (no rating, then an empty title) hold it back with their message first.
     */
    @Test
    fun aReviewIsPosted() {
        val (host, top) = productPage("trail pack")
        tap(host, top, R.id.btnSubmit)
        val form = host.follow()
        assertTrue("on top: $form", form is PostRatingActivity)
        tap(host, form!!, R.id.resIdSubmitButton)
        assertEquals(form.getString(R.string.error_rating_not_given), ShadowToast.getTextOfLatestToast())
        form.find<RatingBar>(R.id.resIdRatingBar).rating = 4f
        tap(host, form, R.id.resIdSubmitButton)
        assertEquals(form.getString(R.string.error_rating_title_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.state!!.postedReviews.isEmpty())
        form.find<EditText>(R.id.resIdTitleInput).setText("Light and roomy")
        form.find<EditText>(R.id.resIdCommentInput).setText("Fits a day's gear.")
        tap(host, form, R.id.resIdRecommendYes)
        tap(host, form, R.id.resIdSubmitButton)
        form.find<EditText>(R.id.emailInput).setText("guest@example.com")
        form.find<EditText>(R.id.lastNameInput).setText("Lim")
        form.find<EditText>(R.id.firstNameInput).setText("Kai")
        tap(host, form, R.id.submitButton)
        assertEquals(form.getString(R.string.error_rating_accept_tnc_empty), ShadowToast.getTextOfLatestToast())
        form.find<CheckBox>(R.id.acceptRulesCheckbox).isChecked = true
        tap(host, form, R.id.submitButton)
        val posted = StubServer.state!!.postedReviews.single()
        assertEquals("8640001", posted["model_id"].asString)
        assertEquals(4, posted["rating"].asInt)
        assertEquals("Light and roomy", posted["title"].asString)
        assertTrue(form.isFinishing)
    }

    /** The stock of the one size in each store. */
    @Test
    fun storeStockIsListed() {
        val (host, top) = productPage("trail pack")
        tap(host, top, R.id.tvClickCollect)
        val sheet = (shownFragment(top) as ProductDetailsNewFragment).childFragmentManager.fragments
            .single { it is StoreAvailabilityFragment } as DialogFragment
        val list = sheet.requireView().find<RecyclerView>(R.id.recyclerViewStoreAvailabilities)
        assertEquals(2, list.adapter!!.itemCount)
        val shown = texts(sheet.requireView())
        assertTrue("stock: $shown", "Torrodex Marina" in shown && "Torrodex Jurong" in shown)
        assertEquals("stock: $shown", 2, shown.count { it.startsWith(top.getString(R.string.app_available_label)) })
    }

    /** A store without stock of the size comes after the stores with it, marked not available. */
    @Test
    fun aStoreWithoutStockComesLast() {
        val (host, top) = productPage("goggles smoke")
        assertEquals("8660002", shownFragment(top)!!.arguments?.getString("extra_model_code"))
        tap(host, top, R.id.tvClickCollect)
        val sheet = (shownFragment(top) as ProductDetailsNewFragment).childFragmentManager.fragments
            .single { it is StoreAvailabilityFragment } as DialogFragment
        val list = sheet.requireView().find<RecyclerView>(R.id.recyclerViewStoreAvailabilities)
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        assertEquals("Torrodex Jurong", rows[0][0])
        assertTrue("first: ${rows[0]}", rows[0].last().startsWith(top.getString(R.string.app_available_label)))
        assertEquals("Torrodex Marina", rows[1][0])
        assertTrue("last: ${rows[1]}", rows[1].last().startsWith(top.getString(R.string.app_not_available_label)))
    }

    /** The similar products of the page, and one of them opens its own page. */
    @Test
    fun similarProductsOpenTheirPage() {
        val (host, top) = productPage("swim")
        val list = similarProducts(top)
        val shown = texts(list)
        assertTrue("similar: $shown", "Clear Swimming Goggles" in shown)
        list.getChildAt(0).performClick()
        host.settle()
        assertEquals("8660001", shownFragment(top)!!.arguments?.getString("extra_model_code"))
        assertEquals("Clear Swimming Goggles", top.find<TextView>(R.id.pdpTitle).text.toString())
    }

    /** The list of similar products on the product page shown in [top]. */
    private fun similarProducts(top: Activity): RecyclerView {
        val more = (shownFragment(top) as ProductDetailsNewFragment).childFragmentManager.fragments
            .filterIsInstance<MoreProductsFragment>().first()
        return more.requireView().find(R.id.rvAssociatedProducts)
    }

    /** A card drawn as an overlay (the third of three similar products) opens its product as the others do. */
    @Test
    fun anOverlayCardOpensItsProduct() {
        val (host, top) = productPage("swim")
        val list = similarProducts(top)
        val adapter = list.adapter as MixedProductsAdapter
        val three = List(3) { adapter.getAllItems().single() }
        adapter.setAllItems(three)
        adapter.setItems(three)
        host.settle()
        // Laid out whole, as when the user scrolls down to it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        val card = list.findViewHolderForAdapterPosition(2)!!
        assertTrue("$card", card is MoreProductOverlayViewHolder)
        card.itemView.performClick()
        host.settle()
        assertEquals("8660001", shownFragment(top)!!.arguments?.getString("extra_model_code"))
    }

    /**
     * In the expanded bundle row the page's own product is ticked, its size picked in the
     * bundle's sheet, and the sheet's button adds it to the cart (the stand-in preselects the
     * page's own product of each bundle: Run Comfort 500 with the Dry Running T-Shirt).
     */
    @Test
    fun aBundleIsAdded() {
        val (host, top) = productPage("comfort")
        val page = shownFragment(top) as ProductDetailsNewFragment
        val bundles = top.find<RecyclerView>(R.id.pdpBundles)
        bundles.getChildAt(0).find<View>(R.id.layoutBundleHeader).performClick()
        host.settle()
        val row = bundles.getChildAt(0)
        row.find<RecyclerView>(R.id.recyclerBundleProducts).getChildAt(0).find<CheckBox>(R.id.cbBundleItem).isChecked = true
        host.settle()
        tapEnabled(host, row.find(R.id.buttonSelectBundle))
        val sheet = page.childFragmentManager.fragments.single { it is BundleSizeSelectionBottomSheet } as DialogFragment
        assertTrue(texts(sheet.requireView()).containsAll(listOf("Run Comfort 500 Running Shoes", "Dry Running T-Shirt")))
        val products = sheet.requireView().find<RecyclerView>(R.id.recycler_size_select_bundle)
        tapEnabled(host, products.getChildAt(0).find<RecyclerView>(R.id.sizeList).getChildAt(1).find(R.id.tvLabel))
        val add = sheet.requireView().find<TextView>(R.id.btnSelectedItem)
        assertEquals(top.getString(R.string.app_add_items_to_cart_label), add.text.toString())
        tapEnabled(host, add)
        val line = StubServer.state!!.carts.values.flatMap { it.lines }.single()
        val item = StubServer.state!!.catalogue.itemBySku(line.skuId)!!
        assertEquals("8620001" to "41", item.model.model_id to item.item.size)
    }

    private fun tapEnabled(host: Host, view: View) {
        assertTrue("disabled: $view", view.isEnabled)
        view.performClick()
        host.settle()
    }

    /** The seller line opens the seller's page, and its terms link the sales conditions. */
    @Test
    fun theSellerAndItsTermsShow() {
        val (host, top) = productPage("trail pack")
        tap(host, top, R.id.tvSubTitle)
        assertTrue(shownFragment(top) is SellerDetailFragment)
        assertEquals("Torrodex Sports Singapore Pte. Ltd.", top.find<TextView>(R.id.SELLER_NAME).text.toString())
        assertEquals("M90-0000001-X", top.find<TextView>(R.id.SELLER_VAT).text.toString())
        assertEquals(View.GONE, top.find<View>(R.id.CONTENT_LOADER).visibility)
        tap(host, top, R.id.SELLER_TERMS)
        assertTrue(shownFragment(top) is SellerTermsFragment)
        val shown = texts(top.window.decorView)
        assertTrue("terms: $shown", "Two years on every product." in shown && "30 days." in shown)
    }

    /** A product information row opens that section with its properties. */
    @Test
    fun productInfoSectionOpens() {
        val (host, top) = productPage("trail pack")
        val rows = top.find<ViewGroup>(R.id.summaryContainer)
        assertEquals(listOf("Advantages", "Technical information"), texts(rows))
        rows.getChildAt(1).performClick()
        host.settle()
        assertTrue(shownFragment(top) is ProductInfoFragment)
        val shown = texts(top.window.decorView)
        assertTrue("info: $shown", "Technical information" in shown && "Volume: 20 l" in shown)
    }

    /** Starts as a guest, searches [text] and opens the first product found. */
    private fun productPage(text: String): Pair<Host, Activity> {
        val host = Host(toSearch)
        val top = host.run()!!
        top.find<EditText>(R.id.edtSearch).setText(text)
        host.settle()
        top.find<View>(R.id.iv_search).performClick()
        host.settle()
        tapItem(top.find<RecyclerView>(R.id.recyclerViewProducts).getChildAt(0))
        host.settle()
        assertTrue(shownFragment(top) is ProductDetailsNewFragment)
        return host to top
    }

    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun tap(host: Host, top: Activity, id: Int) {
        top.find<View>(id).performClick()
        host.settle()
    }

}
