/*
 * Shows associated products in two kinds of rows: plain product rows (type 101) and overlay rows
 * (type 102). _items holds what is displayed. _allItems holds the full list, which sets the
 * preview size and, together with the expanded flag, decides which rows use the overlay. Both row
 * kinds receive the current click listener, which can be swapped later and causes a full rebind.
 * Displayed items are reported to the optional load listener.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import listeners.ProductClickListener as ProductItemLoadListener
import app.util.ViewUtils
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts

class MixedProductsAdapter(
    itemClickListener: ProductClickListener?,
    private val usedFor: PageType,
    private val shoppingToolsParams: ShoppingTools?,
    private val onProductItemLoadListener: ProductItemLoadListener?,
    private val showWishList: Boolean?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var _items: List<AssociatedProducts> = arrayListOf()
    private var _allItems: List<AssociatedProducts> = arrayListOf()

    private var _expanded: Boolean = false

    private var _clickListener: ProductClickListener? = itemClickListener

    fun getAllItems(): List<AssociatedProducts> = _allItems

    /**
     * The preview size is 4 when there are four or more items, 3 for exactly three, and otherwise
     * up to 2. For example, 6 items give the first 4, and 1 item gives 1.
     */
    fun getPreviewItems(): List<AssociatedProducts> =
        _allItems.take(if (_allItems.size >= 4) 4 else if (_allItems.size == 3) 3 else 2)

    fun isExpanded(): Boolean = _expanded

    /**
     * Only stores the flag; view types change when the adapter is next refreshed.
     */
    fun setExpanded(value: Boolean) {
        _expanded = value
    }

    fun setClickListener(listener: ProductClickListener?) {
        _clickListener = listener
        notifyDataSetChanged()
    }

    /**
     * Only the displayed list is reported, with start index 0, and only when it is non-empty.
     */
    fun setItems(items: List<AssociatedProducts>) {
        _items = items
        if (items.isNotEmpty()) {
            onProductItemLoadListener?.onProductsLoaded(
                0,
                items,
                shoppingToolsParams
            )
        }
        notifyDataSetChanged()
    }

    fun setAllItems(items: List<AssociatedProducts>) {
        _allItems = items
        notifyDataSetChanged()
    }

    /**
     * When all items are displayed, rows from position 2 on use the overlay only while collapsed
     * and only if the full list has 3 or 4 items. For example, 4 of 4 collapsed gives 101, 101,
     * 102, 102, while 6 of 6 gives all 101. When fewer than all items are shown, only the first
     * two rows are plain.
     */
    override fun getItemViewType(position: Int) =
        when {
            _items.size == _allItems.size ->
                when {
                    position >= 2 && _allItems.size in 3..4 && !_expanded -> 102
                    else -> 101
                }
            position == 0 || position == 1 -> 101
            else -> 102
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MoreProductViewHolder -> holder.bind(
                _items[position],
                _clickListener,
                usedFor,
                shoppingToolsParams,
                showWishList
            )

            is MoreProductOverlayViewHolder -> holder.bind(
                _items[position],
                _clickListener,
                shoppingToolsParams
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        if (viewType == 101) MoreProductViewHolder.create(parent)
        else MoreProductOverlayViewHolder.create(parent)


    override fun getItemCount() = _items.size

    /**
     * Even positions get 16 on the left and 8 on the right; odd positions get 8 on the left and 16
     * on the right. Every row gets 16 above and 8 below. A position of -1 leaves a remainder of
     * -1, which matches neither branch, so the rect stays as it was passed.
     */
    class MixedProductsDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            view.context.also { context ->
                when (position % 2) {
                    0 -> outRect.set(
                        ViewUtils.toPx(context, 16),
                        ViewUtils.toPx(context, 16),
                        ViewUtils.toPx(context, 8),
                        ViewUtils.toPx(context, 8),
                    )

                    1 -> outRect.set(
                        ViewUtils.toPx(context, 8),
                        ViewUtils.toPx(context, 16),
                        ViewUtils.toPx(context, 16),
                        ViewUtils.toPx(context, 8),
                    )
                }
            }
        }
    }

    interface ProductClickListener {
        fun onProductClicked(product: AssociatedProducts?, shoppingToolsParams: ShoppingTools?)
        fun onProductAction(
            product: AssociatedProducts?,
            usedFor: PageType?,
            shoppingToolsParams: ShoppingTools?
        )
    }
}
