/*
 * Host-side hook that receives the completed request when PostReviewFragment submits.
 */
package app.review

import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest

interface ReviewSubmitListener {
    fun submitReview(request: ProductReviewRequest)
}
