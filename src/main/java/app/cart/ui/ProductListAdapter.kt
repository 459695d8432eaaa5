/*
 * Shows a fixed list of cart products, one CartItemViewHolder row each. Every row gets the same
 * page type, tracking parameters, manual-selection flag and callbacks.
 */
package app.cart.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui2.CartItemViewHolder
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.NewCartItem

class ProductListAdapter(
    private val usedFor: PageType,
    private val shoppingToolsParams: ShoppingTools?,
    private val enableManualSelection: Boolean,
    private val onAdapterOneCartListener: OneCartListener,
    private val products: List<NewCartItem>,
    private val onCartItemSelectListener: () -> Unit
) : RecyclerView.Adapter<CartItemViewHolder>() {

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        holder.bind(
            products[position],
            usedFor,
            shoppingToolsParams,
            enableManualSelection,
            onAdapterOneCartListener,
            onCartItemSelectListener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder =
        CartItemViewHolder.create(parent)

    /**
     * Looks up directly in products, so an index outside 0 until getItemCount throws.
     */
    fun getItem(position: Int): NewCartItem {
        return products[position]
    }

    override fun getItemCount(): Int {
        return products.size
    }

    /**
     * Pads every item by 4dp on each side, so neighbouring items end up 8dp apart and the outer
     * edges keep a 4dp gap.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val context = view.context
            (4).let {
                outRect.set(
                    context.dpToPx(it),
                    context.dpToPx(it),
                    context.dpToPx(it),
                    context.dpToPx(it)
                )
            }
        }
    }
}
