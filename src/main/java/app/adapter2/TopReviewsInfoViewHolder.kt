/*
 * Binds one attribute rating in a plain row. The label has markup stripped and its first letter
 * capitalised, and the rating bar shows the rating's value field, using 0 stars when it is null.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.capitalizeFirst
import app.util.stripMarkup
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRatingAverageAttributeRating

class TopReviewsInfoViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Each view lookup is null-checked, so a missing view is skipped. A null label clears the
     * text.
     */
    fun bind(attributeRating: NewRatingAverageAttributeRating) {
        itemView.findViewById<TextView>(ResourceIds.textTopReviewLabel)
            ?.text = attributeRating.label
            ?.let { stripMarkup(it) }?.capitalizeFirst()
        itemView.findViewById<RatingBar>(ResourceIds.ratingTopReview)
            ?.rating = attributeRating.value?.toFloat() ?: 0F
    }

    companion object Factory {
        fun create(parent: ViewGroup): TopReviewsInfoViewHolder {
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_top_reviews_info, parent, false)
            return TopReviewsInfoViewHolder(itemView)
        }
    }
}
