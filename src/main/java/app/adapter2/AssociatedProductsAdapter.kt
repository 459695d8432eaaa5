/*
 * Shows a list of associated products and passes row taps and add-to-basket taps to the caller's
 * callbacks. Each row is bound by AssociatedProductsViewHolder. setItems replaces the list,
 * reports a non-empty list to the load listener and refreshes every row. Binding then attaches
 * both click handlers to each row. When idFromCart is true both handlers do nothing, so the rows
 * only display data.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import analytics.ShoppingTools
import listeners.ProductClickListener as ProductItemLoadListener
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class AssociatedProductsAdapter(
    private val clickOnNavigateToDetails: ((AssociatedProducts, ShoppingTools?) -> Unit)?,
    private val onClickAddToCart: ((AssociatedProducts) -> Unit)?,
    private val idFromCart: Boolean,
    private val shoppingToolsParams: ShoppingTools?,
    private val onProductItemLoadListener: ProductItemLoadListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var _items: List<AssociatedProducts> = arrayListOf()

    private fun navigateToDetails(position: Int, view: View) {
        if (!idFromCart) clickOnNavigateToDetails?.invoke(_items[position], shoppingToolsParams)
    }

    private fun addToCart(position: Int, view: View) {
        if (!idFromCart) onClickAddToCart?.invoke(_items[position])
    }

    /**
     * Replaces the whole list. An empty list is stored and shown but is not reported to the load
     * listener; a non-empty one is reported with start index 0 and the shopping tools parameters.
     */
    fun setItems(items: List<AssociatedProducts>) {
        _items = items
        if (items.isNotEmpty()) onProductItemLoadListener.onProductsLoaded(
            0,
            items,
            shoppingToolsParams
        )
        notifyDataSetChanged()
    }

    fun getItems(): List<AssociatedProducts> = _items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AssociatedProductsViewHolder) {
            holder.bind(_items[position])
            // A tap on the row opens details. The basket button inside the row is looked up on
            // every bind and adds the product to the cart.
            holder.itemView.setOnClickListener { navigateToDetails(position, it) }
            holder.itemView.findViewById<Button>(R.id.button_add_to_basket)
                .setOnClickListener { addToCart(position, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AssociatedProductsViewHolder.create(parent)


    override fun getItemCount() = _items.size

    /**
     * Gives the first item 21 units of left space and the last item 21 units of right space, with
     * 8 everywhere else, plus 2 above and 16 below, all converted by ViewUtils.toPx. With three
     * items, position 2 gets 21 on the right. If the adapter is null, the last index counts as 0.
     */
    class AssociatedProductsDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            outRect.set(
                ViewUtils.toPx(view, if (position == 0) 21 else 8),
                ViewUtils.toPx(view, 2),
                ViewUtils.toPx(
                    view,
                    if (position == (parent.adapter?.itemCount?.minus(1) ?: 0)) 21 else 8
                ),
                ViewUtils.toPx(view, 16)
            )
        }
    }
}
