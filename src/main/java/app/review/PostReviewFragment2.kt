/*
 * Second page of a product review form: it prefills contact and gender fields from the hosting
 * PostRatingActivity, lets the user pick an age range and accept publication rules, and on submit
 * validates the inputs and writes them into the activity's ProductReviewRequest. The host must
 * implement ReviewActionListener. onAttach captures it, and it receives either the completed
 * request or the back action. The rules checkbox label is built from two styled segments, and only
 * the second opens a web page when tapped.
 */
package app.review

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.util.AppUtils
import app.util.ViewUtils
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.reviews.ProductReviewRequest
import sg.torrodex.app.home.productDetails.postRating.PostRatingActivity

class PostReviewFragment2 : Fragment() {

    /**
     * Set in onAttach, so it is ready before any click handler registered in onViewCreated can
     * run.
     */
    private lateinit var callback: ReviewActionListener
    /**
     * Maps spinner positions to request codes by index, e.g. position 2 yields "20_29"; the
     * spinner's entries from R.array.age_array must line up with this array and not outnumber it,
     * or the lookup in submitReview throws.
     */
    private val ageRanges = arrayOf("", "0_19", "20_29", "30_39", "40_49", "50_59", "60")

    companion object

    // Checks that the input fields are filled, then hands the filled request to the callback
    private fun submitReview() {
        // The request object belongs to the activity and is filled in place, so values set here
        // are visible to the activity as well as to the callback.
        val productReview: ProductReviewRequest = (activity as PostRatingActivity).productReviewRequest

        val emailInput = requireView().findViewById<TextInputEditText>(R.id.emailInput).text.toString()
        val firstNameInput = requireView().findViewById<TextInputEditText>(R.id.firstNameInput).text.toString()
        val lastNameInput = requireView().findViewById<TextInputEditText>(R.id.lastNameInput).text.toString()
        val termsAndConditionsAccepted = requireView().findViewById<AppCompatCheckBox>(R.id.acceptRulesCheckbox).isChecked

        // Fields are checked in this order and only the first failure is reported; isEmpty lets
        // whitespace-only input through.
        if (emailInput.isEmpty()) {
            showToast(getString(R.string.error_rating_email_empty))
            return
        } else if (lastNameInput.isEmpty()) {
            showToast(getString(R.string.error_rating_lastname_empty))
            return
        } else if (firstNameInput.isEmpty()) {
            showToast(getString(R.string.error_rating_firstname_empty))
            return
        } else if (termsAndConditionsAccepted.not()) {
            showToast(getString(R.string.error_rating_accept_tnc_empty))
            return
        }

        // Nothing is written to the request until every check passes, so a rejected submit leaves
        // it unchanged.
        productReview.email = emailInput
        productReview.firstname = firstNameInput
        productReview.lastname = lastNameInput
        productReview.rules =
            termsAndConditionsAccepted // set true if the terms and conditions accepted

        val ageRangePosition = requireView().findViewById<AppCompatSpinner>(R.id.ageRangeSpinner).selectedItemPosition
        productReview.rangeAge = ageRanges[ageRangePosition]

        val radioMale = requireView().findViewById<AppCompatRadioButton>(R.id.radioMale)
        val radioFemale = requireView().findViewById<AppCompatRadioButton>(R.id.radioFemale)
        // Gender 1 means male and 2 female; with neither button checked the request keeps whatever
        // gender it already held.
        if (radioMale.isChecked || radioFemale.isChecked) {
            productReview.gender = if (radioMale.isChecked) 1 else 2
        }

        callback.onReviewPosted(productReview)
    }

