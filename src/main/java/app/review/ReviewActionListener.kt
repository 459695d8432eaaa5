/*
 * Callbacks for a posted review request and for the end of the review flow.
 */
package app.review

import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest

interface ReviewActionListener {
    fun onReviewPosted(request: ProductReviewRequest)
    fun onReviewFinished()
}
