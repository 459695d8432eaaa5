/*
 * Shows and edits the signed-in member's profile on one screen, and starts account deletion from
 * it. The fragment implements MemberProfile for ProfilePresenter. onCreateView attaches the
 * presenter, onViewCreated fills the fields from presenter values, and the overridden getters read
 * the typed values back from the fields. Saving checks the names and gender locally, then calls
 * submitProfileUpdate only when a value differs from the presenter's. Deletion spans two steps:
 * the confirm dialog sets the presenter's delete flag and logs the user out, and onResume calls
 * deleteAccount while that flag is set.
 */
package sg.torrodex.app.home.accountDetails

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.StatsigTracker
import app.auth.AuthManager
import auth.AuthResult
import app.ids.BaseFragment
import app.ids.LocaleContextWrapper
import app.home.ScreenTracker
import app.log.Monitoring
import app.log.capture
import app.scan.AppContextHolder
import app.util.AppUtils
import app.util.getAppLanguageTag
import app.util.appLocale
import app.util.updateUserProfile
import app.account.MemberProfile
import app.account.ProfilePresenter
import logging.Logger
import analytics.AnalyticsEvent
import analytics.page.PageViewParams
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import navigation.ext.findNavController
import sg.torrodex.app.R
import sg.torrodex.app.common.view.MandatoryTextInputLayout

/**
 * Views are looked up through requireView on every access rather than cached, so each getter,
 * binder and listener here must run only while the fragment's view exists.
 */
class UserAccountDetailsKotlinFragment : BaseFragment<ProfilePresenter>(), MemberProfile {
    /**
     * Read only in finishAccountDeletion; as a lateinit field it throws if read before injection
     * has set it.
     */
    @Inject
    lateinit var experimentManager: StatsigTracker
    /**
     * The only codes validateAndSave accepts; getGenderCode returns one of these or "not_known",
     * which fails that check.
     */
    private val genderOptions = listOf("female", "male")

    /**
     * Only the presenter values "female" and "male" get a label, the same one getGenderCode maps
     * back. Any other value leaves the gender field empty.
     */
    private val localizedGender: String
        get() {
            // A null presenter gives a null value here, so the field is left empty.
            val profileGender = presenter?.genderOrEmpty
            return if (profileGender == "female") {
                getString(R.string.app_gender_female)
            } else if (profileGender == "male") {
                getString(R.string.app_gender_male)
            } else {
                ""
            }
        }

