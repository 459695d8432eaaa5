/*
 * Shows a list of cart items in a RecyclerView, each one created and bound through
 * CartItemViewHolder. Assigning a new list redraws every row. The nested decoration spaces rows by
 * their adapter position.
 */
package app.relatedproducts

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import cart.CartItemViewHolder
import sg.torrodex.app.common.data.dto.NewCartItem

class AddToCartSliderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<NewCartItem> = mutableListOf()
        set(value) {
            field = value
            // The whole list is refreshed on each assignment because nothing compares the old list
            // with the new one.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always builds a CartItemViewHolder, so this check passes for every
        // row this adapter creates.
        if (holder is CartItemViewHolder) {
            val item = items[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CartItemViewHolder.Factory.create(parent)
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            var position = parent.getChildAdapterPosition(view)

            // Left and right insets are always 12dp. The top inset is 12dp only for the first row,
            // and the bottom inset is 12dp only for the last row; all other gaps are 6dp. With 3
            // items, row 2 gets a 12dp bottom. With 1 item, row 0 gets 12dp on all sides. With no
            // adapter, the elvis falls back to 0.
            outRect.set(
                ViewUtils.dpToPx(view, 12),
                ViewUtils.dpToPx(view, if (position == 0) 12 else 6),
                ViewUtils.dpToPx(view, 12),

                ViewUtils.dpToPx(view, if (position == parent.adapter?.itemCount?.minus(1) ?: 0) 12 else 6)
            )
        }
    }

}
