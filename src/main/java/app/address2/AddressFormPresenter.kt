/*
 * Drives an address form. It loads a form format for a country, prefills fields and runs their
 * create actions, then reacts to typing, autocomplete picks and submit. Field values live in
 * fieldInputs and the option lists returned by field actions live in actionResponses; both are
 * keyed by field id and are read by validation, autofill and submit. loadAddress must run first,
 * because formFormat stays null until then and several handlers return early without it. Change
 * actions chain: a response for one field can set off selection or autofill of the fields after
 * it.
 */
package app.address2

import app.address.AddressFieldActionRunner
import app.address.AddressFormatter
import app.base.BasePresenter
import app.util.getIso3Country
import app.util.reportError
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldAction
import sg.torrodex.app.common.data.address.AddressFieldActionResponse
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldFormat
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.data.address.AddressFieldInputType
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDetailDto
import sg.torrodex.app.common.data.dto.address.AddressSuggestionDto
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity

class AddressFormPresenter(view: AddressFormView, repository: AddressRepository) :
    BasePresenter<AddressFormView, AddressRepository>(view, repository) {
    /**
     * Holds the latest action response for each destination field id. applySelection and
     * autofillMatches match text against these option lists, so a field with no stored response
     * cannot be matched.
     */
    private val actionResponses by lazy { mutableMapOf<String, AddressFieldActionResponse>() }
    private val actionHandler by lazy {
        // Built on first use from requireRepository, which throws if the repository is already
        // null at that point.
        AddressFieldActionRunner(
            requireRepository,
        )
    }
    private var formFormat: AddressFormFormat? = null
    private val fieldInputs = mutableMapOf<String, AddressFieldInput>()
    private var addressId: String? = null
    /**
     * Stays false until a load finishes. Until then submit does nothing and onInputChanged skips
     * validation.
     */
    private var validationEnabled = false
    /**
     * Holds the pending debounce job. A new keystroke cancels it, so only the latest input runs
     * its action.
     */
    private var inputJob: Job? = null
    private val countryCode: String get() = getIso3Country()
    /**
     * Holds the list from the last successful suggestion fetch. onSuggestionSelected looks up the
     * picked position in this list.
     */
    private var suggestions: List<AddressSuggestionDto> = emptyList()
    /**
     * Prefix of the autocomplete endpoints, passed to the repository as its web base URL. Null
     * leaves them as paths on the API host.
     */
    private var sessionId: String? = null
    /**
     * Kept apart from scope. It runs only the debounce jobs started by onInputChanged.
     */
    private val inputScope by lazy { MainScope() }

    /**
     * The favorite check starts as its own coroutine, alongside the load. A non-blank id loads
     * that address; otherwise an empty form is loaded for the device country. With
     * requestPrimaryAddress set, an existing address is validated right away. An
     * AddressFieldException is shown against its field. Any other failure is reported and shown as
     * an error, and loading is hidden in every case.
     */
    fun loadAddress(addressId: String?, requestPrimaryAddress: Boolean) {
        this.addressId = addressId
        loadFavoriteStatus()
        scope.launch {
            try {
                requireView.showLoading()
                if (hasAddressId) {
                    loadDefaultAddress()
                    // Turned on only after the stored values and their actions are in place.
                    validationEnabled = true
                    if (requestPrimaryAddress) {
                        validateForm()
                    }
                } else {
                    loadForm()
                    validationEnabled = true
                }
            } catch (e: AddressFieldException) {
                displayErrors(listOf(e))
            } catch (t: Throwable) {
                t.reportError()
                t.showError()
            } finally {
                requireView.hideLoading()
            }
        }
    }

    fun getFieldInput(fieldId: String): AddressFieldInput? {
        return fieldInputs[fieldId]
    }

    /**
     * A null input removes the value and clears errors on the fields its change action targets. A
     * new value is stored and its change action is run. An equal value changes nothing: if "A" is
     * stored and "A" comes in, no action runs again.
     */
    fun setFieldInput(fieldId: String, input: AddressFieldInput?) {
        if (input == null) {
            fieldInputs.remove(fieldId)
            clearDependentFields(fieldId)
        } else if (fieldInputs[fieldId]?.let { it.value == input.value } != true) {
            fieldInputs[fieldId] = input
            runFieldAction(fieldId)
        }
    }

    fun onInputChanged(fieldId: String, input: String) {
        inputJob?.cancel()
        val value = input.trim()
        // The trimmed text is stored before any check, so even invalid input ends up in
        // fieldInputs.
        fieldInputs[fieldId] = AddressFieldInput(value)
        val field = formFormat?.fields?.get(fieldId) ?: return
        if (validationEnabled) {
            val error = AddressFormatter.validateField(field, value)
            if (error != null) {
                displayErrors(listOf(error))
                // On an invalid value, the error is shown and dependent field errors are cleared.
                // The change action and suggestion lookup are skipped.
                clearDependentFields(fieldId)
                return
            }
        }
        inputJob =
            inputScope.launch {
                // debounce typing before running the field action
                delay(300)
                runFieldAction(fieldId)
                // Only AUTOCOMPLETE fields fetch suggestions, and only after their change action
                // has been started.
                if (field.type == AddressFieldInputType.AUTOCOMPLETE) {
                    loadSuggestions(fieldId)
                }
            }
    }

    /**
     * Maps a picked suggestion position to its details and spreads them across the form. Fields
     * are filled in format order, starting at the picked field. A missing suggestion or public id
     * just hides loading. A failed detail fetch is reported and shows a generic error.
     */
    fun onSuggestionSelected(fieldId: String, position: Int) {
        scope.launch {
            view?.showLoading()
            val suggestion = suggestions.getOrNull(position)
            val publicId = suggestion?.publicId
            if (suggestion == null || publicId == null) {
                view?.hideLoading()
                return@launch
            }
            val suggestionDetail: AddressSuggestionDetailDto
            try {
                suggestionDetail = requireRepository.getSuggestionDetails(sessionId.orEmpty(), publicId)
            } catch (e: Throwable) {
                e.reportError()
                view?.hideLoading()
                view?.showErrorRes(R.string.app_something_went_wrong_label)
                return@launch
            }
            // Example: with keys [street, locality, province, postalCode] and a pick on locality,
            // street stays untouched, while locality, province and postalCode get values.
            val allFieldIds = formFormat?.fields?.keys?.toList()
            val suggestedValuesByFieldId = LinkedHashMap<String, List<String>>()
            if (allFieldIds != null) {
                // fill the selected field and every field after it
                for (index in allFieldIds.indexOf(fieldId) until allFieldIds.size) {
                    val fid = allFieldIds[index]
                    val values = buildSuggestionValues(suggestionDetail, fid) ?: continue
                    suggestedValuesByFieldId[fid] = values
                    Logger.tag("AutoComplete").log("Suggestion for field: $fid, values: $values")
                }
            }
            requireView.hideSuggestions()
            // applySelection removes each key it handles. A SELECT field's change-action responses
            // can also consume later keys, so each pass takes whichever key is still first.
            while (suggestedValuesByFieldId.keys.isNotEmpty()) {
                applySelection(suggestedValuesByFieldId, suggestedValuesByFieldId.keys.first())
            }
            view?.hideLoading()
        }
    }

    /**
     * Returns candidate texts for one field from the suggestion detail, or null for fields it does
     * not fill. Street joins the number and the route with one space: "12" and "Main St" become
     * "12 Main St". If both are missing, the street value is an empty string.
     */
    private fun buildSuggestionValues(suggestion: AddressSuggestionDetailDto, fieldId: String): List<String>? {
        return when (fieldId) {
            FIELD_ID_STREET -> {
                val builder = StringBuilder()
                val streetNumber = suggestion.findValueByKey("street_number")?.trim()
                if (streetNumber != null) {
                    builder.append(streetNumber)
                }
                val route = suggestion.findValueByKey("route")?.trim()
                if (route != null) {
                    if (builder.isNotEmpty()) {
                        builder.append(" ")
                    }
                    builder.append(route)
                }
                listOf(builder.toString())
            }
            // Can hold up to two candidates, locality then district. A SELECT field accepts an
            // option that matches either one.
            FIELD_ID_LOCALITY -> listOf("locality", "district").mapNotNull { suggestion.findValueByKey(it) }
            FIELD_ID_PROVINCE -> listOf(suggestion.findValueByKey("state").orEmpty())
            FIELD_ID_POSTAL_CODE -> listOf(suggestion.findValueByKey("postal_codes").orEmpty())
            else -> null
        }
    }

    /**
     * If the repository reports no saved addresses, the is_favorite input is set to "true". The
     * repository is queried on the IO dispatcher, and a failure is only reported.
     */
    private fun loadFavoriteStatus() {
        scope.launch {
            try {
                if (withContext(Dispatchers.IO) { requireRepository.hasNoAddresses() }) {
                    fieldInputs[FIELD_ID_IS_FAVORITE] = AddressFieldInput("true")
                }
            } catch (t: Throwable) {
                t.reportError()
            }
        }
    }

    /**
     * Returns silently if the form is not loaded or validation is not enabled yet. Any validation
     * errors are shown and nothing is sent. Otherwise the address is updated when an id exists and
     * added when it doesn't. During checkout, a newly added address becomes the checkout address.
     */
    fun submit(isCheckout: Boolean) {
        val format = formFormat ?: return
        if (!validationEnabled) return

        val errors = AddressFormatter.validateAll(format, fieldInputs)
        if (errors.isNotEmpty()) {
            displayErrors(errors)
            return
        }
        scope.launch {
            requireView.showLoading()
            try {
                if (hasAddressId) {
                    val id = checkNotNull(addressId)
                    requireRepository.updateAddress(
                        id,
                        format,
                        fieldInputs,
                    )
                    // Runs after the update, so the purchase flow's cached copies reflect the
                    // saved data.
                    updateSelectedAddress(id)
                } else {
                    val added = requireRepository.addAddress(format, fieldInputs)
                    if (isCheckout) {
                        PurchaseFlowActivity.checkoutAddress = added
                    }
                }
                requireView.onSubmitSuccess()
            } catch (e: AddressFieldException) {
                displayErrors(listOf(e))
            } catch (t: Throwable) {
                t.reportError()
                t.showError()
            } finally {
                requireView.hideLoading()
            }
        }
    }

    override fun detach() {
        inputJob?.cancel()
        super.detach()
    }

    /**
     * Throws IllegalStateException once the view is gone. Calls that must survive detach use view?
     * instead.
     */
    private val requireView
        get() = checkNotNull(view)

    private val requireRepository
        get() = checkNotNull(repository)

    /**
     * A blank id such as "  " counts as no id, so it loads an empty form.
     */
    private val hasAddressId
        get() = addressId.isNullOrBlank().not()

    /**
     * Only fields listed in the repository's excludedFields are considered. Of those, only the
     * country field is filled, with the name for the format's ISO3 code.
     */
    private fun prefillCountry(formFormat: AddressFormFormat) {
        formFormat.fields
            .filterKeys { it in requireRepository.excludedFields }
            .forEach { (id, _) ->
                when (id) {
                    FIELD_ID_COUNTRY -> {
                        val country = requireRepository.getCountryName(formFormat.countryCodeIso3)
                        fieldInputs[FIELD_ID_COUNTRY] = AddressFieldInput(country)
                    }
                }
            }
    }

    /**
     * The format is stored before the prefills, which read it. The view receives the format before
     * the create actions run so their responses have fields to show. The inputs are shown last,
     * once prefills and create actions are done.
     */
    private suspend fun loadForm() {
        val formFormat = requireRepository.loadFormFormat(countryCode)
        this.formFormat = formFormat
        prefillCountry(formFormat)
        updatePhoneNumber(formFormat)
        requireView.showFormFormat(formFormat)
        runCreateActions(formFormat)
        requireView.showFieldInputs(fieldInputs)
    }

    /**
     * The address's own country code wins; the device ISO3 country is used only if it is null. No
     * phone prefix is prefilled here.
     */
    private suspend fun loadDefaultAddress() {
        val detail = checkNotNull(requireRepository.getAddress(checkNotNull(addressId)))
        val countryCode = detail.countryCode ?: countryCode
        val formFormat = requireRepository.loadFormFormat(countryCode)
        this.formFormat = formFormat
        prefillCountry(formFormat)
        requireView.showFormFormat(formFormat)
        runCreateActions(formFormat)
        // Stored address values are applied after the prefills and create actions, so they
        // overwrite any prefilled value with the same id.
        fieldInputs.putAll(AddressFormatter.buildFieldInputs(formFormat, detail))
        requireView.showFieldInputs(fieldInputs)
        autofillMatches()
    }

    /**
     * Each response is stored under the field it targets, replacing any earlier one, and passed on
     * to the view.
     */
    private fun storeActionResponse(response: AddressFieldActionResponse) {
        actionResponses[response.fieldId] = response
        requireView.showActionResponse(response)
    }

    /**
     * Only clears errors on the destination fields of the source field's change action; their
     * values are left as they are. Provider placeholders in destination ids are resolved first.
     */
    private fun clearDependentFields(sourceId: String) {
        val action = findChangeAction(sourceId) ?: return
        action.destinations?.map { actionHandler.replaceProviderPlaceholder(it.fieldId) }?.forEach {
            requireView.clearFieldError(it)
        }
    }

    private fun findChangeAction(id: String): AddressFieldAction? {
        return formFormat?.fields?.get(id)?.actionOnChange
    }

    /**
     * Each call launches its own coroutine with its own loading show and hide pair. Failures are
     * reported and shown without rethrowing.
     */
    private fun runFieldAction(fieldId: String) {
        val action = findChangeAction(fieldId) ?: return
        scope.launch {
            requireView.showLoading()
            try {
                actionHandler.executeAction(
                    fieldId,
                    action,
                    fieldInputs,
                    ::storeActionResponse,
                    {
                        requireView.clearFieldError(it)
                    },
                )
            } catch (e: Throwable) {
                e.reportError()
                e.showError()
            } finally {
                requireView.hideLoading()
            }
        }
    }

    /**
     * Starts every field's create action at once and waits for all of them. awaitAll fails if any
     * one fails, and that failure reaches loadAddress's catch.
     */
    private suspend fun runCreateActions(formFormat: AddressFormFormat) {
        formFormat.fields.mapNotNull { (key, value) ->
            val action = value.actionOnCreate ?: return@mapNotNull null
            scope.async {
                actionHandler.executeAction(
                    key,
                    action,
                    fieldInputs,
                    { response ->
                        storeActionResponse(response)
                    },
                )
            }
        }.awaitAll()
    }

    /**
     * Only a form that has a phone_number field gets the country's phone prefix as its starting
     * value.
     */
    private fun updatePhoneNumber(formFormat: AddressFormFormat) {
        if (formFormat.fields.containsKey(FIELD_ID_PHONE_NUMBER)) {
            val phone = requireRepository.getPhonePrefix(formFormat.countryCodeIso3)
            fieldInputs[FIELD_ID_PHONE_NUMBER] = AddressFieldInput(phone)
        }
    }

    /**
     * Re-fetches the address only if the purchase flow holds it as the checkout or billing
     * address, and swaps in the fresh copy in each matching slot.
     */
    private suspend fun updateSelectedAddress(id: String) {
        val isCheckout = PurchaseFlowActivity.checkoutAddress?.addressId == id
        val isBilling = PurchaseFlowActivity.billingAddress?.addressId == id
        if (isCheckout || isBilling) {
            val address = requireRepository.getAddress(id)
            if (isCheckout) {
                PurchaseFlowActivity.checkoutAddress = address
            }
            if (isBilling) {
                PurchaseFlowActivity.billingAddress = address
            }
        }
    }

    /**
     * Of the remaining errors, those on hidden fields are also dropped before the rest go to the
     * view.
     */
    private fun displayErrors(errors: List<AddressFieldException>) {
        val filtered =
            errors.filter {
                // An error is dropped if the format is not loaded or it names a field not in it.
                val fields = formFormat?.fields ?: return@filter false
                val field = fields[it.fieldId] ?: return@filter false
                field.isHidden.not()
            }
        requireView.showErrors(filtered)
    }

    /**
     * Queries with the stored value of the field. With no repository, an empty list is shown. A
     * fetch failure is reported and shows an empty list, and the earlier suggestions stay in
     * place. Only non-null descriptions are shown.
     */
    private suspend fun loadSuggestions(fieldId: String) {
        val query = fieldInputs[fieldId]?.value ?: return
        val suggestions =
            try {
                val repository = repository ?: run {
                    view?.showSuggestions(fieldId, emptyList())
                    return
                }
                val suggestions =
                    repository.getSuggestions(sessionId.orEmpty(), query)?.also {
                        this.suggestions = it
                    }
                suggestions.orEmpty().mapNotNull(AddressSuggestionDto::description)
            } catch (t: Throwable) {
                t.reportError()
                null
            }
        view?.showSuggestions(fieldId, suggestions.orEmpty())
    }

    /**
     * Consumes one field's entry from the map. For a SELECT field, its stored options are matched
     * against the suggested texts, ignoring case. A match is stored and shown, then the field's
     * change action runs. Each response from that action is stored and may recursively apply the
     * next field's entry. If there are no options or no match, the entry is dropped and nothing is
     * filled.
     */
    private suspend fun applySelection(suggestedValuesByFieldId: MutableMap<String, List<String>>, fieldId: String) {
        val suggestedValues = suggestedValuesByFieldId[fieldId] ?: return
        val field = formFormat?.fields?.get(fieldId) ?: return
        suggestedValuesByFieldId.remove(fieldId)
        when (field.type) {
            AddressFieldInputType.SELECT -> {
                val actionResponse = actionResponses[fieldId] ?: return
                // Example: with candidates ["Springfield", "North"] and options "north" and
                // "south", the "north" option is chosen.
                val match = actionResponse.list?.firstOrNull {
                    suggestedValues.any { s -> s.equals(it.text, true) }
                } ?: return
                fieldInputs[fieldId] = AddressFieldInput(match.value, match.text)
                view?.showFieldInputs(mapOf(fieldId to AddressFieldInput(match.value, match.text)))
                val action = findChangeAction(fieldId) ?: return
                try {
                    actionHandler.executeAction(fieldId, action, fieldInputs, {
                        actionResponses[it.fieldId] = it
                        requireView.showActionResponse(it)
                        applySelection(suggestedValuesByFieldId, it.fieldId)
                    }, {
                        requireView.clearFieldError(it)
                    })
                } catch (t: Throwable) {
                    t.reportError()
                }
            }

            else -> {
                // For other field types, the first candidate is pushed to the view only; this
                // branch does not write fieldInputs.
                view?.showFieldInputs(
                    mapOf(fieldId to AddressFieldInput.fromType(field.type, suggestedValues.first())),
                )
            }
        }
    }

    /**
     * Requires formFormat to be loaded, because it is read with !!. Change actions are re-run
     * before validation, so refreshed options count toward the result.
     */
    private suspend fun validateForm() {
        runChangeActions()
        val errors = AddressFormatter.validateAll(formFormat!!, fieldInputs)
        if (errors.isNotEmpty()) {
            displayErrors(errors)
        }
    }

    /**
     * Looks for inputs that have text but no value, and sets the value from the stored option
     * whose text matches, ignoring case. After filling one field, its change action runs to load
     * dependent options, and then the search starts again. Example: province text "Ontario" with a
     * null value matches the option "ontario". The province action then loads cities, and the next
     * pass can fill the city.
     */
    private suspend fun autofillMatches() {
        val emptyInputs = fieldInputs.filter { it.value.value == null }
        var filledId: String? = null
        for ((id, input) in emptyInputs) {
            val actionResponse = actionResponses[id] ?: continue
            val match = actionResponse.list?.find {
                it.text.lowercase() == input.text?.lowercase()
            } ?: continue
            fieldInputs[id] = AddressFieldInput(match.value, match.text)
            filledId = id
            break // autofill only one field at a time
        }
        if (filledId == null) {
            return
        }
        val action = findChangeAction(filledId) ?: return
        actionHandler.executeAction(filledId, action, fieldInputs, {
            storeActionResponse(it)
        })
        autofillMatches()
    }

    // Re-runs the change actions of fields whose destinations are hidden or disabled fields with errors
    private suspend fun runChangeActions() {
        // Errors on disabled or hidden fields go into invalidFields. Fields with errors that are
        // neither go into validFields.
        val format = formFormat ?: return
        val errors = AddressFormatter.validateAll(format, fieldInputs)
        val validFields =
            mutableListOf<AddressFieldFormat>()
        val invalidFields = errors.mapNotNull {
            val field = format.fields[it.fieldId] ?: return@mapNotNull null
            if (field.isDisabled || field.isHidden) {
                field
            } else {
                validFields.add(field)
                null
            }
        }
        // Fields in validFields are skipped. Every other field is queued once for each of its
        // change-action destinations that lands on an invalidFields entry, so one field can run
        // more than once.
        val fieldsToProcess = format.fields.filter { (id, _) ->
            validFields.any { it.id == id }.not()
        }.flatMap { (_, field) ->
            field.actionOnChange?.destinations.orEmpty().mapNotNull { destination ->
                val destinationId = actionHandler.replaceProviderPlaceholder(destination.fieldId)
                field.takeIf { invalidFields.any { it.id == destinationId } }
            }
        }
        requireView.showLoading()
        // The actions run one after another. A failure is reported and the loop moves on to the
        // next field.
        fieldsToProcess.forEach {
            val action = it.actionOnChange ?: return@forEach
            try {
                actionHandler.executeAction(
                    it.id,
                    action,
                    fieldInputs,
                    ::storeActionResponse,
                )
            } catch (t: Throwable) {
                t.reportError()
            }
        }
        requireView.hideLoading()
    }

    /**
     * Throws if no form has been loaded. Returns the phone prefix for the loaded format's country.
     */
    fun getPhoneNumberFormat(): String {
        val formFormat = checkNotNull(formFormat)
        return requireRepository.getPhonePrefix(formFormat.countryCodeIso3)
    }

    /**
     * Field ids are used as keys into the format's fields and into fieldInputs.
     */
    companion object {
        private const val FIELD_ID_COUNTRY = "country"
        private const val FIELD_ID_PHONE_NUMBER = "phone_number"
        private const val FIELD_ID_LOCALITY = "locality"
        private const val FIELD_ID_STREET = "street"
        private const val FIELD_ID_PROVINCE = "province"
        private const val FIELD_ID_POSTAL_CODE = "postalCode"
        private const val FIELD_ID_IS_FAVORITE = "is_favorite"
    }
}
