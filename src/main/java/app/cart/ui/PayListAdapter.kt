/*
 * Lists cart items with one row per item, each bound by CartItemViewHolder2 with the adapter's
 * fixed type code and the optional selection callback.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui2.CartItemViewHolder2
import sg.torrodex.app.common.data.dto.NewCartItem

class PayListAdapter(private val type: Int,
                     private val onSelectPayListData: (() -> Unit)?) :
        RecyclerView.Adapter<CartItemViewHolder2>() {
    private var items: List<NewCartItem> = mutableListOf()

    override fun onBindViewHolder(holder: CartItemViewHolder2, position: Int) {
        holder.bind(
                items[position], type, onSelectPayListData
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder2 =
            CartItemViewHolder2.create(parent)

    /**
     * Replaces the list reference and redraws every row; the adapter holds the given list itself
     * rather than a copy.
     */
    fun setItems(value: List<NewCartItem>) {
        items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

}
