/*
 * Keeps the trending suggestions and the selected query as adapter state. setSuggestions replaces
 * both and redraws. A chip tap updates the selection itself before calling onClick. Selection is
 * matched by query text, not by position, so a new list still marks the chip whose text matches.
 */
package search

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.capitalizeFirst
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse

/**
 * Trending-search chips on the results screen. The chip whose query equals the selected text
 * (ignoring case) is shown selected; a tap selects it and hands (position, query) to onClick.
 *
 * @param selectedQuery the text selected before any suggestion list arrives
 */
class SuggestionAdapter(
    private val onClick: (Pair<Int, String>) -> Unit,
    selectedQuery: String
) : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    private var suggestions: List<AlgoliaSuggestionResponse> = emptyList()
    /**
     * Compared with each query ignoring case, so "Shoes" selects a chip whose query is "shoes". If
     * several chips share that text, all of them show as selected.
     */
    private var selectedQuery: String = selectedQuery

    fun setSuggestions(suggestions: List<AlgoliaSuggestionResponse>?, selectedQuery: String) {
        this.suggestions = suggestions ?: emptyList()
        this.selectedQuery = selectedQuery
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        return SuggestionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val query = suggestions[position].query
        holder.itemView.findViewById<AppCompatTextView>(R.id.suggestionText).text = query.capitalizeFirst()
        holder.itemView.isSelected = query.equals(selectedQuery, ignoreCase = true)
        holder.itemView.setOnClickListener {
            // The position is read at click time, not taken from binding, because rows may have
            // moved since they were bound. NO_POSITION means the row is being removed, so the
            // click is ignored.
            val clicked = holder.bindingAdapterPosition
            if (clicked == RecyclerView.NO_POSITION) return@setOnClickListener
            // The query is read again from the current list at that position.
            val clickedQuery = suggestions[clicked].query
            selectedQuery = clickedQuery
            // Redraws every row so the previously selected chip loses its selected state before
            // onClick runs.
            notifyDataSetChanged()
            onClick(Pair(clicked, clickedQuery))
        }
    }

    override fun getItemCount(): Int = suggestions.size

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Even gap around each chip.
     */
    class ItemSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = view.resources.getDimensionPixelSize(R.dimen.margin_3)
            // Same gap as CategorySearchAdapter.SpacingDecoration: margin_3 on every side.
            outRect.set(space, space, space, space)
        }
    }
}
