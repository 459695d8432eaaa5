/*
 * Supplies the pages of a ViewPager2 with product-list fragments: position 1 gets recommended
 * (cross-selling) products and every other position gets similar products. Each fragment is built
 * with its title, model id, page type, analytics parameters and both listeners. getItemCount
 * returns the tab count given at construction, so positions above 1 repeat the similar-products
 * setup. Fragments made here are kept in the public fragments list. When the adapter is attached
 * to its RecyclerView, the listeners are set again on the fragments the FragmentManager already
 * holds.
 */
package app.adapter2

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import analytics.PageType
import analytics.ShoppingTools
import listeners.ProductClickListener as OnProductItemLoadListener
import sg.torrodex.app.R
import sg.torrodex.app.home.productDetails.MoreProductsFragment

class ProductPagerAdapter(fm: FragmentManager,
                          lifecycle: Lifecycle,
                          private var numberOfTabs: Int, private val context: Context,
                          private val modelId: String?,
                          private val clickListener: MixedProductsAdapter.ProductClickListener?,
                          private val onProductItemLoadListener: OnProductItemLoadListener) : FragmentStateAdapter(fm, lifecycle) {

    companion object {}

    private val fragmentManager: FragmentManager
    val fragments = ArrayList<MoreProductsFragment>()

    init {
        this.fragmentManager = fm
    }

    override fun createFragment(position: Int): Fragment {
        var title = ""
        when (position) {
            0 -> {
                title = context.getString(R.string.app_similar_products_label)
            }

            1 -> {
                title = context.getString(R.string.app_recommended_products_label)
            }

            else -> {
                title = context.getString(R.string.app_similar_products_label)
            }
        }

        val entityId = modelId
        val clickListener = clickListener
        // crossSelling is true only for position 1 and selects the page type as well as the
        // analytics detail and label.
        val crossSelling = (position == 1)
        val pageType = if (crossSelling) PageType.CROSS_SELLING else PageType.SIMILAR_PRODUCTS

        // origin is "Merchandising" for both kinds, and the label puts "PDP - " in front of the
        // localized tab title.
        val shoppingParams = ShoppingTools().apply {
            origin = "Merchandising"

            if (crossSelling) {
                detail = "Cross Selling"
                label = "PDP - ${context.getString(R.string.app_recommended_products_label)}"
            } else {
                detail = "Similar Product"
                label = "PDP - ${context.getString(R.string.app_similar_products_label)}"
            }
        }

        val fragment = MoreProductsFragment.newInstance(title, entityId, clickListener, pageType, shoppingParams, onProductItemLoadListener)

        // Every call appends and nothing here removes entries, so a position created again adds
        // another fragment to the list.
        fragments.add(fragment)
        return fragment
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Fragments the manager already holds, such as restored ones, did not go through
        // createFragment on this adapter, so the click and load listeners are given to them here.
        val activeFragments = fragmentManager.fragments
        for (fragment in activeFragments) {
            if (fragment is MoreProductsFragment) {
                fragment.setClickListener(clickListener)
                fragment.setOnProductItemLoadListener(onProductItemLoadListener)
            }
        }
    }

    override fun getItemCount(): Int {
        return numberOfTabs
    }

}
