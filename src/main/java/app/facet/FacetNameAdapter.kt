/*
 * Shows facet names as a single-column list in which the selected row is drawn bold on white and
 * the others regular on light grey. Tapping a row or calling selectFirstItem moves the selection
 * and reports the new name to the optional listener. The selection is held twice: as the
 * isSelected flag on each FacetName and as the selectedPosition index, and both are updated
 * together. setFacetNames replaces the list, settles which item is selected (firing the listener),
 * then redraws everything.
 */
package app.facet

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FacetName

class FacetNameAdapter(private val context: Context, private val listener: FacetNameSelectedListener?) : RecyclerView.Adapter<FacetNameAdapter.FacetNameViewHolder>() {

    private val facetNames = java.util.ArrayList<FacetName>()
    /**
     * Stays -1 until a non-empty setFacetNames resolves a selection; afterwards it points at the
     * row whose flag is cleared and redrawn when the selection moves.
     */
    private var selectedPosition = -1

    /**
     * Styling follows isSelected; the active indicator follows isEnabled instead, so the two flags
     * are shown independently.
     */
    override fun onBindViewHolder(holder: FacetNameAdapter.FacetNameViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val facetName = facetNames[position]
        if (facetName.isSelected) {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetNameText)?.typeface = ViewUtils.getFont(context, R.font.roboto_bold)
            holder.itemView.setBackgroundColor(context.resources
                    .getColor(android.R.color.white))
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetNameText)?.typeface = ViewUtils.getFont(context, R.font.roboto_regular)
            holder.itemView.setBackgroundColor(ContextCompat
                    .getColor(context, R.color.light_grey))
        }

        // The text becomes null when modifiedName is null.
        holder.itemView.findViewById<AppCompatTextView>(ResourceIds.facetNameText)?.text = facetName
                .modifiedName?.let { ViewUtils.formatDisplayName(it) }
        holder.itemView.findViewById<View>(ResourceIds.facetActiveIndicator)?.visibility = if (facetName.isEnabled) View.VISIBLE else View.GONE

        // The lambda keeps the position from this bind; any notifyItemChanged or
        // notifyDataSetChanged rebinds the row and refreshes it.
        holder.itemView.setOnClickListener { v -> onFacetNameClicked(position, v) }
    }

    /**
     * Tapping the row that is already selected does nothing, so the listener fires only on a real
     * change. For example, with row 2 selected, tapping row 5 sets row 5's flag, clears row 2's,
     * redraws both, sets selectedPosition to 5, then reports row 5.
     */
    private fun onFacetNameClicked(position: Int, v: View) {
        if (position > -1 && !facetNames[position].isSelected) {
            facetNames[position].isSelected = true
            facetNames[selectedPosition].isSelected = false
            notifyItemChanged(position)
            if (selectedPosition < facetNames.size) {
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            listener?.onFacetNameSelected(facetNames[position])
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FacetNameAdapter.FacetNameViewHolder {
        var inflater = LayoutInflater.from(context)
        var view = inflater.inflate(R.layout.item_facet_name, viewGroup, false)
        return FacetNameViewHolder(view)
    }

    /**
     * Works like a tap on row 0, but is skipped when the list is empty or row 0 is already
     * selected.
     */
    fun selectFirstItem() {
        if (facetNames.size > 0) {
            if (!facetNames[0].isSelected) {
                facetNames[0].isSelected = true
                facetNames[selectedPosition].isSelected = false
                notifyItemChanged(0)
                if (selectedPosition < facetNames.size) {
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = 0
                listener?.onFacetNameSelected(facetNames[0])
            }
        }
    }

    /**
     * A null list is treated as empty. The empty case returns before resolveSelection, which reads
     * element 0.
     */
    fun setFacetNames(newFacetNames: List<FacetName>?) {
        facetNames.clear()
        facetNames.addAll(newFacetNames ?: listOf())
        if (facetNames.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        selectedPosition = resolveSelection()
        notifyDataSetChanged()
    }

    /**
     * Picks the first flagged item. If none is flagged, it flags index 0 and picks that, so a
     * non-empty list always ends with a selection. With flags [false, true, true], the result is 1
     * and row 2 keeps its flag. The listener is called on every run, so every non-empty
     * setFacetNames reports a selection.
     */
    private fun resolveSelection(): Int {
        var selected = -1
        for (i in facetNames.indices) {
            if (facetNames[i].isSelected) {
                selected = i
                break
            }
        }

        if (selected == -1) {
            facetNames[0].isSelected = true
            selected = 0
        }
        listener?.onFacetNameSelected(facetNames[selected])
        return selected
    }

    override fun getItemCount(): Int {
        return facetNames.size
    }

    inner class FacetNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface FacetNameSelectedListener {
        fun onFacetNameSelected(facetName: FacetName)
    }
}
