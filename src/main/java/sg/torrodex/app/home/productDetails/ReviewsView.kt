/*
 * Declares what a reviews screen must offer: showing a rating with its reviews, appending more
 * reviews, and toggling its active state.
 */
package sg.torrodex.app.home.productDetails

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview

interface ReviewsView : ErrorDialogView {
    fun showMoreReviews(more: List<NewRatingReview>)
    fun setActive(active: Boolean)
    fun showRating(rating: NewRating, reviews: List<NewRatingReview>)
}
