package app.cart.ui2

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui.AdapterProductGroup
import app.cart.ui.OneCartListener
import app.ui.binding.LayoutOnecartProductsGroupBinding
import app.util.inflaterFromView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class AssociatedProductsViewHolder(private val binding: LayoutOnecartProductsGroupBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(usedFor: PageType, shoppingToolsParams: ShoppingTools?, associateProductList: List<AssociatedProducts>, onAdapterOneCartListener: OneCartListener) {
        if (associateProductList.isNotEmpty()) {
            binding.labelOnecartPgTitle.setText(R.string.app_you_may_like_label)
            binding.labelOnecartPgTitle.isVisible = true
            binding.recyclerOnecartPg.isVisible = true
            binding.actionOnecartPgViewAll.isVisible = false

            // The adapter is built only once per holder, so usedFor, shoppingToolsParams and the
            // listener from later binds are ignored. Rebinding only swaps the product list.
            if (binding.recyclerOnecartPg.adapter == null) {
                binding.recyclerOnecartPg.adapter = AdapterProductGroup(usedFor, shoppingToolsParams, onAdapterOneCartListener)
                // This check stops a second SpacingDecoration from being added. Stacked
                // decorations would double the gaps between items.
                if (binding.recyclerOnecartPg.itemDecorationCount == 0) {
                    binding.recyclerOnecartPg.addItemDecoration(AdapterProductGroup.SpacingDecoration())
                }
            }
            with (binding.recyclerOnecartPg.adapter as AdapterProductGroup) {
                setProducts(associateProductList)
            }
        } else {
            // An empty list hides the title and the list, but the row itself stays in the parent
            // list.
            binding.labelOnecartPgTitle.isVisible = false
            binding.recyclerOnecartPg.isVisible = false
        }
    }

    companion object Creator {
        fun create(parent: ViewGroup): AssociatedProductsViewHolder {
            val binding = LayoutOnecartProductsGroupBinding.inflate(parent.inflaterFromView(), parent, false)
            return AssociatedProductsViewHolder(binding)
        }
    }
}
