/*
 * Binds one attribute rating in a dark-styled row. The label has markup stripped and its first
 * letter capitalised. The rating bar is tinted with the theme's primary content colour and shows
 * the rating field.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.capitalizeFirst
import app.util.getThemeColor
import app.util.stripMarkup
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRatingAverageAttributeRating

class DarkTopReviewsInfoViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Each findViewById result is null-checked, so a layout lacking either view is skipped. A null
     * label clears the text, and a null rating shows 0 stars.
     */
    fun bind(attributeRating: NewRatingAverageAttributeRating) {
        itemView.findViewById<TextView>(ResourceIds.textTopReviewLabel)
            ?.text = attributeRating.label
            ?.let { stripMarkup(it) }?.capitalizeFirst()
        itemView.findViewById<AppCompatRatingBar>(ResourceIds.ratingTopReview)
            ?.apply {
                // The tint is set on every bind, so recycled rows always carry the theme colour.
                progressDrawable.setTint(
                    getThemeColor(
                        R.attr.vtmnContentColorPrimary
                    )
                )
            }
            ?.rating = attributeRating.rating?.toFloat() ?: 0F
    }

    companion object Factory {
        fun create(parent: ViewGroup): DarkTopReviewsInfoViewHolder {
            val itemView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_top_reviews_info_dark, parent, false)
            return DarkTopReviewsInfoViewHolder(itemView)
        }
    }
}
