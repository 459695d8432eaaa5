/*
 * Wraps a list of cart items in a RecyclerView created in code, which also serves as the holder's
 * itemView. `create` sets the layout, theme background, padding and scrolling behaviour once, and
 * `bind` swaps in a fresh PayListAdapter filled with the given items. The bottom margin is decided
 * at creation from the list passed to `create` and is not revisited on later binds.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartProductViewType
import app.cart.ui.PayListAdapter
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class OtherProductsViewHolder(private val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView) {

    fun bind(listDummyData: List<NewCartItem>, onSelectPayListData: () -> Unit) {
        // A new adapter replaces the old one on every bind, so the inner list's state starts over
        // each time. The view type is passed as the enum's ordinal.
        recyclerView.adapter = PayListAdapter(OneCartProductViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_PRODUCT_ITEMS.ordinal,onSelectPayListData).apply {
            setItems(listDummyData)
        }
    }

    companion object Creator {
        fun create(parent: ViewGroup, otherProductList: List<NewCartItem>): OtherProductsViewHolder {
            val recyclerView = RecyclerView(parent.context)
            // The margin is set only when otherProductList is empty at creation: an empty list
            // gives an 80dp bottom margin, and a non-empty one leaves all margins at zero.
            recyclerView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                if (otherProductList.isEmpty())  {
                    it.setMargins(recyclerView.dpToPx(0), recyclerView.dpToPx(0), recyclerView.dpToPx(0), recyclerView.dpToPx(80))
                }
            }
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.setBackgroundColor(getThemeColor(recyclerView, R.attr.vtmnBackgroundColorPrimary))
            recyclerView.setPadding(recyclerView.dpToPx(0), recyclerView.dpToPx(0), recyclerView.dpToPx(8), recyclerView.dpToPx(0))
            // Turning off clipping lets children draw through the 8dp right padding instead of
            // being cut at its edge.
            recyclerView.clipToPadding = false
            // With nested scrolling disabled, this wrap-content inner list does not take scroll
            // gestures from the outer list.
            recyclerView.isNestedScrollingEnabled = false
            return OtherProductsViewHolder(recyclerView)
        }
    }
}
