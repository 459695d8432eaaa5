/*
 * Runs a two-page review flow in a ViewPager2 with swiping turned off, so pages change only from
 * code. submitReview stores the request and moves to page 1, and onReviewFinished goes back to
 * page 0. A posted review goes to the presenter, which reports back through setActive to show or
 * hide a loading animation and through showSuccess, which shows a toast and finishes the activity.
 * The close icon asks for confirmation before finishing. The get methods pass presenter profile
 * values through and return null while no presenter is attached.
 */
package sg.torrodex.app.home.productDetails.postRating

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import app.ids.MvpActivity
import com.airbnb.lottie.LottieAnimationView
import app.review.PostReviewPresenter
import app.review.ReviewActionListener
import app.review.ReviewPagerAdapter
import app.review.ReviewSubmitListener
import app.review.ReviewView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest

class PostRatingActivity : MvpActivity<PostReviewPresenter>(), ReviewSubmitListener,
    ReviewActionListener, ReviewView {
    /**
     * Set only from the launching intent's extra and stays null when that extra is absent.
     */
    private var modelCode: String? = null
    /**
     * Assigned only in submitReview, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var productReviewRequest: ProductReviewRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_rating)


        if (intent.hasExtra("extra_model_code")) {
            modelCode = intent.getStringExtra("extra_model_code")
        }

        findViewById<ViewPager2>(R.id.viewpagerReview).isUserInputEnabled = false

        // With no model code the adapter is null, so the pager has no pages to show.
        findViewById<ViewPager2>(R.id.viewpagerReview).adapter = modelCode?.let { ReviewPagerAdapter(
            this, it
        ) }

        //lock to portrait mode
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT


        findViewById<AppCompatImageView>(R.id.imageViewCross).setOnClickListener {
            showCloseConfirmDialog(
                this,
                it
            )
        }
    }

    private fun showCloseConfirmDialog(activity: PostRatingActivity, rootView: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(activity.getString(R.string.msg_close_page_confirm))
        // Yes finishes the activity. No only dismisses the dialog, so the review in progress stays
        // on screen.
        builder.setPositiveButton(activity.getString(R.string.app_yes_label)) { dialog, which ->
            closeActivity(
                activity,
                dialog,
                which
            )
        }
            .setNegativeButton(activity.getString(R.string.app_no_label)) { dialog, which ->
                dismissDialog(
                    dialog,
                    which
                )
            }.create().show()
    }

    private fun closeActivity(context: PostRatingActivity, dialog: DialogInterface, which: Int) {

        context.finish()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {

        dialog.dismiss()
    }

    /**
     * Driven by the presenter to show the loading animation while it works and hide it again
     * afterwards.
     */
    override fun setActive(active: Boolean) {
        if (active) {
            findViewById<LottieAnimationView>(R.id.lottieReview).visibility = View.VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.lottieReview).visibility = View.GONE
        }
    }

    override fun onReviewPosted(productReviewRequest: ProductReviewRequest) {
        // Does nothing when no presenter is attached.
        presenter?.postReview(productReviewRequest)
    }

    override fun onReviewFinished() {
        findViewById<ViewPager2>(R.id.viewpagerReview).currentItem = 0
    }

    fun getEmail(): String?
    {
       return presenter?.loggedInEmail
    }

    fun getGender(): String?
    {
        return presenter?.gender
    }

    fun getFirstName(): String?
    {
        return  presenter?.firstName
    }

    fun getSurname(): String?
    {
        return presenter?.surname
    }

    override fun showSuccess() {
        Toast.makeText(
            this,
            getString(R.string.post_review_success_message),
            Toast.LENGTH_SHORT
        ).show()
        // Finishes right after reporting success, so the flow closes once the presenter confirms
        // the review was posted.
        finish()
    }

    override fun submitReview(productReviewRequest: ProductReviewRequest) {
        this.productReviewRequest = productReviewRequest
        // Page 1 is reached only from here, after the request has been stored for later use.
        findViewById<ViewPager2>(R.id.viewpagerReview).currentItem = 1
    }
}