    /**
     * Keeps the two radio buttons mutually exclusive: checking one unchecks the other, and because
     * only a true state acts, that uncheck does not bounce back.
     */
    private fun onMaleChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) requireView().findViewById<AppCompatRadioButton>(R.id.radioFemale).isChecked = false
    }

    private fun onFemaleChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) requireView().findViewById<AppCompatRadioButton>(R.id.radioMale).isChecked = false
    }

    private fun onBackClicked(v: View) {
        callback.onReviewFinished()
    }

    private fun onSubmitClicked(v: View) {
        submitReview()
    }

    /*
      LifeCycle methods of the fragment
     */

    // Attach the Activity to the fragment for callback
    override fun onAttach(context: Context) {
        // Throws ClassCastException if the host does not implement ReviewActionListener.
        callback = context as ReviewActionListener
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_review_page2, container, false)
    }

    // Called when the view is created; we initialize our views
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Prefilling the email and the names as set in the activity
        val emailInput = requireView().findViewById<TextInputEditText>(R.id.emailInput)
        emailInput.setText((activity as PostRatingActivity).getEmail())

        val firstNameInput = requireView().findViewById<TextInputEditText>(R.id.firstNameInput)
        // A null name from the activity becomes an empty field.
        firstNameInput.setText((activity as PostRatingActivity).getFirstName() ?: "")

        val lastName = requireView().findViewById<TextInputEditText>(R.id.lastNameInput)
        lastName.setText((activity as PostRatingActivity).getSurname() ?: "")

        // Prefilling the gender
        (activity as PostRatingActivity).getGender()?.let {
            // Matching ignores case against the localized male and female strings; any other value
            // leaves both buttons unchecked.
            if (it.equals(getString(R.string.male), true)) {
                requireView().findViewById<AppCompatRadioButton>(R.id.radioMale).isChecked = true
            } else if (it.equals(getString(R.string.female), true)) {
                requireView().findViewById<AppCompatRadioButton>(R.id.radioFemale).isChecked = true
            }
        }

        // Setting the gender listener
        requireView().findViewById<AppCompatRadioButton>(R.id.radioMale).setOnCheckedChangeListener { cB, b -> this.onMaleChecked(cB, b) }
        // Listeners are attached after prefilling, so setting the checked state above does not run
        // them.
        requireView().findViewById<AppCompatRadioButton>(R.id.radioFemale).setOnCheckedChangeListener { cB, b -> this.onFemaleChecked(cB, b) }

        // Setting the spinner
        val spinner = requireView().findViewById<AppCompatSpinner>(R.id.ageRangeSpinner)
        // The selected position is what submitReview uses to index ageRanges.
        spinner.adapter = ArrayAdapter(requireContext(),
            R.layout.item_review_spinner, resources.getStringArray(R.array.age_array))

        // Skipped when the fragment has no context; inside, it is that context.
        context?.let {
            // Terms and conditions and validations
            val internalLink = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    AppUtils.openWebPage("https://reviews.store.example/en_IN/review/terms/shop/1", "",
                        this@PostReviewFragment2.context) // Launching the terms and conditions page
                }

                // Overriding without calling super keeps the underline but drops the default link
                // color, so the color comes from the ForegroundColorSpan added below.
                override fun updateDrawState(textPaint: TextPaint) {
                    textPaint.isUnderlineText = true
                }
            }

            val view = requireView().findViewById<AppCompatCheckBox>(R.id.acceptRulesCheckbox)
            val text = SpannableStringBuilder()

            run {
                val spans = arrayOf(
                    ViewUtils.createTypefaceSpan(it, R.font.roboto_bold),
                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 15))
                )

                // Each segment's spans run from where it starts to the builder's current end; e.g.
                // a 10-character first string plus the space covers 0 to 11, and the second
                // segment starts at 11.
                var start = text.length
                text.append(it.getString(R.string.txt_rating_tnc))
                text.append(" ")
                for (span in spans) {
                    text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            run {
                // Second segment is smaller, regular weight, colored and clickable; it is the only
                // part that opens the web page.
                val spans = arrayOf(
                    ViewUtils.createTypefaceSpan(it, R.font.roboto_regular),
                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 13)),
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.decathlon_blue)),
                    internalLink
                )

                var start = text.length
                text.append(it.getString(R.string.txt_rating_rules_of_publication))
                for (span in spans) {
                    text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // SpannedString freezes a copy of the built text.
            view.setText(SpannedString(text))
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            requireView().findViewById<AppCompatCheckBox>(R.id.acceptRulesCheckbox)
                .movementMethod = LinkMovementMethod()

        }

        // Going back neither validates nor writes the form into the request.
        requireView().findViewById<MaterialButton>(R.id.previousButton).setOnClickListener{ this.onBackClicked(it) }
        requireView().findViewById<MaterialButton>(R.id.submitButton).setOnClickListener{ this.onSubmitClicked(it) }

        super.onViewCreated(view, savedInstanceState)
    }

    fun showToast(toastMessage: String) {
        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
    }
}
