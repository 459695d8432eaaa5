/*
 * Binds one rating-level row: a label built from the rating code, a progress bar, and the review
 * count for that level.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.progressindicator.LinearProgressIndicator
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRatingDistribution

class RatingHeaderViewHolder private constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The bar is scaled to the total review count, so with 40 reviews and a value of 10 it fills a
     * quarter. A null value gives 0 progress and an empty count label, and a null code shows as 0.
     */
    fun bind(children: NewRatingDistribution, totalReviewCount: Int) {
        itemView.findViewById<AppCompatTextView>(R.id.tv_rating)?.apply {
            text = itemView.context.getString(
                R.string.label_product_rating,
                (children.code ?: 0).toString()
            )
        }
        itemView.findViewById<LinearProgressIndicator>(R.id.rating_review).apply {
            max = totalReviewCount
            progress = children.value ?: 0
        }
        itemView.findViewById<AppCompatTextView>(R.id.tv_rating_count)?.apply {
            text = children.value?.toString() ?: ""
        }
    }

    companion object {
        fun create(parent: ViewGroup): RatingHeaderViewHolder {
            return RatingHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header_review_rating, parent, false)
            )
        }
    }
}
