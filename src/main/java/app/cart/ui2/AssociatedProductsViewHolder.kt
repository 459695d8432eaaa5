/*
 * Binds one cart list row that shows a group of associated products in its own inner RecyclerView.
 * `create` inflates the layout, and `bind` either shows the title and inner list or hides both
 * when the product list is empty. The inner AssociatedProductsAdapter is created on the first
 * non-empty bind and then kept on the holder, so later binds only pass new products to it.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui.AssociatedProductsAdapter
import app.cart.ui.OneCartListener
import app.ui.binding.LayoutOnecartProductsGroupBinding
import app.util.inflaterFromView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class AssociatedProductsViewHolder(private val binding: LayoutOnecartProductsGroupBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(usedFor: PageType, shoppingToolsParams: ShoppingTools?, associateProductList: List<AssociatedProducts>, onAdapterOneCartListener: OneCartListener) {
        if (associateProductList.isNotEmpty()) {
            binding.titleLabel.setText(R.string.app_you_may_like_label)
            binding.titleLabel.isVisible = true
            binding.recyclerView.isVisible = true
            binding.viewAllAction.isVisible = false

            // The adapter is built only once per holder, so the usedFor, shoppingToolsParams and
            // listener given on later binds never reach it; only the product list is refreshed.
            if (binding.recyclerView.adapter == null) {
                binding.recyclerView.adapter = AssociatedProductsAdapter(usedFor, shoppingToolsParams, onAdapterOneCartListener)
                // This guard stops a second SpacingDecoration from being stacked on the same list,
                // which would double the gaps between items.
                if (binding.recyclerView.itemDecorationCount == 0) {
                    binding.recyclerView.addItemDecoration(AssociatedProductsAdapter.SpacingDecoration())
                }
            }
            // The cast holds because AssociatedProductsAdapter is the only adapter this holder
            // ever assigns.
            with (binding.recyclerView.adapter as AssociatedProductsAdapter) {
                setProducts(associateProductList)
            }
        } else {
            // The empty branch hides only the title and list; viewAllAction keeps whatever
            // visibility it already had.
            binding.titleLabel.isVisible = false
            binding.recyclerView.isVisible = false
        }
    }

    companion object Creator {
        fun create(parent: ViewGroup): AssociatedProductsViewHolder {
            // The view is inflated with attachToParent false because RecyclerView attaches holder
            // views itself.
            val binding = LayoutOnecartProductsGroupBinding.inflate(parent.inflaterFromView(), parent, false)
            return AssociatedProductsViewHolder(binding)
        }
    }
}
