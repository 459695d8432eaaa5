/*
 * RecyclerView adapter that binds each AssociatedProducts entry to a ProductViewHolder. Every row
 * gets the same page type, shopping tools params, a false flag and listener. SpacingDecoration
 * pads every item evenly.
 */
package app.cart.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui2.ProductViewHolder
import app.util.ViewUtils
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class AssociatedProductsAdapter(
    private val usedFor: PageType,
    private val shoppingToolsParams: ShoppingTools?,
    private val listener: OneCartListener
) : RecyclerView.Adapter<ProductViewHolder>() {
    private var products: List<AssociatedProducts> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bindProduct(products[position], usedFor, shoppingToolsParams, false, listener)
    }

    /**
     * Stores the given list reference and redraws every row; no per-item diffing is done.
     */
    fun setProducts(value: List<AssociatedProducts>) {
        products = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return products.size
    }

    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val context = view.context
            // Example: 4 dp on all four sides of each item gives 8 dp between neighbouring items
            // and 4 dp at the outer edges.
            outRect.set(
                ViewUtils.dpToPx(context, 4),
                ViewUtils.dpToPx(context, 4),
                ViewUtils.dpToPx(context, 4),
                ViewUtils.dpToPx(context, 4)
            )
        }

    }
}
