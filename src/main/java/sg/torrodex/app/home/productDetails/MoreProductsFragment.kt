/*
 * Shows the similar or recommended products for a product detail page in a RecyclerView, as a
 * short preview that can be expanded with show-more and show-less buttons. newInstance keeps the
 * listeners on the instance and puts the type, model id, page-type ordinal and optional
 * shopping-tools params in the arguments. onViewCreated reads these back, and setupRecyclerView
 * asks the presenter to load products and installs the adapter. The presenter answers through
 * showAssociatedProducts, which fills the adapter and lets updateSectionVisibility pick the full
 * list, the preview or a hidden section. Every method reads and casts the same adapter held by the
 * RecyclerView.
 */
package sg.torrodex.app.home.productDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import app.ids.BaseFragment
import app.util.ViewUtils

import analytics.PageType
import analytics.ShoppingTools

import listeners.ProductClickListener as OnProductItemLoadListener

import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.repo.ShopRepository

import app.adapter2.MixedProductsAdapter

/**
 * Implements AssociatedProductsView so the presenter can push loaded products and the loading
 * state back into this fragment.
 */
class MoreProductsFragment : BaseFragment<AssociatedProductsPresenter>(), AssociatedProductsView {

    // The PageType this fragment is used for, restored from the arguments.
    private lateinit var usedFor: PageType
    // Shopping Tools params, forwarded to the adapter.
    private var shoppingToolsParams: ShoppingTools? = null

