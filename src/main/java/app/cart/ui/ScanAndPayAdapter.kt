/*
 * Shows the scan-and-pay part of the cart as up to four section rows. A select-all header and the
 * scan-and-pay items come first when there are any, then a title and the other products when there
 * are any. setData builds the section list and stores the two item lists. The header and the item
 * section report changes back through callbacks that refresh rows, and getAllItems joins both
 * lists for the caller.
 */
package app.cart.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart.ui2.OtherProductsHolder
import app.cart.ui2.OtherProductsViewHolder
import app.cart.ui2.ScanAndPayWarningHolder
import app.cart.ui2.SelectAllViewHolder
import sg.torrodex.app.common.data.dto.NewCartItem

class ScanAndPayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Ordered section list: a row's position indexes it, and its view type is the entry's ordinal.
     */
    private val typeList = ArrayList<OneCartScanPayViewType>()
    private val scanAndPayItems = ArrayList<NewCartItem>()
    private val productItems = ArrayList<NewCartItem>()

    /**
     * Sets isSelected on every scan-and-pay item to the same value, then rebinds every row so the
     * header and the item section show the new state.
     */
    private fun updateSelection(isSelected: Boolean) {
        scanAndPayItems.forEach {
            it.isSelected = isSelected
        }
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Returns a new list with the other products first, followed by the scan-and-pay items.
     */
    fun getAllItems(): List<NewCartItem> {
        return productItems.toMutableList().apply {
            addAll(scanAndPayItems)
        }
    }

    fun setData(
        scanAndPay: List<NewCartItem>,
        products: List<NewCartItem>
    ) {
        // Example: two scan-and-pay items and no products give [select-all header, scan-and-pay
        // items], so itemCount is 2.
        val list = ArrayList<OneCartScanPayViewType>()

        // An empty input list adds no sections and leaves the stored items for that group
        // untouched.
        if (scanAndPay.isNotEmpty()) {
            list.add(OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_SELECT_DESELECT_ITEM)
            list.add(OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_ITEMS)
            scanAndPayItems.clear()
            scanAndPayItems.addAll(scanAndPay)
        }

        if (products.isNotEmpty()) {
            list.add(OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_TITLE_ITEMS)
            list.add(OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS)
            productItems.clear()
            productItems.addAll(products)
        }

        typeList.clear()
        typeList.addAll(list)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        when {
            type == OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_SELECT_DESELECT_ITEM.ordinal ->
                (holder as SelectAllViewHolder).bind(scanAndPayItems) {
                    updateSelection(it)
                }

            type == OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_ITEMS.ordinal ->
                (holder as OtherProductsViewHolder).bind(scanAndPayItems) {
                    // Position 0 is always the select-all header whenever this section exists,
                    // since setData adds the header first, so a change to one item rebinds the
                    // header.
                    notifyItemChanged(0)
                }

            type == OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_TITLE_ITEMS.ordinal ->
                (holder as ScanAndPayWarningHolder).bindWarning()

            type == OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS.ordinal ->
                (holder as OtherProductsHolder).bindItems(productItems)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_SELECT_DESELECT_ITEM.ordinal -> SelectAllViewHolder.create(
                parent
            )

            OneCartScanPayViewType.ITEM_TYPE_ONE_CART_SCAN_AND_PAY_ITEMS.ordinal -> OtherProductsViewHolder.create(
                parent,
                productItems
            )

            OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_TITLE_ITEMS.ordinal -> {
                ScanAndPayWarningHolder.create(
                    parent,
                    scanAndPayItems
                )
            }

            OneCartScanPayViewType.ITEM_TYPE_ONE_CART_OTHER_PRODUCT_ITEMS.ordinal -> OtherProductsHolder.create(
                parent
            )

            else -> OtherProductsViewHolder.create(parent, productItems)
        }

    /**
     * Zero until setData has added at least one section.
     */
    override fun getItemCount(): Int = typeList.size

    override fun getItemViewType(position: Int): Int = typeList[position].ordinal

}
