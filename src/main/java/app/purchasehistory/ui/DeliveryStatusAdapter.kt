/*
 * Draws a vertical order-tracking timeline with one row per step. The steps come from OrderStatus3
 * for user delivery and from OrderStatus2 otherwise. Steps up to the current status get an active
 * circle and a green connector, and later steps are drawn inactive. A cancelled or rejected status
 * collapses the whole list to a single red "cancelled" row. getItemCount and onBindViewHolder must
 * pick the same enum, because each position indexes that enum's values directly.
 */
package app.purchasehistory.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.order.delivery.DeliveryType
import app.util.OrderStatus2
import app.util.OrderStatus3
import app.util.RejectionType
import sg.torrodex.app.R

/**
 * containerStatusList is compared as one status value, both against the rejection names and
 * against each step's apiValue.
 */
class DeliveryStatusAdapter(
    private val containerFulfillmentType: String?,
    private val containerStatusList: String
) : RecyclerView.Adapter<DeliveryStatusAdapter.DeliveryStatusViewHolder>() {

    /**
     * This is computed once, at construction. It needs an exact match with the CANCELLED or
     * REJECTED enum name.
     */
    private val isCancelled =
        containerStatusList == RejectionType.CANCELLED.name || containerStatusList == RejectionType.REJECTED.name

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DeliveryStatusViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_status_step, parent, false)
        return DeliveryStatusViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeliveryStatusViewHolder, position: Int) {
        with(holder.itemView) {
            // When cancelled, getItemCount returns 1, so this branch draws a single row with no
            // connector, a red circle and a close icon.
            if (isCancelled) {
                bottomVerticalLine.visibility = View.GONE
                orderStatusTextView.text = context.getString(R.string.app_order_cancelled_label)
                statusCircleView.setBackgroundResource(R.drawable.circle_order_tracking_status_red)
                statusCircleView.setImageResource(R.drawable.ic_close)
            } else {
                // index is the first step whose apiValue contains the status, found with the `in`
                // check. It is -1 when no step matches.
                statusCircleView.setImageResource(R.drawable.ic_check)

                // index of the step matching the current status, -1 if none
                val index =
                    if (containerFulfillmentType == DeliveryType.USER_DELIVERY.value) OrderStatus3.values()
                        .indexOfFirst { containerStatusList in it.apiValue } else OrderStatus2.values()
                        .indexOfFirst { containerStatusList in it.apiValue }

                // The step for this row. Positions run from 0 up to the chosen enum's size minus
                // 1.
                val item = if (containerFulfillmentType == DeliveryType.USER_DELIVERY.value) {
                    OrderStatus3.values()
                        .get(position)
                } else {
                    OrderStatus2.values()
                        .get(position)
                }
                // item's static type is the shared supertype of the two enums. The is-checks
                // smart-cast it so each enum's own fields can be read.
                val apiValue = if (item is OrderStatus3) {
                    item.apiValue
                } else if (item is OrderStatus2) {
                    item.apiValue
                } else {
                    null
                }
                // displayText is a string resource id and is resolved through getString below.
                val displayText = if (item is OrderStatus3) {
                    item.displayText
                } else if (item is OrderStatus2) {
                    item.displayText
                } else {
                    0
                }
                // A row is active when its position is at or before the matched step. Row 0 is
                // always active, even when index is -1. With index 2, rows 0, 1 and 2 turn green
                // and row 3 onward stays inactive.
                if (position == 0 || position <= index) {
                    statusCircleView.setBackgroundResource(R.drawable.circle_order_tracking_status_active)
                    bottomVerticalLine.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.conifer_green
                        )
                    )
                } else {
                    statusCircleView.setBackgroundResource(R.drawable.circle_order_tracking_status_inactive)
                    bottomVerticalLine.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.content_inactive
                        )
                    )
                }
                // The last step has nothing below it, so its connector is hidden. Every other row
                // sets the line visible again in case the view is recycled.
                if (position == itemCount - 1) {
                    bottomVerticalLine.visibility = View.GONE
                } else {
                    bottomVerticalLine.visibility = View.VISIBLE
                }

                orderStatusTextView.text = (context.getString(displayText))
            }
        }
    }

    /**
     * The count must follow the same fulfillment check as onBindViewHolder, so that positions stay
     * inside the enum's values.
     */
    override fun getItemCount(): Int {
        return if (isCancelled) {
            1
        } else if (containerFulfillmentType == DeliveryType.USER_DELIVERY.value) {
            OrderStatus3.values().size
        } else {
            OrderStatus2.values().size
        }
    }

    class DeliveryStatusViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

// Views of item_delivery_status_step, looked up by id on the row view.
private val android.view.View.statusCircleView: androidx.appcompat.widget.AppCompatImageView get() = findViewById(sg.torrodex.app.R.id.statusCircleView)
private val android.view.View.bottomVerticalLine: android.view.View get() = findViewById(sg.torrodex.app.R.id.bottomVerticalLine)
private val android.view.View.orderStatusTextView: androidx.appcompat.widget.AppCompatTextView get() = findViewById(sg.torrodex.app.R.id.orderStatusTextView)
