/*
 * Recycler adapter that shows a fixed list of NewCartItem rows, one CartItemViewHolder each,
 * created through CartItemViewHolder.create.
 */
package checkout.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.checkout.viewholder.CartItemViewHolder
import sg.torrodex.app.common.data.dto.NewCartItem

class CartItemsAdapter(
    private val productList: List<NewCartItem>
) : RecyclerView.Adapter<CartItemViewHolder>() {


    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        // The holder also gets the list size, so each row knows how many items the cart shows.
        holder.bind(productList[position], productList.size)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CartItemViewHolder {
        return CartItemViewHolder.create(parent)
    }


    override fun getItemCount(): Int {
        return productList.size
    }


}
