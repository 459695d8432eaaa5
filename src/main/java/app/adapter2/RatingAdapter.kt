/*
 * Shows a list of rating attributes. One of two holder classes is chosen once for all rows by the
 * isDark flag passed at construction, and each holder binds its own item. Assigning ratings
 * redraws the whole list. RatingSpacingDecoration adds vertical padding: larger above the first
 * row and below the last, and smaller between rows.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.reviews.NewRatingAverageAttributeRating

/**
 * isDark is fixed for the life of the adapter, so a list cannot mix dark and light rows.
 */
class RatingAdapter(
    private val isDark: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var ratings = listOf<NewRatingAverageAttributeRating>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The two checks are independent, but a holder is only ever one of the two classes, so
        // each row binds once.
        if (holder is TopReviewsInfoViewHolder) {
            val item = ratings[position]
            holder.bind(item)
        }

        if (holder is DarkTopReviewsInfoViewHolder) {
            val item = ratings[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets the same holder kind, because the choice depends only on isDark.
        return if (isDark) {
            DarkTopReviewsInfoViewHolder.create(parent)
        } else {
            TopReviewsInfoViewHolder.create(parent)
        }
    }

    override fun getItemCount() = ratings.size

    class RatingSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            view.context.run {
                val position = parent.getChildAdapterPosition(view)
                // Side spacing is zero, so the rows span the full width of the list.
                val space = dpToPx(0)
                val smallPadding = dpToPx(8)
                val bigPadding = dpToPx(16)

                // For 3 rows: row 0 gets 16dp above, row 2 gets 16dp below, and every other edge
                // gets 8dp. A single row gets 16dp on both edges.
                outRect.top = if (position == 0) bigPadding else smallPadding
                outRect.left = space
                outRect.right = space
                outRect.bottom =
                    if (position == parent.adapter?.itemCount?.minus(1)) bigPadding else smallPadding
            }
        }
    }
}
