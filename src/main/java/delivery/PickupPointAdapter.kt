/*
 * Shows pickup points supplied through setPickupPoints, each bound by PickupPointViewHolder with
 * the shared click listener. Selection lives in each point's isSelected flag. setSelectedPosition
 * flags one item and rebinds, and getSelectedPickupPoint returns the first flagged item.
 */
package delivery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import shipping.PickupPointViewHolder

class PickupPointAdapter(
    private val onClick: OnPositionSelectedListener
) : RecyclerView.Adapter<PickupPointViewHolder>() {

    /**
     * Empty until setPickupPoints is called, so the list shows no rows at first.
     */
    private var pickupPoints: List<NewStorePickupPoint> = emptyList()

    fun setSelectedPosition(position: Int) {
        pickupPoints.forEachIndexed { index, pickupPoint ->
            pickupPoint.isSelected = index == position
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PickupPointViewHolder, position: Int) {
        // The last row gets 80 dp of bottom margin. Other rows are reset to zero because holders
        // are reused across positions.
        if (pickupPoints.isNotEmpty()) {
            // Extra bottom space under the last item
            if (position == pickupPoints.size - 1) {
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    0, 0, 0,
                    holder.itemView.context.dpToPx(80)
                )
                holder.itemView.layoutParams = params
            } else {
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 0, 0, 0)
                holder.itemView.layoutParams = params
            }
            holder.bind(pickupPoints[position], onClick)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickupPointViewHolder {
        return PickupPointViewHolder.Factory.create(parent)
    }

    /**
     * Replaces the whole list and rebinds every row. Selection flags arrive with the new items.
     */
    fun setPickupPoints(pickupPointList: List<NewStorePickupPoint>) {
        pickupPoints = pickupPointList
        notifyDataSetChanged()
    }

    fun getSelectedPickupPoint(): NewStorePickupPoint? {
        // Returns null if no point is flagged or isSelected is null.
        return pickupPoints.firstOrNull { it.isSelected ?: false }
    }

    override fun getItemCount(): Int {
        return pickupPoints.size
    }
}
