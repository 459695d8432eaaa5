/*
 * Fills the header of a review list from aggregate rating stats: average score text, star bar,
 * review count, a per-score distribution list and a fixed note. bind looks up the first four views
 * as nullable and skips any that are missing; the note view is used directly. Each bind creates a
 * new distribution adapter, sorted by RatingCodeComparator so that higher codes come first.
 */
package app.adapter2

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R.id as ResourceIds
import app.util.appendRegularText
import app.util.fixDecimal
import app.util.formatList
import app.util.getThemeColor
import app.util.setRatingText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.NewRatingDistribution
import sg.torrodex.app.common.data.dto.reviews.NewRatingStats

class ReviewHeaderViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(children: NewRatingStats) {

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewRating)?.let { ratingValue ->
            ratingValue.setRatingText((children.averageRating ?: 0.0).toFloat().fixDecimal().replace(".", ","), "5", 40, 24, R.attr.vtmnContentColorPrimary)
        }

        itemView.findViewById<AppCompatRatingBar?>(ResourceIds.ratingReview)?.let { ratingBar ->
            ratingBar.progressDrawable.setTint(ratingBar.getThemeColor(R.attr.vtmnContentColorPrimary))
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = children.averageRating?.toFloat() ?: 0.0F
        }

        itemView.findViewById<AppCompatTextView?>(ResourceIds.tvReviewCount)?.let { ratingCount ->
            ratingCount.visibility = View.VISIBLE
            // The count and the localized label fill the two %s slots. A count of 12 gives "(12 ",
            // then the label, then ")".
            ratingCount.text = ratingCount.context.formatList("(%s %s)", mutableListOf(children.count.toString(), ratingCount.context.getString(R.string.app_reviews_label)))
        }

        itemView.findViewById<RecyclerView?>(ResourceIds.rvRatingList)?.let { ratings ->
            ratings.adapter = RatingDistributionAdapter(children.count)
            children.ratingDistributionList?.let { (ratings.adapter as RatingDistributionAdapter).setRatings(it.sortedWith(RatingCodeComparator())) }
            // Decorations stay on the RecyclerView across binds, unlike the adapter. This check
            // keeps a rebind from adding a second spacing decoration.
            if (ratings.itemDecorationCount == 0) {
                ratings.addItemDecoration(RatingDistributionAdapter.RatingSpacingDecoration())
            }
            ratings.visibility = if ((ratings.adapter as RatingDistributionAdapter).getRatings().isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        itemView.findViewById<AppCompatTextView>(ResourceIds.tvReviewReliableMessage).let { reviewMessageReliable ->
            reviewMessageReliable.text = SpannableStringBuilder().let { buffer ->
                buffer.appendRegularText(reviewMessageReliable.context, reviewMessageReliable.context.getString(R.string.app_review_msg_reliable_label), false, R.attr.vtmnContentColorTertiary)
                // The leading space separates the learn-more label from the message. The two parts
                // get different theme colors.
                buffer.appendRegularText(reviewMessageReliable.context, " ${reviewMessageReliable.context.getString(R.string.app_learn_more_label)}", false, R.attr.vtmnContentColorAction)
                SpannedString(buffer)
            }
        }
    }

    // Sorts rating distributions by code, highest first
    class RatingCodeComparator : Comparator<NewRatingDistribution> {
        override fun compare(o1: NewRatingDistribution, o2: NewRatingDistribution): Int {
            // The arguments are swapped, so the sort is descending. Codes 3, 5 and 1 end up as 5,
            // 3, 1.
            return compareValues(o2.code, o1.code)
        }
    }

    companion object {
        fun create(parent: ViewGroup): ReviewHeaderViewHolder {
            return ReviewHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_review_header_item, parent, false)
            )
        }
    }
}
