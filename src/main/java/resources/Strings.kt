/*
 * Exposes the form's label and error string resource ids under short names. Each value is an Int
 * id that becomes text only where a Context resolves it.
 */
package resources

import sg.torrodex.app.R

/** String resources of the complete-profile form. */
object Strings {
    val requiredField = R.string.app_required_field_label
    val dateInvalid = R.string.app_birthdate_error_label
    val lastNameInvalid = R.string.app_last_name_error_label
    val firstNameInvalid = R.string.app_first_name_error_label
    val missingScope = R.string.app_missing_scope_label
    val invalidGrant = R.string.app_invalid_grant_label
    val errorTitle = R.string.app_oops_label
    val errorMessage = R.string.app_something_went_wrong_label
    val retry = R.string.app_retry_label
    val close = R.string.app_close_label
}
