/*
 * Shows one row per bundle, with each row holding a nested list of the bundle's products, a price
 * and a select button. A row is collapsed or expanded: expanded rows list products vertically at
 * full width and show the select button, while collapsed rows show them as a horizontal strip.
 * Taps on the header or the expand icon flip the row's state and rebind every row. Logged-out
 * users see a login prompt instead of the content for discounted bundles.
 */
package app.adapter2

import analytics.ShoppingTools
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.dpToPx
import app.util.getThemeColor
import app.util.setPriceText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.bundle.BundleResponse

/**
 * When canSelectBundle is true, the row price is the sum of the chosen products; otherwise it is
 * the bundle's fixed total. shoppingToolsParams is only handed on to onBundleSelected.
 */
class BundleAdapter(private val onBundleListener: OnBundleListener,
                    private var isUserLogged: Boolean,
                    private val shoppingToolsParams: ShoppingTools?,
                    private val canSelectBundle: Boolean):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * This replaces the list and rebinds all rows. expandedStates is keyed by position and is not
     * cleared here, so earlier toggles carry over to whatever bundle now sits at that position.
     */
    private var bundles: List<BundleResponse> = listOf()
    fun setBundles(value: List<BundleResponse>) {
        bundles = value
        notifyDataSetChanged()
    }

    private var stockInfoShown = false
    fun setStockInfoVisible(show: Boolean) {
        stockInfoShown = show
        notifyDataSetChanged()
    }

    /**
     * Holds an entry only for positions the user has toggled. A missing entry falls back to
     * stockInfoShown, so setStockInfoVisible(true) expands every untouched row but leaves toggled
     * rows as they are.
     */
    private var expandedStates = mutableMapOf<Int, Boolean>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BundleParentViewHolder) {
            holder.bind(bundles[position], expandedStates[position] ?: stockInfoShown, canSelectBundle)

            // The position is captured when the row is bound, so the click reports the bundle that
            // was at this position at that time.
            holder.itemView.findViewById<Button?>(ResourceIds.buttonSelectBundle).setOnClickListener {
                onBundleListener.onBundleSelected(bundles[position], shoppingToolsParams)
            }


            // Both branches set all three views because holders are recycled. A view hidden for
            // one bundle would otherwise stay hidden when the holder is reused for another.
            if (!isUserLogged && bundles[position].discountPercentage > 0.0) {
                holder.itemView.findViewById<ConstraintLayout>(ResourceIds.layoutBundleContent).visibility = GONE
                holder.itemView.findViewById<AppCompatImageView?>(ResourceIds.imageExpand).visibility = GONE
                holder.itemView.findViewById<ConstraintLayout?>(ResourceIds.layoutLoggedOutDiscount).visibility = VISIBLE
                holder.itemView.findViewById<Button>(ResourceIds.buttonLoggedOutDiscount).setOnClickListener {
                    onBundleListener.onBundleDetailsRequested()
                }
            } else {
                holder.itemView.findViewById<ConstraintLayout>(ResourceIds.layoutBundleContent).visibility = VISIBLE
                holder.itemView.findViewById<AppCompatImageView?>(ResourceIds.imageExpand).visibility = VISIBLE
                holder.itemView.findViewById<ConstraintLayout?>(ResourceIds.layoutLoggedOutDiscount).visibility = GONE
            }



            // The click reads the row's current effective state and stores its inverse. For
            // example, with stockInfoShown false and no entry, it stores true.
            // notifyDataSetChanged then rebinds, and bind applies the new orientation, icon and
            // button visibility, overriding the VISIBLE set just above.
            holder.itemView.findViewById<RelativeLayout?>(ResourceIds.layoutBundleHeader).setOnClickListener {
                holder.itemView.post {
                    expandedStates[position] = !(expandedStates[position] ?: stockInfoShown)
                    holder.itemView.findViewById<Button?>(ResourceIds.buttonSelectBundle).visibility = VISIBLE
                    notifyDataSetChanged()
                }
            }
            // This does the same toggle as the header, so the icon and the header behave alike.
            holder.itemView.findViewById<AppCompatImageView?>(ResourceIds.imageExpand).setOnClickListener {
                holder.itemView.post {
                    expandedStates[position] = !(expandedStates[position] ?: stockInfoShown)
                    holder.itemView.findViewById<Button?>(ResourceIds.buttonSelectBundle).visibility = VISIBLE
                    notifyDataSetChanged()
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BundleParentViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return if (bundles.isEmpty()) 0 else bundles.size
    }

    class BundleParentViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

        private var bundleProductAdapter: BundleProductAdapter2? = null

        /**
         * A new product adapter is built on every bind. Its callback reruns refreshItems for this
         * item, so the button state and price follow selection changes.
         */
        fun bind(item: BundleResponse, isExpanded: Boolean, canSelectBundle: Boolean) {
            bundleProductAdapter = BundleProductAdapter2(isExpanded, canSelectBundle) {
                refreshItems(item, canSelectBundle)
            }

            with(itemView.findViewById<RecyclerView>(ResourceIds.recyclerBundleProducts)) {
                // An expanded row fills the width; a collapsed row wraps its horizontal strip. The
                // row is pinned to the parent's start, end and top each time.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = if (isExpanded) {
                        MATCH_PARENT
                    } else {
                        WRAP_CONTENT
                    }
                    height = WRAP_CONTENT
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }

                layoutManager = LinearLayoutManager(
                    this.context,
                    if (isExpanded) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL,
                    false
                )
                adapter = bundleProductAdapter

            }
            // refreshItems reads selection flags straight from the item, so the price and button
            // reflect selections already stored on it.
            bundleProductAdapter?.setItems(item.modelSimilarProducts)
            refreshItems(item, canSelectBundle)

            // The select button is shown only while the row is expanded.
            if (isExpanded) {
                itemView.findViewById<AppCompatImageView>(ResourceIds.imageExpand).setImageResource(R.drawable.ic_less)
                itemView.findViewById<Button?>(ResourceIds.buttonSelectBundle).visibility = VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(ResourceIds.imageExpand).setImageResource(R.drawable.ic_more)
                itemView.findViewById<Button?>(ResourceIds.buttonSelectBundle).visibility = GONE
            }

        }

        /**
         * The select button is enabled only when at least one product has an item whose isSelected
         * is true. A null flag counts as not selected. With nothing selected, the summed price is
         * 0.0.
         */
        private fun refreshItems(item: BundleResponse, canSelectBundle: Boolean) {
            with(itemView) {
                val selectBtn = findViewById<Button>(ResourceIds.buttonSelectBundle)
                val selectedItems = item.modelSimilarProducts.filter {
                    it.items?.any { b -> b.isSelected == true } == true
                }
                selectBtn.isEnabled = selectedItems.isNotEmpty()

               if(canSelectBundle){
                   // The filter guarantees items is non-null and holds a selected item, so the !!
                   // and first below cannot fail. The selected item's priceNow is summed per
                   // product, e.g. 19.99 + 5.00 = 24.99.
                   var bundlePrice = 0.0
                   selectedItems.forEach {
                       bundlePrice += it.items!!.first { b -> b.isSelected == true }.priceNow
                   }

                   findViewById<AppCompatTextView>(ResourceIds.textBundlePrice).text = AppUtils.formatPrice(bundlePrice)

               }
               else{
                   findViewById<AppCompatTextView>(ResourceIds.textBundlePrice).text = AppUtils.formatPrice(item.totalPrice.value)

                   // The reference price, followed by "-", the rounded percentage and "%", is
                   // shown only when discountPercentage is above zero; otherwise the view is
                   // hidden.
                   findViewById<AppCompatTextView>(ResourceIds.textBundleReferencePrice).apply {
                       visibility = if (item.discountPercentage > 0) {

                           setPriceText(
                               AppUtils.formatPrice(item.totalPrice.referenceValue),
                               "-" + AppUtils.formatPriceRounded(item.totalPrice.percentage) + "%",
                               getThemeColor(R.attr.vtmnContentColorTertiary),
                               getThemeColor(R.attr.vtmnContentColorTertiary)
                           )

                           VISIBLE
                       } else GONE
                   }
               }

            }
        }

        companion object Factory {
            fun create(parent: ViewGroup): BundleParentViewHolder {
                return BundleParentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bundle_parent,
                    parent, false))
            }
        }
    }

    /**
     * Adds 8dp above the first row and 8dp below the last row, with no other spacing.
     */
    class BundleItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val leftSpacing = view.dpToPx(0)
            val topSpacing = view.dpToPx(if (position == 0) 8 else 0)
            val rightSpacing = view.dpToPx(0)
            val bottomSpacing = view.dpToPx(if (position == parent.adapter?.itemCount?.minus(1) ?: 0) 8 else 0)
            outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing)
        }
    }

    /**
     * onBundleDetailsRequested fires from the logged-out discount button. onBundleSelected fires
     * from the select button.
     */
    interface OnBundleListener {
        fun onBundleDetailsRequested()

        fun onBundleSelected(bundleResponse: BundleResponse, shoppingToolsParams: ShoppingTools?);
    }
}
