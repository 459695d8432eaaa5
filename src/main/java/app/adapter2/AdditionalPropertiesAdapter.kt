/*
 * Shows a list of name/value pairs in a RecyclerView, with one inflated row per entry and an item
 * decoration that spaces the rows. setAdditionalProperties replaces the whole list and redraws
 * every row. onBindViewHolder then reads each row from that list by position, so the list should
 * change only through this setter.
 */
package app.adapter2

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew

/**
 * The properties of one composition advice, one name/value row each (the technical information
 * row layout).
 */
class AdditionalPropertiesAdapter : RecyclerView.Adapter<AdditionalPropertiesAdapter.ViewHolder>() {

    private var properties: List<ProductResponseNew.AdditionalProperties> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setAdditionalProperties(value: List<ProductResponseNew.AdditionalProperties>) {
        properties = value
        // This redraws every row without comparing the old list with the new one, so no item
        // animations play.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_technical_infomation, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = properties[position]
        // Both text views are looked up on every bind, because the holder keeps no references to
        // them.
        holder.itemView.findViewById<AppCompatTextView>(R.id.technicalInfoKey).text = item.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.technicalInfoValue).text = item.value
    }

    override fun getItemCount() = properties.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** 8dp between rows, none after the last one. */
    class AdditionalPropertiesSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val count = parent.adapter?.itemCount ?: 0
            // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being removed.
            // When there is no adapter, count is 0, so -1 equals count - 1 and that view gets no
            // gap. With three rows, positions 0 and 1 get an 8dp bottom and position 2 gets none.
            outRect.bottom = if (position == count - 1) 0 else view.dpToPx(8)
        }
    }
}
