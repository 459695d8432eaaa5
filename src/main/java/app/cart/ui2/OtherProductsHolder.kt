/*
 * Wraps a RecyclerView built in code as a cart row that lists other products. create sets the
 * view's layout params, background and vertical layout manager. bindItems hides the view when the
 * list is empty and installs a new PayListAdapter on every bind.
 */
package app.cart.ui2

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui.OneCartProductViewType
import app.cart.ui.PayListAdapter
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCartItem

class OtherProductsHolder(private val recyclerView: RecyclerView)
    : RecyclerView.ViewHolder(recyclerView) {

    companion object {
        fun create(parent: ViewGroup) : OtherProductsHolder {
            val context = parent.context
            val recyclerView = RecyclerView(context)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // add margin
            params.setMargins(recyclerView.dpToPx(0),recyclerView.dpToPx(0),recyclerView.dpToPx(0),recyclerView.dpToPx(80))
            recyclerView.layoutParams = params
            recyclerView.setBackgroundColor(
                parent.context.getThemeColor(R.attr.vtmnBackgroundColorPrimary)
            )

            recyclerView.layoutManager =
                LinearLayoutManager(
                    recyclerView.context,
                    RecyclerView.VERTICAL,
                    false
                )
            recyclerView.clipToPadding = false
            // Nested scrolling is disabled so this inner list does not scroll by itself inside the
            // outer cart list.
            recyclerView.isNestedScrollingEnabled = false
            return OtherProductsHolder(recyclerView)
        }
    }

    fun bindItems(otherCartListProductData:List<NewCartItem>) {
        recyclerView.isVisible = otherCartListProductData.isNotEmpty()
        // The view type passed to the adapter is the enum's ordinal. The adapter still receives
        // the items when the list is empty, though the view is hidden.
        val adapter = PayListAdapter(OneCartProductViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS.ordinal, null)
        adapter.setItems(otherCartListProductData)
        recyclerView.adapter = adapter
    }

}
