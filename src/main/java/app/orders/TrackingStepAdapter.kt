/*
 * Draws an order's tracking steps as a vertical list, each row with a status icon, connector lines
 * above and below, and a label. setItems swaps in a new step list and redraws every row.
 * onBindViewHolder derives each row's icon, line colours and text style from its status, and for
 * unfinished steps also from the previous step. SpacingDecoration can give rows a negative top
 * offset so neighbouring rows overlap slightly.
 */
package app.orders

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.model.OrderStepStatus
import app.model.OrderTrackingStatusViewState
import sg.torrodex.app.R
import app.util.getThemeColor
import kotlin.math.roundToInt

class TrackingStepAdapter : RecyclerView.Adapter<TrackingStepAdapter.StepViewHolder>() {
    private var steps: List<OrderTrackingStatusViewState> = emptyList()

    class StepViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class SpacingDecoration : RecyclerView.ItemDecoration() {

        // Converts dp to pixels with the display density, rounded to nearest; for example 3dp at
        // density 2.625 is 7.875, giving 8.
        private fun Context.dpToPx(value: Number): Int =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value.toFloat(),
                resources.displayMetrics
            ).roundToInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call clears outRect to zeros, so all four offsets stay 0 whenever the loop
            // below does not run, as with fewer than two children.
            super.getItemOffsets(outRect, view, parent, state)

            val total = parent.childCount

            for (i in 1..total - 1) {
                parent.getChildAt(i)

                with(view.context) {
                    // The indexed form calls Rect.set(left, top, right, bottom): only top is -3dp,
                    // which at density 2.0 is -6px, pulling the item up over the one above it.
                    outRect[dpToPx(0), dpToPx(-3), dpToPx(0)] = dpToPx(0)
                }
            }

        }
    }

    /**
     * There is only one view type; the row is inflated without attaching, since RecyclerView adds
     * it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        return StepViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tracking_step_status, parent, false)
        )
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        // The first step has no connecting lines
        if (position == 0) {
            holder.itemView.findViewById<View>(ResourceIds.stepLineTop).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<View>(ResourceIds.stepLineBottom).visibility =
                View.INVISIBLE
        } else {
            // Other positions reset both lines to visible, because a recycled holder may have been
            // the hidden first row.
            holder.itemView.findViewById<View>(ResourceIds.stepLineTop).visibility =
                View.VISIBLE
            holder.itemView.findViewById<View>(ResourceIds.stepLineBottom).visibility =
                View.VISIBLE
        }
        val item = steps[position]
        holder.itemView.run {
            // Default icon; any status the when below does not list keeps this check mark.
            findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.ic_check)
            when (item.status) {
                OrderStepStatus.Finished -> {
                    findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.circle_order_tracking_status_active_2)
                }
                OrderStepStatus.Unfinished -> {
                    findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.circle_order_tracking_status_inactive_2)
                }
                OrderStepStatus.Cancelled -> {
                    findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.circle_order_tracking_status_rejected)
                }
                OrderStepStatus.Warning -> {
                    findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.circle_order_tracking_status_warning)
                }
                OrderStepStatus.Rejected -> {
                    findViewById<AppCompatImageView>(ResourceIds.stepStatusIcon).setImageResource(R.drawable.circle_order_tracking_status_rejected)

                }
                else -> Unit
            }

            // Finished is positive, Cancelled and Rejected negative, Warning warning, and every
            // other status, including Unfinished, secondary.
            val borderColor = when (item.status) {
                OrderStepStatus.Finished -> {
                    getThemeColor(R.attr.vtmnBorderColorPositive)
                }

                OrderStepStatus.Cancelled,
                OrderStepStatus.Rejected,
                -> {
                    getThemeColor(R.attr.vtmnBorderColorNegative)
                }
                OrderStepStatus.Warning -> {
                    getThemeColor(R.attr.vtmnBorderColorWarning)
                }
                else -> {
                    getThemeColor(R.attr.vtmnBorderColorSecondary)
                }
            }

            // The line towards the previous step shows positive when that step is finished
            var topLineColor = borderColor
            // Example: for Finished, Unfinished, Unfinished, row 1 gets a positive top line and a
            // secondary bottom line, and row 2 is secondary on both; getOrNull gives null at
            // position 0, so no override happens there.
            if (item.status == OrderStepStatus.Unfinished) {
                val previousItem = steps.getOrNull(position - 1)
                if (previousItem?.status == OrderStepStatus.Finished) {

                    topLineColor =
                        getThemeColor(R.attr.vtmnBorderColorPositive)
                }
            }

            findViewById<View>(ResourceIds.stepLineTop).setBackgroundColor(
                topLineColor
            )

            // The bottom line always keeps this step's own colour.
            findViewById<View>(ResourceIds.stepLineBottom).setBackgroundColor(
                borderColor
            )

            findViewById<AppCompatTextView>(ResourceIds.stepStatusText).run {
                text = context.getString(item.statusText)
                // Unfinished steps use the inactive colour in regular weight; every other status
                // is bold in the primary colour.
                if (item.status == OrderStepStatus.Unfinished) {
                    setTextColor(context.getThemeColor(R.attr.vtmnContentColorInactive))
                    setTypeface(Typeface.DEFAULT)
                } else {
                    setTextColor(context.getThemeColor(R.attr.vtmnContentColorPrimary))
                    setTypeface(Typeface.DEFAULT_BOLD)
                }
            }
        }
    }

    fun setItems(value: List<OrderTrackingStatusViewState>) {
        steps = value
        // Redraws every row, since no per-item change is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = if (steps.isNotEmpty()) steps.size else 0
}
