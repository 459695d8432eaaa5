/*
 * Lists the display calls AddressFormPresenter makes on its screen. These cover the form layout,
 * stored inputs, action responses, field errors, autocomplete suggestions, loading state and
 * submit success. Error dialogs come from ErrorDialogView.
 */
package app.address2

import app.base.ErrorDialogView
import sg.torrodex.app.common.data.address.AddressFieldActionResponse
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.data.address.AddressFormFormat

interface AddressFormView : ErrorDialogView {

    fun showFormFormat(formFormat: AddressFormFormat)

    /**
     * Receives only the description texts, in order, and an empty list when there is nothing to
     * show.
     */
    fun showSuggestions(
        fieldId: String,
        suggestions: List<String>
    )

    fun showErrors(errors: List<AddressFieldException>)

    fun showFieldInputs(fieldInputs: Map<String, AddressFieldInput>)

    /**
     * Targets one field by fieldId.
     */
    fun clearFieldError(fieldId: String)

    fun showActionResponse(response: AddressFieldActionResponse)

    fun showLoading()

    fun hideLoading()

    fun onSubmitSuccess()

    fun hideSuggestions()
}