    /**
     * Set in onViewCreated from a stored preference. In updateSectionVisibility only the value
     * true opens the full list and marks the adapter expanded; null acts like false.
     */
    private var isOwnProfile: Boolean? = false;


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page type is stored as an enum ordinal, so the lookup relies on PageType keeping the
        // same declaration order. A missing key reads as 0, which is the first constant.
        val ordinal = requireArguments()
            .getInt("key_used_for_key")
        usedFor = PageType.values()[ordinal]
        // Stays null when newInstance got no params, because the key is only written for a
        // non-null value.
        shoppingToolsParams = getParcelableArgument("key_shopping_tools_params", ShoppingTools::class.java)
        // This is read before setupRecyclerView starts the load, so the flag is already set when
        // the results reach updateSectionVisibility.
        isOwnProfile = (presenter?.repository as ShopRepository?)?.appPreferences?.pdpSimilarRecommendedProductsExpanded
        // setupRecyclerView calls requireView, so it can only run once onCreateView has returned
        // the layout.
        setupRecyclerView()
    }

    /**
     * Both listeners are plain fields, not arguments. newInstance sets them before any view
     * exists, and setupRecyclerView hands them to the adapter.
     */
    private var clickListener: MixedProductsAdapter.ProductClickListener? = null
    private var onProductItemLoadListener: OnProductItemLoadListener? = null

    companion object {
        fun newInstance(
            productDetailsType: String,
            modelId: String?,
            clickListener: MixedProductsAdapter.ProductClickListener?,
            usedFor: PageType,
            shoppingToolsParams: ShoppingTools?,
            onProductItemLoadListener: OnProductItemLoadListener
        ): MoreProductsFragment {
            val fragment = MoreProductsFragment()
            fragment.setClickListener(clickListener)
            fragment.setOnProductItemLoadListener(onProductItemLoadListener)
            val args = Bundle().apply {
                putString("TAG_PRODUCT_DETAILS_TYPE", productDetailsType)
                putString("TAG_PRODUCT_DETAILS_MODEL_ID", modelId)
                // Stored as an ordinal and read back by index in onViewCreated.
                putInt("key_used_for_key", usedFor.ordinal)
                if (shoppingToolsParams != null) {
                    putParcelable("key_shopping_tools_params", shoppingToolsParams)
                }
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_more_products, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setOnProductItemLoadListener(listener: OnProductItemLoadListener?) {
        onProductItemLoadListener = listener
    }

    // ── Adapter ───────────────────────────────────────────────────────────────

    fun setupRecyclerView() {
        // Both toggle controls start hidden. updateSectionVisibility reveals one of them only
        // after more than two products have arrived.
        requireView().findViewById<LinearLayoutCompat>(R.id.llShowMore).visibility = GONE
        requireView().findViewById<Button>(R.id.txvShowLess).visibility = GONE
        // Loading starts only when both keys are present and the type equals one of the two
        // localized label strings. Any other type loads nothing.
        arguments?.let { arguments ->

            if (arguments.containsKey("TAG_PRODUCT_DETAILS_TYPE") && arguments.containsKey(
                    "TAG_PRODUCT_DETAILS_MODEL_ID"
                )
            ) {
                // A null model id given to newInstance reaches the presenter as an empty string.
                val productDetailsModelId = arguments.getString("TAG_PRODUCT_DETAILS_MODEL_ID", "")
                val productDetailsType = arguments.get("TAG_PRODUCT_DETAILS_TYPE")
                if (productDetailsType == getString(R.string.app_similar_products_label)) {
                    presenter?.loadAssociatedProducts(productDetailsModelId ?: "")

                } else if (productDetailsType == getString(R.string.app_recommended_products_label)) {
                    presenter?.loadSecondaryProducts(productDetailsModelId ?: "")
                }


            }

        }


        // The decoration check stops a second call of this public method from stacking another
        // decoration on the same RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rvAssociatedProducts).apply {
            adapter = MixedProductsAdapter(clickListener, usedFor, shoppingToolsParams, onProductItemLoadListener = onProductItemLoadListener, presenter?.isWishlistDisplayEnabled())
            if (itemDecorationCount == 0) {
                addItemDecoration(MixedProductsAdapter.MixedProductsDecoration())
            }
        }
    }

    /**
     * Stores the listener for setupRecyclerView and also passes it to an adapter that is already
     * attached. Before the view exists, the safe-call chain does nothing.
     */
    fun setClickListener(value: MixedProductsAdapter.ProductClickListener?) {
        clickListener = value
        (view?.findViewById<RecyclerView>(R.id.rvAssociatedProducts)?.adapter as MixedProductsAdapter?)?.setClickListener(value)
    }

    // ── AssociatedProductsView ────────────────────────────────────────────────

    override fun showAssociatedProducts(response: List<AssociatedProducts>?) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rvAssociatedProducts)
        if (recyclerView != null) {
            (recyclerView.adapter as MixedProductsAdapter).setAllItems(response ?: emptyList())
        }
        // Always passes true, so whether the full list opens depends only on isOwnProfile.
        updateSectionVisibility(true)
        val tvEmptyMessage = view?.findViewById<AppCompatTextView>(R.id.tvEmptyMessage)
        if (tvEmptyMessage != null) {
            // The empty message shows for a null or empty response. Its text follows the same
            // label comparison as setupRecyclerView, and any other type leaves the text empty.
            tvEmptyMessage.visibility = if (response.isNullOrEmpty()) VISIBLE else GONE
            val productDetailsType = arguments?.getString("TAG_PRODUCT_DETAILS_TYPE")
            var message = ""
            if (productDetailsType == getString(R.string.app_similar_products_label)) {
                message = getString(R.string.app_no_similar_products_label)
                message = ViewUtils.formatLabel(ViewUtils.prepareLabel(message))
            } else if (productDetailsType == getString(R.string.app_recommended_products_label)) {
                message = getString(R.string.app_no_recommended_label)
                message = ViewUtils.formatLabel(ViewUtils.prepareLabel(message))
            }
            tvEmptyMessage.text = message
        }
    }

    /**
     * The presenter toggles the loading animation through this method.
     */
    override fun setActive(active: Boolean) {
        view?.findViewById<LottieAnimationView>(R.id.lottie)?.visibility =
            if (active) VISIBLE else GONE
    }

    /**
     * Exits without changes when the fragment is detached or has no view, since the presenter may
     * call back late.
     */
    fun updateSectionVisibility(isOwnPage: Boolean?) {
        if (!isAdded) return

        val rvAssociatedProducts = view?.findViewById<RecyclerView>(R.id.rvAssociatedProducts)
        if (rvAssociatedProducts == null) return

        val adapter = rvAssociatedProducts.adapter as MixedProductsAdapter
        val productList = adapter.getAllItems()
        // With no products, both the list and the show-more row are hidden and nothing else is set
        // up.
        if (productList.isNullOrEmpty()) {
            rvAssociatedProducts.visibility = GONE
            view?.findViewById<LinearLayoutCompat>(R.id.llShowMore)?.visibility = GONE
            return
        } else {
            rvAssociatedProducts.visibility = if (productList.isNullOrEmpty()) GONE else VISIBLE
        }

        val allItems = adapter.getAllItems()
        // Only a preview is shown when there are more than two products.
        val hasMoreThanLimit = allItems.size > 2

        // With three items the preview logic applies. With exactly two, the else branch shows both
        // and hides the toggles.
        if (hasMoreThanLimit) {
            // When both flags are true, the full list and the show-less button are shown.
            // Otherwise the preview and the show-more row are shown.
            adapter.setItems(
                if (isOwnPage == true && isOwnProfile == true) adapter.getAllItems() else adapter.getPreviewItems()
            )

            val showMore = view?.findViewById<LinearLayoutCompat>(R.id.llShowMore)
            showMore?.visibility = if (isOwnPage == true && isOwnProfile == true) GONE else VISIBLE

            val btnShowLess = view?.findViewById<Button>(R.id.txvShowLess)
            btnShowLess?.visibility = if (isOwnPage == true && isOwnProfile == true) VISIBLE else GONE

            adapter.setExpanded(isOwnProfile == true)

            val btnShowMore = view?.findViewById<Button>(R.id.txvShowMore)
            btnShowMore?.text = getString(R.string.app_show_more_label)
            // Click listeners are set again on each call, replacing the earlier ones, and both
            // capture this RecyclerView.
            btnShowMore?.setOnClickListener { onShowMoreClicked(rvAssociatedProducts, it) }

            val btnShowLessClick = view?.findViewById<Button>(R.id.txvShowLess)
            btnShowLessClick?.setOnClickListener { onShowLessClicked(rvAssociatedProducts, it) }

        } else {
            adapter.setItems(adapter.getAllItems())
            view?.findViewById<LinearLayoutCompat>(R.id.llShowMore)?.visibility = GONE
        }
    }


    /**
     * Hides the show-more row, shows the show-less button, flips the adapter's expanded flag and
     * fills the list with all items.
     */
    private fun onShowMoreClicked(recyclerView: RecyclerView, view: View) {
        this.view?.findViewById<LinearLayoutCompat>(R.id.llShowMore)?.visibility = GONE
        this.view?.findViewById<Button>(R.id.txvShowLess)?.visibility = VISIBLE

        val adapter = recyclerView.adapter as MixedProductsAdapter
        adapter.setExpanded(!adapter.isExpanded())
        adapter.setItems(adapter.getAllItems())

    }

    /**
     * Reverses onShowMoreClicked: it brings back the show-more row, flips the flag again and puts
     * the preview items back in the list.
     */
    private fun onShowLessClicked(recyclerView: RecyclerView, view: View) {
        this.view?.findViewById<LinearLayoutCompat>(R.id.llShowMore)?.visibility = VISIBLE
        this.view?.findViewById<Button>(R.id.txvShowLess)?.visibility = GONE

        val adapter = recyclerView.adapter as MixedProductsAdapter
        adapter.setExpanded(!adapter.isExpanded())
        adapter.setItems(adapter.getPreviewItems())
    }
}
