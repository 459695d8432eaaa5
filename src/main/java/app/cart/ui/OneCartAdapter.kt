/*
 * Drives the one-cart screen as a fixed sequence of section rows, one per entry in types, rather
 * than one row per cart item. A row's position indexes types, getItemViewType returns that entry's
 * ordinal, and onCreateViewHolder and onBindViewHolder both pick a holder by that same ordinal, so
 * types and the two when blocks must stay in step. The cart response, items, address and
 * associated products live in fields whose setters or setter methods refresh every row. Each
 * section reads what it needs from those fields at bind time.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.PageType
import analytics.ShoppingTools
import app.cart.ui2.AssociatedProductsViewHolder
import app.cart.ui2.CartItemsHolder
import app.cart.ui2.CartTotalsHolder
import app.cart.ui2.CouponViewHolder
import app.cart.ui2.OneCartAddressViewHolder
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.NewCartItem
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.AssociatedProducts
import sg.torrodex.app.common.data.entity.UserAddress

class OneCartAdapter(
    private val usedFor: PageType,
    private val shoppingToolsParams: ShoppingTools?,
    private val enableManualSelection: Boolean,
    private val onAdapterOneCartListener: OneCartListener,
    private val isLoggedInUser: Boolean?,
    private val checkAndEnableCheckoutBtn: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting the response also replaces items with a fresh copy of its item list, or with an
     * empty list when the response or its items are null. Any different items must therefore be
     * assigned after this.
     */
    var cartResponse: NewCartResponse? = null
        set(value) {
            field = value
            items = value?.items?.toMutableList() ?: mutableListOf()
            notifyDataSetChanged()
        }
    var items: MutableList<NewCartItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var address: UserAddress? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var associatedProducts: MutableList<AssociatedProducts> = mutableListOf()

    /**
     * Starts with every enum value in declaration order. When isLoggedInUser is exactly false the
     * first declared value is dropped, while null keeps all of them.
     */
    val types: MutableList<OneCartViewType> =
        OneCartViewType.values().toMutableList().apply {
            if (isLoggedInUser == false) {
                removeAt(0)
            }
        }

    /**
     * True when at least one cart item has isSelected set; false for an empty list.
     */
    fun hasSelectedItems() = items.filter { it.isSelected }.isNotEmpty()

    /**
     * Refreshes only the first row whose type matches, and does nothing if that type is not in
     * types.
     */
    fun selectType(type: OneCartViewType) {
        types.forEachIndexed { position, viewType ->
            if (viewType == type) {
                notifyItemChanged(position)
                return
            }
        }
    }

    fun setAssociatedProducts(value: MutableList<AssociatedProducts>) {
        associatedProducts = value
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is the enum ordinal, so it is compared against each value's ordinal rather
        // than the enum itself.
        val type = getItemViewType(position)
        when {
            type == OneCartViewType.ITEM_TYPE_ONE_CART_ADDRESS.ordinal ->
                (holder as OneCartAddressViewHolder).bindAddress(
                    onAdapterOneCartListener,
                    isLoggedInUser,
                    address
                )

            type == OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER.ordinal ->
                (holder as CouponViewHolder).bind(onAdapterOneCartListener, cartResponse)

            type == OneCartViewType.ITEM_TYPE_ONE_CART_PRICE_SUMMARY.ordinal ->
                (holder as CartTotalsHolder).bindCart(cartResponse)

            type == OneCartViewType.ITEM_TYPE_ONE_CART_LIKE_MORE.ordinal ->
                (holder as AssociatedProductsViewHolder).bind(
                    usedFor,
                    shoppingToolsParams,
                    associatedProducts.toMutableList(),
                    onAdapterOneCartListener
                )

            // The holder gets a copy of items, so adding or removing entries there does not change
            // this adapter's list, though the item objects themselves are shared.
            type == OneCartViewType.ITEM_TYPE_ONE_CART_ITEMS.ordinal -> {
                (holder as CartItemsHolder).bind(
                    usedFor,
                    shoppingToolsParams,
                    onAdapterOneCartListener,
                    enableManualSelection,
                    items.toMutableList(),
                    checkAndEnableCheckoutBtn
                )

                holder.itemView.apply {
                    // The layout params are rebuilt on every bind, so a recycled view always gets
                    // the current top margin: 0dp when the user is known to be logged out, and
                    // 32dp when isLoggedInUser is true or null.
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            0, dpToPx(
                                if (isLoggedInUser == false) {
                                    0
                                } else {
                                    32
                                }
                            ), 0, 0
                        )
                    }
                }
            }
        }
    }

    /**
     * Any view type not matched below falls back to the address holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            OneCartViewType.ITEM_TYPE_ONE_CART_ADDRESS.ordinal -> OneCartAddressViewHolder.create(
                parent
            )

            OneCartViewType.ITEM_TYPE_ONE_CART_VOUCHER.ordinal -> CouponViewHolder.create(
                parent
            )

            OneCartViewType.ITEM_TYPE_ONE_CART_PRICE_SUMMARY.ordinal -> CartTotalsHolder.create(
                parent
            )

            OneCartViewType.ITEM_TYPE_ONE_CART_LIKE_MORE.ordinal -> AssociatedProductsViewHolder.create(
                parent
            )

            OneCartViewType.ITEM_TYPE_ONE_CART_ITEMS.ordinal -> CartItemsHolder.create(parent)

            else -> OneCartAddressViewHolder.create(parent)
        }

    /**
     * One row per section in types, no matter how many cart items there are.
     */
    override fun getItemCount(): Int = types.size

    override fun getItemViewType(position: Int): Int = types[position].ordinal

}
