/*
 * Lists search suggestions as text rows and passes a tapped suggestion to
 * OnSuggestionClickListener along with the ShoppingTools value given at construction.
 * setSuggestions swaps the whole list and rebinds. Each bind looks up the text view, capitalizes
 * the query's first letter and sets a new click listener.
 */
package search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ShoppingTools
import sg.torrodex.app.R.id as ResourceIds
import app.util.capitalizeFirst
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse

class SearchSuggestionAdapter(
                              private val listener: OnSuggestionClickListener,
                              private val shoppingToolsParams: ShoppingTools,
                              ) : RecyclerView.Adapter<SearchSuggestionAdapter.SuggestionViewHolder>(){

    private var suggestions: List<AlgoliaSuggestionResponse> = emptyList()

    /**
     * A null list is treated as empty, which clears all rows.
     */
    fun setSuggestions(suggestions: List<AlgoliaSuggestionResponse>?) {
        this.suggestions = suggestions ?: emptyList()
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = this.suggestions[position]
        with(holder.itemView) {
            // The row holder keeps no view references, so the text view is found again on every
            // bind.
            val queryTextView = findViewById<AppCompatTextView>(ResourceIds.suggestionText)
            queryTextView.text = suggestion.query.capitalizeFirst()
            this.setOnClickListener {
                if(position > -1) listener.onSuggestionClick(suggestion, shoppingToolsParams)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return SuggestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false))
    }

    override fun getItemCount(): Int {
        return this.suggestions.size
    }

    class SuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnSuggestionClickListener {
        fun onSuggestionClick(suggestion: AlgoliaSuggestionResponse, shoppingToolsParams: ShoppingTools)
    }
}
