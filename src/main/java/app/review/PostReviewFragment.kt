/*
 * Shows the first review page. On it the user rates a product, writes a title and comment, says
 * whether they recommend it and picks how long they have used it. newInstance puts the product
 * code into the arguments bundle, onAttach takes the host as the ReviewSubmitListener, and
 * onViewCreated wires up the inputs. On submit, the fields are checked in a fixed order and the
 * first missing one shows a toast. A complete form becomes a ProductReviewRequest handed to the
 * host.
 */
package app.review

import android.app.AlertDialog
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import sg.torrodex.app.R.id as ResourceIds
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest

class PostReviewFragment : Fragment() {

    companion object {
        /**
         * Use this instead of the constructor, because onViewCreated reads modelCode back from the
         * arguments bundle, which Android keeps when it re-creates the fragment.
         */
        fun newInstance(modelId:String): PostReviewFragment {
            val extras = Bundle()
            extras.putString("extra_model_code", modelId)
            val postReviewFragment = PostReviewFragment()
            postReviewFragment.arguments = extras
            return postReviewFragment
        }
    }

    /**
     * Values sent for the used-since spinner, looked up by its selected position, so their order
     * must match R.array.used_since_array; position 0 sends the empty first entry.
     */
    private val ratingOptions = arrayOf("", "0_7", "14_56", "90_180", "210_365", "365", "730")
    private var modelCode:String? = null
    private lateinit var callback: ReviewSubmitListener

    override fun onAttach(context: Context) {
        // The host must implement ReviewSubmitListener, or this cast throws ClassCastException
        // when the fragment attaches.
        callback = context as ReviewSubmitListener
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_review_page1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stays null when the fragment was created without newInstance, and is then sent as a null
        // offerReference.
        modelCode = arguments?.getString("extra_model_code")
        val usedSinceAdapter = ArrayAdapter(requireContext(), R.layout.item_review_spinner, this.resources.getStringArray(R.array.used_since_array))
        requireView().findViewById<AppCompatSpinner>(ResourceIds.resIdUsedSinceSpinner).adapter = usedSinceAdapter

        requireView().findViewById<AppCompatTextView>(ResourceIds.resIdCommentAdvice)
            .run {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

        // The two radio buttons are kept mutually exclusive by hand, with each one clearing the
        // other when checked; both can still be unchecked, which submitReview rejects.
        requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendYes).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendNo).isChecked = false
            }
        }
        requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendNo).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendYes).isChecked = false
            }
        }
        requireView().findViewById<MaterialButton>(ResourceIds.resIdSubmitButton).setOnClickListener{
            submitReview()
        }

        requireView().findViewById<AppCompatTextView>(ResourceIds.resIdCommentAdvice).setOnClickListener{
            AlertDialog.Builder(this.requireContext())
                .setCancelable(false)
                .setTitle(R.string.rating_view_comment_advice_dialog_title)
                .setMessage(R.string.rating_view_comment_advice_dialog_message)
                .setPositiveButton(R.string.app_ok_label) { _, _ -> }
                .create().show()
        }

        requireView().findViewById<AppCompatRatingBar>(ResourceIds.resIdRatingBar).setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            val rateTitle = requireView().findViewById<AppCompatTextView>(ResourceIds.resIdRatingTitle)
            // Maps progress values 1 to 5 to a label; any other value, including 0, leaves the
            // title text unchanged.
            when(ratingBar.progress){
                1 -> rateTitle.text = getString(R.string.very_bad)
                2 -> rateTitle.text = getString(R.string.bad)
                3 -> rateTitle.text = getString(R.string.average)
                4 -> rateTitle.text = getString(R.string.good)
                5 -> rateTitle.text = getString(R.string.excellent)
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun showMessage(messageRes: String) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    private fun submitReview() {
        val rating = requireView().findViewById<AppCompatRatingBar>(ResourceIds.resIdRatingBar)
        // The checks run in this order and stop at the first failure, so only one message is shown
        // per tap.
        if (rating.progress == 0) {
            showMessage(getString(R.string.error_rating_not_given))
            return
        }

        val title = requireView().findViewById<TextInputEditText>(ResourceIds.resIdTitleInput).text.toString()
        // Only an empty title is rejected, so text made only of spaces passes.
        if (title.isEmpty()) {
            showMessage(getString(R.string.error_rating_title_empty))
            return
        }
        val comment = requireView().findViewById<TextInputEditText>(ResourceIds.resIdCommentInput).text.toString()
        if (comment.isEmpty()) {
            showMessage(getString(R.string.error_rating_comments_empty))
            return
        }
        val yesBuy = requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendYes)
        val noBuy = requireView().findViewById<AppCompatRadioButton>(ResourceIds.resIdRecommendNo)
        // Because of the listeners above, at most one of the two is checked; this rejects the case
        // where neither is.
        if (!yesBuy.isChecked && !noBuy.isChecked) {
            showMessage(getString(R.string.error_rating_recommendation_empty))
            return
        }
        val usedSince = requireView().findViewById<AppCompatSpinner>(ResourceIds.resIdUsedSinceSpinner)
        // note is the bar's raw progress, and recommended is false exactly when No was chosen; for
        // example spinner position 2 sends usedSince "14_56".
        val request = ProductReviewRequest(note = rating.progress,
            title = title,
            body = comment,
            usedSince = ratingOptions[usedSince.selectedItemPosition],
            recommended = yesBuy.isChecked,
            offerReference = modelCode)
        // Nothing on this page is cleared or disabled after the request is handed on, so another
        // tap submits again.
        callback.submitReview(request)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
