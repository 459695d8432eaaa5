/*
 * Renders one customer review: stars, title, author and date line, usage period, comment,
 * attribute ratings and a helpful link. bind sets each view on its own and skips views that the
 * nullable lookups do not find. Title, author and comment are lowercased and then capitalized. A
 * title written in capitals is therefore shown with only its first letter capitalized. Tapping the
 * helpful link opens the review's vote URL.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.AppUtils
import app.util.DateFormatter
import app.util.toLowerCaseLocale
import app.util.getThemeColor
import app.util.setTwoPartStyledText
import app.util.capitalizeFirst
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview

class ReviewItemViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(children: NewRatingReview) {

        itemView.findViewById<AppCompatRatingBar?>(ResourceIds.ratingReview)?.let { rating ->
            rating.progressDrawable.setTint(rating.getThemeColor(R.attr.vtmnContentColorPrimary))
            // The stars come from the rating's code as a float. A missing rating or code shows
            // zero stars.
            rating.rating = children.rating?.code?.toFloat() ?: 0.0F

        }

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewTitle)?.let { reviewTitle ->
            reviewTitle.visibility = if (!children.title.isNullOrBlank()) { View.VISIBLE } else { View.GONE }
            // The !! below is reached only after visibility was set to VISIBLE, which happens only
            // for a non-blank title.
            if (reviewTitle.visibility == View.VISIBLE) {
                reviewTitle.findViewById<AppCompatTextView>(ResourceIds.tvReviewTitle).text = children.title!!.toLowerCaseLocale().capitalizeFirst()

            }
        }

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewPostedByDate)?.let { reviewedByAndDate ->

            var byReviewed = children.author?.username?.toLowerCaseLocale()?.capitalizeFirst()
            // The input must match the ISO-like pattern. It is rewritten as day, month and
            // four-digit year separated by slashes.
            val reviewDate = children.publisherDate?.let { DateFormatter.reformatDate(it, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy") }

            reviewedByAndDate.visibility = if (byReviewed.isNullOrBlank() && reviewDate.isNullOrBlank()) { View.GONE } else { View.VISIBLE }

            if (reviewedByAndDate.visibility == View.VISIBLE) {
                // With author A and date D, the line reads "A | D". If only one of them is
                // present, only that one is shown.
                byReviewed = when {
                    byReviewed.isNullOrBlank() -> reviewDate
                    reviewDate.isNullOrBlank() -> byReviewed
                    else -> "$byReviewed | $reviewDate"
                }
                reviewedByAndDate.text = byReviewed
            }

        }

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvUsedFor)?.let { usedFor ->
            usedFor.setTwoPartStyledText(
                itemView.context.getString(R.string.app_used_for_label),
                " ",
                children.extraFields?.usedSince?.label?.toLowerCaseLocale(),
                14,
                14,
                itemView.getThemeColor(R.attr.vtmnContentColorTertiary),
                itemView.getThemeColor(R.attr.vtmnContentColorPrimary))
        }

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewComment)?.let { reviewMessage ->
            reviewMessage.text = children.comment?.toLowerCaseLocale()?.capitalizeFirst()
        }

        itemView.findViewById<RecyclerView?>(ResourceIds.rvTopReviews)?.let { ratings ->
            ratings.adapter = RatingAdapter(true)
            // Attributes without a label are dropped. A null attribute list leaves the new
            // adapter's initial ratings in place.
            children.attributes?.let { (ratings.adapter as RatingAdapter).ratings = it.filter { rating -> rating.label != null } }
            // The decoration is added once per RecyclerView, because it outlives the adapter
            // replaced above.
            if (ratings.itemDecorationCount == 0) {
                ratings.addItemDecoration(RatingAdapter.RatingSpacingDecoration())
            }
            ratings.visibility = if ((ratings.adapter as RatingAdapter).ratings.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The listener is set again on every bind and captures this review. Tapping a recycled row
        // therefore opens the current review's vote URL.
        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewHelpful)?.setOnClickListener {
            AppUtils.openWebPage(children.urlVote, itemView.context.getString(R.string.app_review_helpful_label), itemView.context, "VIEW_REVIEW_HELPFUL")
        }
    }

    companion object {
        fun create(parent: ViewGroup): ReviewItemViewHolder {
            return ReviewItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_review_item, parent, false)
            )
        }
    }
}
