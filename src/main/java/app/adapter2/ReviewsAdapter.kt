/*
 * Lists reviews under a single header row. Position 0 is the header, bound from stats, and each
 * later position shows reviews[position - 1]. With no reviews the list is empty, so the header is
 * not shown even when stats are set.
 */
package app.adapter2

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview
import sg.torrodex.app.common.data.dto.reviews.NewRatingStats

class ReviewsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var reviews: List<NewRatingReview> = listOf()

    private var stats: NewRatingStats? = null

    /**
     * This only stores the value. The header shows it the next time that row is bound, and with
     * null stats the header is left unbound.
     */
    fun setStats(value: NewRatingStats?) {
        stats = value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            // position 0 is the header, so reviews start at 1
            is ReviewItemViewHolder -> holder.bind(reviews[position - 1])
            is ReviewHeaderViewHolder -> stats?.let { holder.bind(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 106: header row, 107: review row
            106 -> ReviewHeaderViewHolder.create(parent)
            else -> ReviewItemViewHolder.create(parent)
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 reviews give 4 rows: the header plus positions 1 to 3.
        return (if (reviews.isEmpty()) 0 else reviews.size+1)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 106
            else -> 107
        }
    }

    /**
     * The header and first review get no top gap, and every later row gets 4dp. The last row gets
     * 8dp below and the others 4dp. With 3 reviews, position 3 gets 8dp below.
     */
    class ReviewsItemDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            with(view.context) {
                val leftSpacing = dpToPx(0)
                val topSpacing = dpToPx(if (position == 0 || position == 1) 0 else 4)
                val rightSpacing = dpToPx(0)
                val bottomSpacing =
                    dpToPx(if (position == parent.adapter?.itemCount?.minus(1)) 8 else 4)
                outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing)
            }
        }
    }

}
