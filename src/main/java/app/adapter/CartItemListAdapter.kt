/*
 * Binds a replaceable list of cart items to rows, passing the scanPay flag fixed at construction
 * to every row's bind call.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ordercontainer.CartItemViewHolder
import sg.torrodex.app.common.data.dto.NewCartItem

class CartItemListAdapter(private val scanPay: Boolean) : RecyclerView.Adapter<CartItemViewHolder>() {

    private var items: MutableList<NewCartItem> = ArrayList()

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        holder.bind(items[position], scanPay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        return CartItemViewHolder.create(parent)
    }

    /**
     * Keeps the caller's list itself, not a copy, then redraws every row, so later edits to that
     * list show only after the next notify.
     */
    fun setItems(items: MutableList<NewCartItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
