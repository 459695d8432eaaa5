/*
 * Shows a fixed list of OrderItemViewState rows in a RecyclerView. Each row is an OrderItemView
 * built in code and bound with the adapter's two display flags and one shared click listener. The
 * nested DividerItemDecoration is separate: it sets the vertical spacing around rows and can draw
 * a one-pixel line at the top of each row except the one at adapter position 0.
 */
package orderhistory

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.util.getThemeColor
import app.util.dpToPx

import sg.torrodex.app.R
import sg.torrodex.app.purchaseHistory.OrderItemView

class OrderItemAdapter(
        private val items: List<OrderItemViewState>,
        private val showOriginalPrice: Boolean = true,
        private val showReviewButton: Boolean = true,
        private val itemClickListener: OrderItemView.OrderItemListener? = null
) : RecyclerView.Adapter<OrderItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: OrderItemView) : RecyclerView.ViewHolder(itemView) {
        companion object ViewHolderFactory {
            /**
             * The row view is built from the parent's context with no layout inflation, and the
             * holder wraps it.
             */
            fun create(parent: ViewGroup) = OrderItemView(parent.context).let { ViewHolder(it) }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as OrderItemView).apply {
            // The listener is set again on every bind, so a recycled view always carries this
            // adapter's listener, even when that listener is null.
            listener = itemClickListener
            bind(items[position], showReviewButton, showOriginalPrice)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder.create(parent)

    override fun getItemCount() = items.size

    class DividerItemDecoration(private val hasDivider: Boolean = false,
                                private val moreVerticalSpace: Boolean = false) : RecyclerView.ItemDecoration() {
        private val dividerPaint = Paint()

        init {
            dividerPaint.isAntiAlias = true
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view that has no adapter position yields a value other than 0, so it follows the
            // no-top-space branch.
            val position = parent.getChildAdapterPosition(view)
            if (moreVerticalSpace) {
                // Every row gets 16dp above and 16dp below, so neighbouring rows end up 32dp
                // apart.
                outRect.top = view.dpToPx(16)
                outRect.bottom = view.dpToPx(16)
            } else {
                // Only the first item gets top spacing
                outRect.top = view.dpToPx(if (position != 0) 0 else 16)
                // With top space only on row 0, consecutive rows are separated by just the 16dp
                // bottom offset.
                outRect.bottom = view.dpToPx(16)
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // The colour is read from the theme attribute on each draw pass, not once when the
            // paint is set up.
            dividerPaint.color = parent.getThemeColor(R.attr.vtmnBorderColorSecondary)
            val dividerLeft = 0
            var dividerTop: Int
            val dividerRight = parent.width - parent.paddingRight
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // Nothing is drawn when hasDivider is false, and the child at adapter position 0 gets
                // no line.
                if (!hasDivider || parent.getChildAdapterPosition(child) == 0) continue
                // The line sits on the child's top edge plus its top margin and is one pixel tall.
                // For example, a child with top 200 and margin 0 gets a rectangle covering y 200
                // to 201.
                dividerTop = child.top + (child.layoutParams as RecyclerView.LayoutParams).topMargin
                val dividerBottom = dividerTop + 1
                canvas.drawRect(Rect(dividerLeft, dividerTop, dividerRight, dividerBottom),
                        dividerPaint)
            }
        }
    }
}
