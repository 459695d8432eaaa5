/*
 * Shows a product's ratings and reviews in a bottom sheet, with ProductReviewsPresenter driving it
 * through the ReviewsView callbacks. onCreateView reads the product model id, provider and source
 * from the arguments and tells the host how to restyle its toolbar. onViewCreated then sets up the
 * local toolbar and adapter and asks the presenter for the rating and first reviews. showRating
 * fills the adapter and may expose a write-review action, while scrolling to the end requests
 * further pages that showMoreReviews appends. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package sg.torrodex.app.home.productDetails

import app.home.ScreenTracker
import base.BaseBottomSheetDialogFragment
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.checkout.PurchaseFlowEventBus
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview
import app.adapter2.ReviewsAdapter
import app.ui.binding.FragmentViewAllReviewBinding

class ViewAllReviewFragment : BaseBottomSheetDialogFragment<ProductReviewsPresenter>(false),
    ReviewsView {

    companion object {}

    private var binding: FragmentViewAllReviewBinding? = null
    private var source: String? = null
    /**
     * Both this and productProvider must come in the arguments, because onViewCreated dereferences
     * them with !! when it starts the load.
     */
    private var productModelId: String? = null
    private var productProvider: String? = null

    /**
     * If a presenter is already available at construction, it is attached here, before the first
     * load request in onViewCreated.
     */
    init {
        presenter?.attach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applies the custom enter and exit animation style to the sheet's window; this is skipped
        // when the dialog has no window.
        dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentViewAllReviewBinding.inflate(inflater, container, false)
        val args = arguments
        // Falls back to "HomeActivity" when absent, which sends the toolbar update to
        // ScreenTracker below.
        source = args?.getString("source", "HomeActivity") ?: "HomeActivity"
        if (args?.containsKey("TAG_PRODUCT_MODEL_ID") == true) {
            productModelId = args.getString("TAG_PRODUCT_MODEL_ID")
        }
        if (args?.containsKey("TAG_PRODUCT_PROVIDER") == true) {
            productProvider = args.getString("TAG_PRODUCT_PROVIDER")
        }

        // Asks the host to hide its own toolbar, cart and bottom bar, show a black back arrow, and
        // use a left-aligned reviews title without a divider.
        val toolbarBundle = Bundle().apply {
            putInt("toolbarVisibility", View.GONE)
            putInt("backVisibility", View.VISIBLE)
            putInt("backIcon", R.drawable.ic_back_arrow_black)
            putInt("toolbarBg", R.attr.vtmnBackgroundColorSecondary)
            putBoolean("toolbarTitleLeft", true)
            putString("toolbarTitle", getString(R.string.app_customer_reviews_label))
            putInt("cartVisibility", View.GONE)
            putInt("bottomBarVisibility", View.GONE)
            putBoolean("TAG_IS_HIDE_TOOLBAR_DIVIDER", true)
        }
        // Purchase-flow hosts get the update on PurchaseFlowEventBus as "update_toolbar"; every
        // other source uses ScreenTracker with "UPDATE_TOOLBAR".
        if (source == "PurchaseFlowActivity") {
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent("update_toolbar", toolbarBundle)
            )
        } else {
            ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", toolbarBundle))
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding turns later presenter callbacks into no-ops through the
        // null-checked accessors, so they never touch a destroyed view.
        binding = null
    }

    /**
     * The loader starts only if it is not already running, so repeated true calls don't restart
     * it; false stops and hides it.
     */
    override fun setActive(active: Boolean) {
        binding?.loaderAnimation?.apply {
            if (active) {
                if (!isAnimating) playAnimation()
            } else {
                cancelAnimation()
            }
            visibility = if (active) View.VISIBLE else View.GONE
        }
    }

    override fun showRating(rating: NewRating, reviews: List<NewRatingReview>) {
        // The write-review menu item is revealed only when the rating carries a non-blank post
        // URL; otherwise it is left as it is.
        val postReviewUrl = rating.additionalData?.urlPostReview
        if (!postReviewUrl.isNullOrBlank()) {
            showWriteReviewAction(postReviewUrl)
        }
        // Replaces the list with the first page and sets the stats; this does nothing once the
        // view or the adapter is gone.
        getReviewsAdapter()?.apply {
            setStats(rating.stats)
            this.reviews = reviews
            notifyDataSetChanged()
        }
    }

    private fun showWriteReviewAction(postReviewUrl: String) {
        binding?.productToolbar?.let { toolbar ->
            val item = toolbar.menu.findItem(R.id.actionWriteReview)
            item.setOnMenuItemClickListener {
                val title = getString(R.string.app_write_review_label)
                AppUtils.openCustomTab(postReviewUrl, title, context)
                true
            }
            item.isVisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewBinding = binding ?: return
        viewBinding.productToolbar.apply {
            title = getString(R.string.app_customer_reviews_label)
            inflateMenu(R.menu.menu_home)
            // The shared home menu is reused here with its cart entry hidden.
            menu.findItem(R.id.actionCart).isVisible = false
            setNavigationOnClickListener { dialog?.dismiss() }
        }

        val recyclerView = viewBinding.reviewsRecyclerView
        recyclerView.adapter = ReviewsAdapter()

        // Prevents a second decoration from stacking if setup runs again on the same RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(ReviewsAdapter.ReviewsItemDecoration())
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Reached the bottom of the list: request the next page
                if (!recyclerView.canScrollVertically(1)) {
                    // This check runs on every scroll-state change while the list sits at the
                    // bottom, for example settling and then idle, so one gesture can call
                    // loadNextReviews more than once.
                    presenter?.loadNextReviews()
                }
            }
        })

        // The first load starts only after the adapter exists, so showRating has something to
        // fill.
        presenter?.loadRatingAndReviews(productModelId!!, productProvider!!)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun showMoreReviews(more: List<NewRatingReview>) {
        val adapter = getReviewsAdapter() ?: return
        // List plus builds a new list holding the old reviews followed by the new page, and the
        // whole list is then redrawn.
        adapter.reviews = adapter.reviews + more
        adapter.notifyDataSetChanged()
    }

    private fun getReviewsAdapter(): ReviewsAdapter? {
        // The as? cast yields null when the binding is cleared or the adapter is not a
        // ReviewsAdapter.
        return binding?.reviewsRecyclerView?.adapter as? ReviewsAdapter
    }
}
