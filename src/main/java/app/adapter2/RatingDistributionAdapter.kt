/*
 * Lists one row per rating level. Each row is bound by RatingHeaderViewHolder against the total
 * review count passed at construction. Assigning the list through the property setter, including
 * via setRatings, refreshes all rows.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import sg.torrodex.app.common.data.dto.reviews.NewRatingDistribution

class RatingDistributionAdapter(private val totalReviewCount: Int) :
    RecyclerView.Adapter<RatingHeaderViewHolder>() {

    private var _ratings: List<NewRatingDistribution> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setRatings(ratings: List<NewRatingDistribution>) {
        _ratings = ratings
    }

    fun getRatings(): List<NewRatingDistribution> = _ratings

    override fun onBindViewHolder(holder: RatingHeaderViewHolder, position: Int) =
        holder.bind(_ratings[position], totalReviewCount)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RatingHeaderViewHolder.create(parent)


    override fun getItemCount() = _ratings.size

    /**
     * Gives 8 units on both sides, 16 above the first row and below the last row, and 4 between
     * rows. For example, with 5 rows, position 4 gets 16 below. With no adapter, the last-row test
     * is false, so 4 is used.
     */
    class RatingSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            view.context.apply {
                outRect.set(
                    ViewUtils.toPx(this, 8),
                    ViewUtils.toPx(this, if (position == 0) 16 else 4),
                    ViewUtils.toPx(this, 8),
                    ViewUtils.toPx(
                        this,
                        if (position == parent.adapter?.itemCount?.minus(1)) 16 else 4
                    )
                )
            }
        }

    }
}
