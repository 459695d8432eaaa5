/*
 * Holds a category list that setCategories replaces as a whole, and binds each category to a chip
 * from item_search_suggestion. A chip click passes the category bound to that chip to
 * CategoryClickListener, together with the shoppingToolsParams given at construction.
 * SpacingDecoration adds margin_3 on every side of each item.
 */
package search

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import analytics.ShoppingTools
import app.util.capitalizeFirst
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.search.AlgoliaCategoryResponse

/**
 * Shows the categories found for the typed text as chips; a tap hands the category and the
 * shared shopping-tools params to the listener.
 */
class CategorySearchAdapter(
    private val listener: CategoryClickListener,
    private val shoppingToolsParams: ShoppingTools
) : RecyclerView.Adapter<CategorySearchAdapter.CategoryViewHolder>() {

    private var categories: List<AlgoliaCategoryResponse> = emptyList()

    fun setCategories(categories: List<AlgoliaCategoryResponse>?) {
        // A null list clears the chips. notifyDataSetChanged redraws every row because no diff is
        // computed.
        this.categories = categories ?: emptyList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_suggestion, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.suggestionText).text =
            category.name.orEmpty().capitalizeFirst()
        // The click listener keeps the category object bound here. Every list change rebinds all
        // rows, so this object is not looked up again by position on click.
        holder.itemView.setOnClickListener {
            listener.onCategoryClicked(category, shoppingToolsParams)
        }
    }

    override fun getItemCount(): Int = categories.size

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Even gap around each chip of a flow list (also used for the trending chips).
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val space = view.resources.getDimensionPixelSize(R.dimen.margin_3)
            // The gap is applied on all four sides. Two neighbouring chips therefore end up 2 ×
            // margin_3 apart, while an edge chip is one margin_3 from the border.
            outRect.set(space, space, space, space)
        }
    }

    interface CategoryClickListener {
        fun onCategoryClicked(response: AlgoliaCategoryResponse, shoppingToolsParams: ShoppingTools)
    }
}
