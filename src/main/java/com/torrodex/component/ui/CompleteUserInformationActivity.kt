/*
 * Lets the user fill in or correct an identity made of first name, last name, birthdate and
 * gender, then saves it through UserInformationViewModel. On creation it wires LiveData observers,
 * asks the view model for the current user state, and pre-fills the form from a Connected identity
 * result. The birthdate lives in DateHelper's shared calendar: the picker and populateFields write
 * to it, while updateDateText and submit read from it. Local validation runs before any save, and
 * view model errors come back as field errors or blocking dialogs. Every exit goes through
 * finishWithResult, which returns a flag telling the caller whether it must refresh.
 */
package com.torrodex.component.ui

import account.AccountRepository
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import auth.AuthResult
import auth.DateHelper
import databinding.CompleteUserInformationBinding
import identity.model.Identity
import java.util.Calendar
import resources.Strings
import resources.Styles
import viewmodel.UserInformationViewModel
import viewmodel.UserInformationViewModelFactory

class CompleteUserInformationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding, requiredMessage and viewModel are assigned before observers are attached and
        // before fetchUserState runs, because every observer and listener below reads them.
        binding = CompleteUserInformationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requiredMessage = getString(Strings.requiredField)
        viewModel =
            ViewModelProvider(this, UserInformationViewModelFactory(repository)).get(
                UserInformationViewModel::class.java
            )
        observeViewModel()
        viewModel.fetchUserState()
        binding.birthdateEdit.setOnClickListener {
            // Opening the picker hides any birthdate error left by validateInput or by the view
            // model's dateError.
            binding.birthdateLayout.isErrorEnabled = false
            // DateHelper.getCalendar() is shared state: the picker opens on the date it currently
            // holds, and submit sends that same calendar's time.
            val cal = DateHelper.getCalendar()
            DatePickerDialog(
                this, Styles.datePickerTheme,
                dateListener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH]
            ).show()
        }
        // The watchers hold the activity so they can reuse its helperText, requiredMessage and
        // error methods.
        binding.firstNameEdit.addTextChangedListener(FirstNameWatcher(binding, this))
        binding.lastNameEdit.addTextChangedListener(LastNameWatcher(binding, this))

        // Checking either radio overwrites the required message that validateInput put into
        // genderError with helperText.
        binding.genderGroup.setOnCheckedChangeListener { _, _ ->
            binding.genderError.text = helperText
        }

        binding.submitButton.setOnClickListener { submit() }
    }

    private fun observeViewModel() {
        viewModel.identityState().observe(this) { response ->
            if (response != null && response is AuthResult.Connected) {
                populateFields(response.identityResponse.identity)
            }
        }
        viewModel.loadingState().observe(this) { loading ->
            setLoadingState(loading)
        }
        // Any non-null save result counts as success: it marks the caller for refresh and closes,
        // without inspecting the value.
        viewModel.saveState().observe(this) { saveSuccess ->
            if (saveSuccess != null) {
                refreshRequired = true
                finishWithResult()
            }
        }
        // These error streams carry no text of their own; each emission just shows the fixed
        // localized message for its field.
        viewModel.dateError().observe(this) {
            showDateError(getString(Strings.dateInvalid))
        }
        viewModel.lastNameError().observe(this) {
            showLastNameError(getString(Strings.lastNameInvalid))
        }
        viewModel.firstNameError().observe(this) {
            showFirstNameError(getString(Strings.firstNameInvalid))
        }
        // Which action the dialog's retry button repeats depends on the ErrorResponse subtype; see
        // showErrorDialog.
        viewModel.errorState().observe(this) { error ->
            showErrorDialog(error)
        }
        viewModel.userState().observe(this) { userState ->
            showUserStateDialog(userState)
        }
        // Logs the user in again, then reloads the identity or closes depending on the outcome
        viewModel.refreshTrigger().observe(this){
            // Authorized re-fetches the user state. Anonymous, UserCodeError and any unlisted
            // result close the screen with the current refresh flag.
            repository.login(this) { userResult ->
                if (userResult is AuthResult.Authorized) {
                    refreshRequired = true
                    viewModel.fetchUserState()
                } else if (userResult is AuthResult.Anonymous) {
                    finishWithResult()
                } else if (userResult is AuthResult.UserCodeError){
                    finishWithResult()
                } else if (userResult is AuthResult.MissingScopeRead || userResult is AuthResult.MissingScopeWrite || userResult is AuthResult.InvalidGrant){
                    // The content is made visible again before the dialog, because no new fetch is
                    // started on this branch.
                    setLoadingState(false)
                    showUserStateDialog(userResult)
                    refreshRequired = true
                }else {
                    finishWithResult()
                }
            }
        }
    }

    /**
     * Back also returns through finishWithResult, so the caller gets the refresh flag even when
     * the user leaves without saving.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * Set to true after a successful save or a re-login outcome and never reset. The caller
     * receives it in finishWithResult.
     */
    private var refreshRequired: Boolean = false

    private val repository = AccountRepository.getInstance()
    private val helperText = ""
    /**
     * Stores the picked date in DateHelper's shared calendar, which submit later sends, and shows
     * it in the birthdate field.
     */
    private var dateListener =
        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            DateHelper.updateCalendar(year, monthOfYear, dayOfMonth)
            updateDateText()
        }
    private lateinit var binding: CompleteUserInformationBinding
    private lateinit var viewModel: UserInformationViewModel
    /**
     * Loaded from resources in onCreate and null before that. Validation and the watchers depend
     * on onCreate having run.
     */
    private var requiredMessage: String? = null

    private fun showUserStateDialog(userState: AuthResult) {
        // A missing scope appends " Read" or " Write" to the shared missing-scope text. Any other
        // result falls back to a fixed English string.
        val message = when (userState) {
            is AuthResult.MissingScopeRead -> getString(Strings.missingScope).plus(" Read")
            is AuthResult.MissingScopeWrite -> getString(Strings.missingScope).plus(" Write")
            is AuthResult.InvalidGrant -> getString(Strings.invalidGrant)
            else -> "Not possible"
        }
        // The dialog cannot be cancelled, so its close button, which finishes with a result, is
        // the only way out.
        val boxDialog = AlertDialog.Builder(this)
            .setTitle(getString(Strings.errorTitle))
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(Strings.close)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                finishWithResult()
            }
        boxDialog.show()
    }

    private fun populateFields(identity: Identity) {
        // setText also fires the name watchers, but they only react while that field has focus.
        binding.firstNameEdit.setText(identity.firstname)
        binding.lastNameEdit.setText(identity.lastname)
        // An empty birthdate keeps both the calendar and the field as they are. An unparseable one
        // still calls updateDateText, which shows whatever date the calendar already held.
        if (identity.birthdate.isNotEmpty()) {
            val parsedDate = DateHelper.parseDate(identity.birthdate)
            if (parsedDate != null) DateHelper.setDate(parsedDate)
            updateDateText()
        }
        when (identity.gender) {
            Identity.Gender.FEMALE -> {
                binding.femaleRadio.isChecked = true
            }
            Identity.Gender.MALE -> {
                binding.maleRadio.isChecked = true
            }
            // These values leave both radios unchecked, which validateInput then reports as a
            // missing gender.
            Identity.Gender.UNSPECIFIED, Identity.Gender.NOT_KNOWN, Identity.Gender.NOT_APPLICABLE -> {

            }
        }
    }


    fun showLastNameError(message: String?) {
        // Error display is enabled before the message is set; the matching watcher disables it
        // again once text is typed.
        binding.lastNameLayout.isErrorEnabled = true
        binding.lastNameLayout.error = message
    }

    fun showFirstNameError(message: String?) {
        binding.firstNameLayout.isErrorEnabled = true
        binding.firstNameLayout.error = message
    }

    private fun showDateError(message: String?) {
        binding.birthdateLayout.isErrorEnabled = true
        binding.birthdateLayout.error = message
    }

    /**
     * The code passed to setResult is always INTENT_RECEIVE_ID rather than a standard result code.
     * The caller reads the boolean stored under INTENT_REQUIRED_REFRESH.
     */
    private fun finishWithResult() {
        val returnIntent = Intent()
        val extras = Bundle()
        extras.putBoolean(INTENT_REQUIRED_REFRESH, refreshRequired)
        returnIntent.putExtras(extras)
        setResult(INTENT_RECEIVE_ID, returnIntent)
        finish()
    }

    private fun setLoadingState(loading: Boolean) {
        // Content and progress bar always take opposite visibility. INVISIBLE keeps their layout
        // space, so the screen does not jump.
        if (!loading) {
            binding.content.visibility = View.VISIBLE
            binding.progressBar.visibility = View.INVISIBLE
        } else {
            binding.content.visibility = View.INVISIBLE
            binding.progressBar.visibility = View.VISIBLE
        }
    }

    private fun updateDateText() {
        // Resets the birthdate helper text and formats the shared calendar's date with DateHelper,
        // using baseContext.
        binding.birthdateLayout.helperText = helperText
        binding.birthdateEdit.setText(
            DateHelper.getDisplayDate(baseContext)
        )
    }

    private fun submit() {
        // Nothing is sent unless validateInput passes. The birthdate sent is the calendar's time,
        // not the field text, and the last name comes before the first name.
        val formValid = validateInput()
        if (formValid) {
            viewModel.saveIdentity(
                binding.lastNameEdit.text.toString(),
                binding.firstNameEdit.text.toString(),
                DateHelper.getCalendar().time,
                selectedGender()
            )
        }
    }

    private fun validateInput(): Boolean {
        // Every check runs, not just the first failing one, so all missing fields are marked at
        // once. For example, an empty last name plus no gender shows both errors and returns
        // false.
        var result = true
        if (binding.lastNameEdit.text.isNullOrEmpty()) {
            showLastNameError(requiredMessage)
            result = false
        }
        if (binding.firstNameEdit.text.isNullOrEmpty()) {
            showFirstNameError(requiredMessage)
            result = false
        }
        // The birthdate field is filled only by the picker or populateFields, so this check asks
        // whether a date was ever set.
        if (binding.birthdateEdit.text.isNullOrEmpty()) {
            showDateError(requiredMessage)
            result = false
        }
        // A gender counts only if one of the two radios is checked; the form offers no way to
        // choose the other Gender values.
        if (!(binding.maleRadio.isChecked || binding.femaleRadio.isChecked)) {
            binding.genderError.text = requiredMessage
            result = false
        }
        return result
    }

    private fun selectedGender(): Identity.Gender {
        // Female is tested first. UNSPECIFIED is reached only when neither radio is checked, which
        // validateInput already rejects before submit.
        return when {
            binding.femaleRadio.isChecked -> Identity.Gender.FEMALE
            binding.maleRadio.isChecked -> Identity.Gender.MALE
            else -> Identity.Gender.UNSPECIFIED
        }
    }

    /**
     * While the first name field has focus, non-empty text clears its error and empty text shows
     * the required message. Changes made without focus do nothing.
     */
    private class FirstNameWatcher(
        private val binding: CompleteUserInformationBinding,
        private val activity: CompleteUserInformationActivity
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (binding.firstNameEdit.hasFocus() && (s != null && s.isNotEmpty())) {
                binding.firstNameLayout.isErrorEnabled = false
                binding.firstNameLayout.helperText = activity.helperText
            } else if (binding.firstNameEdit.hasFocus()) {
                activity.showFirstNameError(activity.requiredMessage)
            }

        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Mirrors FirstNameWatcher for the last name field and its layout.
     */
    private class LastNameWatcher(
        private val binding: CompleteUserInformationBinding,
        private val activity: CompleteUserInformationActivity
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (binding.lastNameEdit.hasFocus() && (s != null && s.isNotEmpty())) {
                binding.lastNameLayout.isErrorEnabled = false
                binding.lastNameLayout.helperText = activity.helperText
            } else if (binding.lastNameEdit.hasFocus()) {
                activity.showLastNameError(activity.requiredMessage)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun showErrorDialog(errorResponse: UserInformationViewModel.ErrorResponse) {
        // Retry calls submit again for SubmitFailed, which re-validates the form, or re-fetches
        // for FetchFailed. Any other ErrorResponse only dismisses. Close leaves with the current
        // refresh flag.
        val boxDialog = AlertDialog.Builder(this)
            .setTitle(getString(Strings.errorTitle))
            .setMessage(getString(Strings.errorMessage))
            .setCancelable(false)
            .setPositiveButton(getString(Strings.retry)) { dialogInterface, _ ->
                if (errorResponse is UserInformationViewModel.SubmitFailed) {
                    submit()
                } else if (errorResponse is UserInformationViewModel.FetchFailed) {
                    viewModel.fetchUserState()
                }
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(Strings.close)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                finishWithResult()
            }
        boxDialog.show()
    }

    companion object {
        /**
         * INTENT_REQUIRED_REFRESH is the extras key for the refresh flag; INTENT_RECEIVE_ID is the
         * result code given to setResult.
         */
        private const val INTENT_REQUIRED_REFRESH = "requiredRefresh"
        private const val INTENT_RECEIVE_ID = 1989
    }

}
