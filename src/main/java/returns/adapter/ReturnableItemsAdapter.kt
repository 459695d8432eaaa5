/*
 * Backs a RecyclerView of returnable order items, handing each item, the refund flag, the currency
 * locale and two callbacks to ReturnItemViewHolder.bind. The whole list is swapped through the
 * value property, which redraws every row, while refreshItem rebinds one row. The nested
 * DividerDecoration spaces the rows and draws a thin themed line between them. It reads only the
 * RecyclerView's children and its adapter's item count.
 */
package returns.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.returns.ReturnItemViewHolder
import app.util.dpToPx
import app.util.getThemeColor
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.OrderReturnableItem
import java.util.ArrayList
import java.util.Locale

class ReturnableItemsAdapter(
        private val isRefundable: Boolean,
        private val currencyCodeLocale: Locale,
        private val onReturnableQuantityChange: (Int) -> Unit,
        private val checkNextStepValidated: () -> Unit,
) : RecyclerView.Adapter<ReturnItemViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until value is assigned.
     */
    private var items: List<OrderReturnableItem> = ArrayList()

    var value: List<OrderReturnableItem>
        get() {
            return items
        }
        set(value) {
            // The list reference is replaced wholesale, so notifyDataSetChanged is needed; without
            // it the RecyclerView keeps showing the old rows.
            items = value; notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ReturnItemViewHolder, position: Int) {
        // Every row gets the same flag, locale and callbacks; only the item and its position
        // differ.
        holder.bind(items[position], isRefundable, currencyCodeLocale, onReturnableQuantityChange,
                position, checkNextStepValidated)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReturnItemViewHolder {
        return ReturnItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    fun refreshItem(position: Int) {
        // Rebinds one row through onBindViewHolder and leaves the others untouched; position must
        // lie within items.
        notifyItemChanged(position)
    }

    /**
     * Adds spacing around the returnable items and draws a divider above every item except the first.
     */
    class DividerDecoration : RecyclerView.ItemDecoration() {

        /**
         * One Paint is reused for all draws, and its colour is reset from the theme in every
         * onDraw.
         */
        private val paint = Paint().apply { isAntiAlias = true }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            val paddingSide = view.dpToPx(16)
            // The first row gets 16dp on top to match the sides, and later rows get 8dp; together
            // with the 8dp bottom of the row above, rows sit 16dp apart.
            val paddingTop = view.dpToPx(if (pos == 0) 16 else 8)
            // The last row gets no bottom offset. For example, with 5 items position 4 gets 0dp
            // and positions 0 to 3 get 8dp. With no adapter the last index falls back to 0.
            val paddingBottom = view.dpToPx(if (pos == (parent.adapter?.let { it.itemCount - 1 } ?: 0)) 0 else 8)

            outRect.set(paddingSide, paddingTop, paddingSide, paddingBottom)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            paint.color = parent.getThemeColor(R.attr.vtmnBorderColorSecondary)

            // Lines end at the parent's inner right edge but start at x 0, so left padding is not
            // applied.
            val rightEdge = parent.width - parent.paddingRight

            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                val pos = parent.getChildAdapterPosition(child)

                if (pos != 0) { // The divider is drawn above every item except the first
                    val marginTop = (child.layoutParams as RecyclerView.LayoutParams).topMargin
                    // With no top margin, the line starts 16dp above the child's top, which is the
                    // full 8dp plus 8dp gap from getItemOffsets. It therefore lies along the
                    // bottom of the previous row and is 1dp tall.
                    val top = child.top + marginTop - child.context.dpToPx(16)
                    val bottom = top + child.context.dpToPx(1)
                    val leftEdge = child.context.dpToPx(0)
                    c.drawRect(Rect(leftEdge, top, rightEdge - child.context.dpToPx(0), bottom), paint)
                }
            }
        }
    }
}