    override fun onAttach(context: Context) {
        // Resources resolve in the app language rather than the device language. getGenderCode
        // depends on this, because it matches field text against getString labels.
        super.onAttach(
            LocaleContextWrapper.wrapContext(
                context,
                Locale.forLanguageTag(getAppLanguageTag())
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, so the container only supplies layout params.
        val v = inflater.inflate(R.layout.fragment_user_account_details_kotlin, container, false)
        // Asks the host, through ScreenTracker's "UPDATE_TOOLBAR" event, to hide the bottom bar
        // and cart, show the back button and set this screen's title.
        val bundle = Bundle()
        bundle.putInt("bottomBarVisibility", View.GONE)
        bundle.putInt("backVisibility", View.VISIBLE)
        bundle.putInt("cartVisibility", View.GONE)
        bundle.putString("toolbarTitle", getString(R.string.app_account_details_label))
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
        // attach runs before onViewCreated, so the presenter is attached by the time bindFields
        // reads its values.
        if (presenter != null) {
            presenter!!.attach()
        }
        return v
    }

    override fun onResume() {
        // This runs before super.onResume, on every resume, while isDeleteInitiated is true.
        if (presenter != null && presenter!!.isDeleteInitiated) {
            // The flag is set by the proceed button in showDeleteConfirmation, so this branch
            // follows the logout started there.
            Logger.log("DKT - Identity ::" + " isUserDeleteAccount :-> true")
            presenter?.deleteAccount()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so requireView returns this fragment's inflated view.
        bindFields()
        AnalyticsEvent.screenView(
            PageViewParams().apply {
                setScreenName("/my-account/details")
                setPageName("/my-account/details")
                setPageGroup("account")
                setPageCategories(mutableListOf("details"))
            }
        )
    }

    /**
     * Maps the visible label back to a code by comparing lowercased text in the app locale; for
     * example "Female " becomes "female" after the trim in genderText, if it matches the female
     * label. Any other text returns "not_known".
     */
    override fun getGenderCode(): String {
        val locale = appLocale()
        val gender = genderText.lowercase(locale)
        return if (gender == getString(R.string.app_gender_female).lowercase(locale)) {
            "female"
        } else {
            if (gender == getString(R.string.app_gender_male).lowercase(locale)) "male" else "not_known"
        }
    }

    /**
     * Fills every field from the presenter and wires the listeners; presenter reads use ?. so a
     * null presenter hides the optional rows and leaves text empty.
     */
    fun bindFields() {
        (requireView().findViewById<View?>(R.id.inputLayoutGender) as TextInputLayout).getEditText()
            ?.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    (requireView().findViewById<View?>(R.id.etGender) as TextInputEditText).setHint(
                        getString(R.string.app_gender_hint_label)
                    )
                } else {
                    (requireView().findViewById<View?>(R.id.etGender) as TextInputEditText).setHint(null)
                }
            }

        (requireView().findViewById<View?>(R.id.etBirthDate) as TextInputEditText).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_calendar,
            0
        )

        (requireView().findViewById<View?>(R.id.btSave) as Button?)!!.setOnClickListener { v: View? ->
            this.validateAndSave()
        }

        // The email row shows only for a non-empty email; its trailing icon is green when
        // isEmailValidated and an error icon otherwise.
        if (presenter?.emailLowerCase.isNullOrEmpty()) {
            (requireView().findViewById<View?>(R.id.l_loginTypes) as MandatoryTextInputLayout)
                .setVisibility(View.GONE)
        } else {
            (requireView().findViewById<View?>(R.id.l_loginTypes) as MandatoryTextInputLayout?)!!.setVisibility(
                View.VISIBLE
            )
            (requireView().findViewById<View?>(R.id.etEmail) as TextInputEditText).setText(presenter?.emailLowerCase)

            if (presenter != null && presenter!!.isEmailValidated) {
                (requireView().findViewById<View?>(R.id.etEmail) as TextInputEditText).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_checked_green,
                    0
                )
            } else {
                (requireView().findViewById<View?>(R.id.etEmail) as TextInputEditText).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_error,
                    0
                )
            }
        }

        // The mobile row follows the same rule, with isSupported choosing the icon.
        if (presenter?.mobile.isNullOrEmpty()) {
            (requireView().findViewById<View?>(R.id.l_loginTypes_mobile) as MandatoryTextInputLayout)
                .setVisibility(View.GONE)
        } else {
            (requireView().findViewById<View?>(R.id.l_loginTypes_mobile) as MandatoryTextInputLayout?)!!.setVisibility(
                View.VISIBLE
            )
            (requireView().findViewById<View?>(R.id.etMobile) as TextInputEditText?)!!.setText(
                presenter?.mobile
            )

            if (presenter != null && presenter!!.isSupported) {
                (requireView().findViewById<View?>(R.id.etMobile) as TextInputEditText).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_checked_green,
                    0
                )
            } else {
                (requireView().findViewById<View?>(R.id.etMobile) as TextInputEditText).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_error,
                    0
                )
            }
        }

        // etFirstName is the nickname layout. Below it, etEmail_et is filled with firstName and
        // etMemberId_et with surname; getFirstName and getLastName read those same views back, so
        // the two must change together.
        if (presenter?.nicknameOrEmpty.isNullOrEmpty()) {
            (requireView().findViewById<View?>(R.id.etFirstName) as TextInputLayout)
                .setVisibility(View.GONE)
        } else {
            (requireView().findViewById<View?>(R.id.etFirstName) as TextInputLayout?)!!.setVisibility(
                View.VISIBLE
            )
            (requireView().findViewById<View?>(R.id.etFirstName_et) as TextInputEditText?)!!.setText(
                presenter?.nicknameOrEmpty
            )
        }

        (requireView().findViewById<View?>(R.id.etEmail_et) as TextInputEditText).setText(
            presenter?.firstName
        )
        (requireView().findViewById<View?>(R.id.etMemberId_et) as TextInputEditText).setText(
            presenter?.surname
        )

        (requireView().findViewById<View?>(R.id.etGender) as TextInputEditText).setText(
            localizedGender
        )
        (requireView().findViewById<View?>(R.id.etBirthDate) as TextInputEditText).setText(
            presenter?.birthdateOrEmpty
        )
        (requireView().findViewById<View?>(R.id.etBirthDate) as TextInputEditText).setOnClickListener { v: View? ->
            this.showBirthDatePicker()
        }

        (requireView().findViewById<View?>(R.id.bt_deleteAction) as AppCompatTextView).setOnClickListener { v: View? ->
            this.showDeleteConfirmation()
        }
    }

    /**
     * The chosen date overwrites the birth date field; the presenter is not told until a save.
     */
    private fun showBirthDatePicker() {
        // Sets the JVM-wide default locale, not only this dialog's, before the Calendar and dialog
        // are created.
        Locale.setDefault(appLocale())
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date, read before calendar is moved back below.
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                val strDay = if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
                // monthOfYear is zero-based; for month index 0 and day 5 the text ends in
                // "-01-05", giving a zero-padded year-MM-dd string.
                val intMonth = monthOfYear + 1
                val strMonth = if (intMonth < 10) "0$intMonth" else intMonth.toString()

                (requireView().findViewById<View?>(R.id.etBirthDate) as TextInputEditText).setText(
                    "$year-$strMonth-$strDay"
                )
            }, calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Users must be at least 18 years old
        calendar.add(Calendar.YEAR, -18)
        // DatePickerDialog is its own click listener, so OK still runs the date callback above.
        datePickerDialog.setButton(
            DatePickerDialog.BUTTON_POSITIVE, getString(R.string.app_ok_label),
            datePickerDialog
        )
        // Cancel only dismisses, and the field keeps its previous text.
        datePickerDialog.setButton(
            DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.app_cancel_label)
        ) { dialog: DialogInterface?, which: Int -> datePickerDialog.dismiss() }

        // calendar now holds today's day and month 18 years back, so the picker offers no later
        // birth date.
        datePickerDialog.datePicker.setMaxDate(calendar.timeInMillis)

        datePickerDialog.show()
    }

    /**
     * Errors from the last attempt are cleared first, so a field fixed since then loses its
     * message.
     */
    fun validateAndSave() {
        (requireView().findViewById<View?>(R.id.inputLayoutFirstName) as MandatoryTextInputLayout).setError(null as CharSequence?)
        (requireView().findViewById<View?>(R.id.inputLayoutLastName) as MandatoryTextInputLayout).setError(null as CharSequence?)
        (requireView().findViewById<View?>(R.id.inputLayoutGender) as TextInputLayout).setError(null as CharSequence?)

        (requireView().findViewById<View?>(R.id.inputLayoutFirstName) as MandatoryTextInputLayout).setErrorEnabled(false)
        (requireView().findViewById<View?>(R.id.inputLayoutLastName) as MandatoryTextInputLayout).setErrorEnabled(false)
        (requireView().findViewById<View?>(R.id.inputLayoutGender) as TextInputLayout).setErrorEnabled(false)

        // Every check below runs even after one fails, so all invalid fields show their errors in
        // one pass.
        var isValid = true

        if (AppUtils.isBlank(getFirstName()) || AppUtils.hasInvalidCharacters(
                getFirstName()
            )
        ) {
            (requireView().findViewById<View?>(R.id.inputLayoutFirstName) as MandatoryTextInputLayout).setError(
                getString(R.string.app_first_name_error_label)
            )
            isValid = false
        }

        if (AppUtils.isBlank(getLastName()) || AppUtils.hasInvalidCharacters(
                getLastName()
            )
        ) {
            (requireView().findViewById<View?>(R.id.inputLayoutLastName) as MandatoryTextInputLayout).setError(
                getString(R.string.app_last_name_error_label)
            )
            isValid = false
        }

        val genderCode = getGenderCode()

        // Any text that matches neither label gives "not_known" and fails here; the hint string is
        // reused as the error.
        if (!genderOptions.contains(genderCode)) {
            (requireView().findViewById<View?>(R.id.inputLayoutGender) as TextInputLayout).setError(
                getString(R.string.app_gender_hint_label)
            )
            isValid = false
        }

        if (!isValid) {
            return
        }

        // Names, nickname and birth date are compared case-insensitively, and gender exactly
        // against the stored code. A case-only edit such as "smith" to "Smith" counts as
        // unchanged. Email and mobile take no part.
        val isProfileChanged = !getFirstName().equals(presenter?.firstName, ignoreCase = true)
                || !getLastName().equals(presenter?.surname, ignoreCase = true)
                || !getNickname().equals(presenter?.nicknameOrEmpty, ignoreCase = true)
                || (genderCode != presenter?.genderOrEmpty)
                || !getBirthDate().equals(presenter?.birthdateOrEmpty, ignoreCase = true)

        // With no difference the method ends without calling the presenter.
        if (isProfileChanged) presenter?.submitProfileUpdate()
    }

    /**
     * The identity and event method follow isLoggedInByPhone: "phone_number" uses the mobile
     * field, otherwise "email" uses the email field. The event is posted before navigating up.
     */
    override fun clearData() {
        val identity: String?

        if (presenter != null && presenter!!.isLoggedInByPhone) {
            // phoneText and emailText read the fields as they are now, so the on-screen text is
            // what gets reported.
            identity = this.phoneText
        } else {
            identity = emailText
        }

        val bundle_eventData = AnalyticsEvent.signUpEvent(
            if (presenter != null && presenter!!.isLoggedInByPhone) "phone_number" else "email",
            identity
        )
        postEvent(bundle_eventData)
        findNavController().navigateUp()
    }

    /**
     * etMemberId_et holds the surname set in bindFields; null text becomes an empty string.
     */
    override fun getLastName(): String {
        return (requireView().findViewById<View?>(R.id.etMemberId_et) as TextInputEditText).getText()
            ?.toString() ?: ""
    }

    /**
     * Returns the field as shown: either the presenter's birth date or year-MM-dd from the picker.
     */
    override fun getBirthDate(): String {
        return (requireView().findViewById<View?>(R.id.etBirthDate) as TextInputEditText).getText()
            ?.toString() ?: ""
    }

    /**
     * Read as-is, without trimming.
     */
    val emailText: String
        get() = (requireView().findViewById<View?>(R.id.etEmail) as TextInputEditText).getText()
            .toString()

    val phoneText: String
        get() = (requireView().findViewById<View?>(R.id.etMobile) as TextInputEditText).getText()
            .toString()

    /**
     * May return null, while the other name getters fall back to an empty string.
     */
    override fun getNickname(): String? {
        return (requireView().findViewById<View?>(R.id.etFirstName_et) as TextInputEditText).getText()
            ?.toString()
    }

    /**
     * etEmail_et holds the first name set in bindFields; null text becomes an empty string.
     */
    override fun getFirstName(): String {
        return (requireView().findViewById<View?>(R.id.etEmail_et) as TextInputEditText).getText()
            ?.toString() ?: ""
    }

    /**
     * Trimmed so trailing spaces don't break the label match in getGenderCode.
     */
    val genderText: String
        get() = (requireView().findViewById<View?>(R.id.etGender) as TextInputEditText).getText()
            ?.toString()?.trim() ?: ""

    /**
     * Shows the loader when true and hides it when false.
     */
    override fun setActive(isActive: Boolean) {
        if (isActive) {
            (requireView().findViewById<View?>(R.id.loader) as LottieAnimationView?)!!.setVisibility(
                View.VISIBLE
            )
        } else {
            (requireView().findViewById<View?>(R.id.loader) as LottieAnimationView?)!!.setVisibility(
                View.GONE
            )
        }
    }

    override fun setUserId(userId: String?) {
        // Sets the analytics user id to exactly the value passed in, null included.
        FirebaseAnalytics.getInstance(requireContext().applicationContext)
            .setUserId(userId)
    }

    override fun updateMemberDetails(
        encryptedMemberId: String?,
        firstName: String?,
        birthDate: String?,
        gender: String?
    ) {
        // Forwards all four values unchanged to updateUserProfile.
        updateUserProfile(encryptedMemberId, firstName, birthDate, gender)
    }

    override fun save() {
        // Pops this screen first, then posts the "DELETE_ACCOUNT_CLICKED" tracking event with no
        // bundle.
        findNavController().popBackStack()
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("DELETE_ACCOUNT_CLICKED", null))
    }

    override fun setDeleted(isDeleted: Boolean) {
        // Only true has an effect; false leaves the session as it is.
        if (isDeleted) {
            if (presenter != null) {
                presenter!!.logout()
            }
        }
    }

    /**
     * Proceed sets the delete flag before starting logout, so onResume finds it set; cancel only
     * closes the dialog.
     */
    private fun showDeleteConfirmation() {
        val alertDialog = AlertDialog.Builder(
            requireContext()
        )
        alertDialog.setTitle(getString(R.string.app_account_deletion_label))
        alertDialog.setMessage(getString(R.string.app_you_will_redirected_msg_label))
        alertDialog.setPositiveButton(
            getString(R.string.app_proceed_label)
        ) { dialog: DialogInterface?, which: Int ->
            presenter?.setDeleteInitiated(true)
            logoutUser()
            // Dismissed right after logout is started, without waiting for its callback.
            dialog?.dismiss()
        }

        alertDialog.setNegativeButton(
            getString(R.string.app_cancel_label)
        ) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }

        val alertDialog_new = alertDialog.create()
        alertDialog_new.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun logoutUser() {
        try {
            // Skipped when the fragment is detached, because requireActivity would throw. Any
            // exception from the logout call is passed to capture and not rethrown.
            if (isAdded) {
                AuthManager.get().logout(requireActivity()) { userState: AuthResult ->
                    if (userState is AuthResult.Anonymous || userState is AuthResult.UserCodeError) {
                        finishAccountDeletion()
                    } else {
                        showMessage(getString(R.string.app_msg_error_logout))
                    }
                }
            }
        } catch (e: Exception) {
            capture(e)
        }
    }

    /**
     * Clears the presenter session, the experiment user and monitoring state, then opens the
     * website's account deletion page. The experiment clear runs asynchronously, so it may finish
     * after this method returns.
     */
    private fun finishAccountDeletion() {
        presenter?.logout()
        // The delete flag set in showDeleteConfirmation is not reset here, so onResume still sees
        // it afterwards.
        AuthManager.get().deleteAccount(requireActivity())
        experimentManager.runAsync { it.clearUser() }
        Monitoring.clearUser()
    }

    companion object
}
