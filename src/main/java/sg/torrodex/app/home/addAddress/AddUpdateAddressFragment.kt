/*
 * Builds an address form at runtime from a format supplied by the presenter and relays each edit,
 * selection and submit back to it. showFormFormat turns every field format into a text, dropdown,
 * checkbox or autocomplete view, records it in addressFieldViews and adds it to the form
 * container. Later presenter callbacks such as showFieldInputs, showActionResponse,
 * showSuggestions and showErrors find those views by field id, mostly through applyToFieldView.
 * onViewCreated must read the arguments before setting up the toolbar and button, and then asks
 * the presenter to load the address. The field map is emptied in onDestroyView, so callbacks only
 * reach views of the current hierarchy.
 */
package sg.torrodex.app.home.addAddress

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.address.AddressFieldLabel
import app.address2.AddressDropdownAdapter
import app.address2.AddressFormPresenter
import app.address2.AddressFormView
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import app.ids.BaseFragment
import app.ui.binding.AddAddressBinding
import app.util.AppUtils
import app.util.capitalizeFirst
import app.util.hide
import app.util.show
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import navigation.ext.findNavController
import sg.torrodex.app.R
import sg.torrodex.app.common.data.address.AddressFieldActionResponse
import sg.torrodex.app.common.data.address.AddressFieldActionResponseItem
import sg.torrodex.app.common.data.address.AddressFieldException
import sg.torrodex.app.common.data.address.AddressFieldFormat
import sg.torrodex.app.common.data.address.AddressFieldInput
import sg.torrodex.app.common.data.address.AddressFieldInputType
import sg.torrodex.app.common.data.address.AddressFormFormat
import sg.torrodex.app.common.view.MandatoryTextInputLayout

/**
 * Serves as the AddressFormView for AddressFormPresenter; most presenter-facing overrides return
 * early once the fragment is detached or has no context.
 */
class AddUpdateAddressFragment : BaseFragment<AddressFormPresenter>(), AddressFormView {
    /**
     * Raw "source" argument; only a case-insensitive match with "HomeActivity" changes behaviour,
     * choosing ScreenTracker over PurchaseFlowEventBus.
     */
    private var source: String? = null
    /**
     * Passed unchanged to presenter.submit when the save button is clicked.
     */
    private var addDefaultFromCart: Boolean = false
    /**
     * When true the fragment shows its own toolbar with a back action instead of the divider.
     */
    private var fromCartToAddress: Boolean = false
    /**
     * A non-blank id puts the screen in edit mode, changing the toolbar title and the submit
     * label.
     */
    private var addressId: String? = null
    /**
     * Set only when an address id is present as well as the argument flag, and passed to
     * loadAddress.
     */
    private var updateInvalid: Boolean = false

    /**
     * Inflated anew for each view the fragment creates.
     */
    private lateinit var binding: AddAddressBinding

    /**
     * Keyed by the whole format object, so lookups by field id scan the keys and take the first
     * match.
     */
    private val addressFieldViews = HashMap<AddressFieldFormat, View>()

    /**
     * The submit button is enabled only after every field view has been built and added, in the
     * iteration order of the fields map.
     */
    override fun showFormFormat(formFormat: AddressFormFormat) {
        if (isDetached || context == null) return
        formFormat.fields.values.forEach { addFormatField(it) }
        binding.submitButton.isEnabled = true
    }

    /**
     * Hidden fields are still built and registered, so they can still receive inputs, responses
     * and errors.
     */
    private fun addFormatField(format: AddressFieldFormat) {
        val view: View = when (format.type) {
            AddressFieldInputType.SELECT -> createDropdownField(format)
            AddressFieldInputType.TEXT,
            AddressFieldInputType.NUMBER -> createTextField(format)
            AddressFieldInputType.CHECKBOX -> createCheckboxField(format)
            AddressFieldInputType.AUTOCOMPLETE -> createAutoCompleteField(format)
        }
        addressFieldViews[format] = view
        binding.addressForm.addView(view)
        if (format.isHidden) view.hide()
    }

    /**
     * Disabled fields inflate a separate layout; both layouts are cast to MandatoryTextInputLayout
     * and share the same child ids.
     */
    private fun createTextField(c: AddressFieldFormat): View {
        val layout = (if (c.isDisabled) {
            layoutInflater.inflate(
                R.layout.layout_address_text_input_disabled, binding.addressForm, false)
        } else {
            layoutInflater.inflate(
                R.layout.layout_address_text_input, binding.addressForm, false)
        }) as MandatoryTextInputLayout
        layout.id = getViewId(c.id)
        layout.setMandatoryHint(getFieldLabel(c.id), c.isRequired)
        layout.isEnabled = !c.isDisabled

        val editText = layout.editTextView()
        editText.isEnabled = !c.isDisabled
        // NUMBER replaces whatever input type the layout defined with the plain numeric class.
        if (c.type == AddressFieldInputType.NUMBER) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        c.maxLength?.let {
            // Appending keeps any filters the layout already installed on the edit text.
            editText.filters += InputFilter.LengthFilter(it)
        }
        // Only "phone_number" gets a preset, shown as a hint while focused and removed when focus
        // leaves.
        getPresetPhoneNumber(c.id)?.let { hint ->
            editText.setOnFocusChangeListener { _, hasFocus ->
                editText.hint = if (hasFocus) hint else null
            }
        }
        // Fires for programmatic setText too, so values filled in by showFieldInputs or
        // showActionResponse are also reported to the presenter.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                clearFieldError(layout)
                // A null sequence clears the error but reports nothing.
                val value = s?.toString() ?: return
                presenter?.onInputChanged(c.id, value)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        return layout
    }

    /**
     * Dropdowns start disabled with an empty adapter; showActionResponse enables them and fills
     * the items once a non-empty list arrives.
     */
    private fun createDropdownField(format: AddressFieldFormat): View {
        val layout =
            layoutInflater.inflate(
                R.layout.layout_address_dropdown,
                binding.addressForm,
                false
            ) as MandatoryTextInputLayout
        layout.id = getViewId(format.id)
        layout.setMandatoryHint(getFieldLabel(format.id), format.isRequired)
        // Disabled formats suppress the error area.
        if (format.isDisabled) layout.isErrorEnabled = false
        layout.isEnabled = false
        val ddmenu = layout.dropdownMenu()
        ddmenu.isEnabled = false
        ddmenu.setAdapter(AddressDropdownAdapter(requireContext(), ArrayList()))
        // Gaining focus hides the keyboard through hideSuggestions.
        ddmenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hideSuggestions()
        }
        ddmenu.setOnItemClickListener { parent, _, position, _ ->
            clearFieldError(layout)
            // Items of another type are ignored; otherwise both the stored value and the displayed
            // text go to the presenter.
            val entry = parent.adapter.getItem(position) as? AddressFieldActionResponseItem ?: return@setOnItemClickListener
            presenter?.setFieldInput(
                format.id,
                AddressFieldInput(entry.value, entry.text)
            )
        }
        return layout
    }

    /**
     * Renders the default-address toggle as a clickable text view rather than a real checkbox.
     */
    private fun createCheckboxField(format: AddressFieldFormat): View {
        val textView = layoutInflater.inflate(
            R.layout.layout_address_favorite_checkbox, binding.addressForm, false
        ) as AppCompatTextView
        textView.id = getViewId(format.id)
        textView.setOnClickListener {
            val input = presenter?.getFieldInput(format.id)
            // The current value is read back from the presenter; null or anything but "true"
            // (case-insensitive) counts as false, so the first click sends "true".
            val value = !input?.value.toBoolean()
            // The view is restyled before the presenter is told, so the visible state updates even
            // when presenter is null.
            updateDefaultCheckbox(format.id, value)
            presenter?.setFieldInput(format.id, AddressFieldInput(value.toString()))
        }
        return textView
    }

    /**
     * Autocomplete fields are always enabled and start with an empty suggestion adapter that
     * showSuggestions refills.
     */
    private fun createAutoCompleteField(c: AddressFieldFormat): View {
        val layout = layoutInflater.inflate(
            R.layout.layout_address_auto_complete_text_input, binding.addressForm, false
        ) as MandatoryTextInputLayout
        layout.id = getViewId(c.id)
        layout.setMandatoryHint(getFieldLabel(c.id), c.isRequired)

        val autoCompleteText = layout.autoCompleteTextView()
        autoCompleteText.isEnabled = true
        c.maxLength?.let {
            autoCompleteText.filters += InputFilter.LengthFilter(it)
        }
        getPresetPhoneNumber(c.id)?.let { hint ->
            autoCompleteText.setOnFocusChangeListener { _, hasFocus ->
                autoCompleteText.hint = if (hasFocus) hint else null
            }
        }
        autoCompleteText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                clearFieldError(layout)
                presenter?.onInputChanged(c.id, s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        autoCompleteText.setAdapter(
            AddressDropdownAdapter(requireContext(), ArrayList())
        )
        // Hides the soft keyboard whenever this field gains focus.
        autoCompleteText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                    ?.hideSoftInputFromWindow(v.applicationWindowToken, 0)
            }
        }
        autoCompleteText.setOnItemClickListener { _, _, position, _ ->
            clearFieldError(layout)
            // Only the position goes to the presenter, which resolves which suggestion was chosen.
            presenter?.onSuggestionSelected(c.id, position)
        }
        return layout
    }

    /**
     * Replaces the whole suggestion list; each string becomes an item whose display text is the
     * suggestion.
     */
    override fun showSuggestions(fieldId: String, suggestions: List<String>) {
        if (isDetached || context == null) return
        // Returns silently if the id is unknown or the view is a checkbox.
        val layout = findFieldView(fieldId) as? MandatoryTextInputLayout ?: return
        val adapter = layout.autoCompleteTextView().adapter as? AddressDropdownAdapter
        adapter?.clear()
        adapter?.addAll(suggestions.map { AddressFieldActionResponseItem("", it) })
    }

    /**
     * Applies each entry by field type; ids with no registered view are skipped.
     */
    override fun showFieldInputs(inputs: Map<String, AddressFieldInput>) {
        if (isDetached || context == null) return
        inputs.forEach { (fieldId, input) ->
            applyToFieldView(
                fieldId,
                editText = {
                    val value = input.value
                    if (!value.isNullOrBlank()) {
                        // Null or blank values leave the existing text untouched; otherwise the
                        // cursor moves to the end of the new text.
                        it.editTextView().apply {
                            setText(value)
                            text?.let { editable -> setSelection(editable.length) }
                        }
                    }
                },
                dropdown = { it.dropdownMenu().setText(input.text) },
                checkbox = { updateDefaultCheckbox(fieldId, input.value.toBoolean()) },
                autocomplete = {
                    val autoCompleteText = it.autoCompleteTextView()
                    // Keep the suggestion popup closed while the text is set programmatically
                    autoCompleteText.threshold = Int.MAX_VALUE
                    autoCompleteText.setText(input.value)
                    autoCompleteText.threshold = 1
                }
            )
        }
    }

    /**
     * Only text and dropdown fields react; responses for other field types are ignored.
     */
    override fun showActionResponse(response: AddressFieldActionResponse) {
        if (isDetached || context == null) return
        applyToFieldView(
            response.fieldId,
            editText = { layout ->
                val value =
                    response.value ?: response.list?.takeIf { it.isNotEmpty() }?.first()?.value
                layout.editTextView().setText(value)
            },
            dropdown = { layout ->
                val list = response.list?.takeIf { it.isNotEmpty() }
                    ?: run {
                        // A missing or empty list disables and clears the dropdown instead of
                        // leaving stale choices.
                        resetField(layout)
                        return@applyToFieldView
                    }
                layout.isEnabled = true
                val adapter = layout.dropdownMenu().adapter as? AddressDropdownAdapter
                adapter ?: return@applyToFieldView
                adapter.clear()
                adapter.addAll(list)
            }
        )
    }

    /**
     * Selected shows the default label on a tinted background with no icon; unselected restores
     * the unchecked icon and zero padding. setPadding takes pixels, for example 24 left and right
     * with 5 top and bottom.
     */
    private fun updateDefaultCheckbox(fieldId: String, selected: Boolean) {
        val textView = findFieldView(fieldId) as? AppCompatTextView ?: return
        when {
            selected -> {
                textView.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_primary_transparent)
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                textView.setText(R.string.app_default_address_label)
                textView.setPadding(24, 5, 24, 5)
            }

            else -> {
                textView.background =
                    null
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_unchecked, 0, 0, 0)
                textView.setText(R.string.app_set_default_address_label)
                textView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Posts "ADD_MODIFY_DONE" on the same bus setupToolbar chose: ScreenTracker for a HomeActivity
     * source, PurchaseFlowEventBus otherwise.
     */
    override fun onSubmitSuccess() {
        if (isDetached || context == null) return
        when {
            isFromHomeActivity() -> ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "ADD_MODIFY_DONE",
                    null
                )
            )

            else -> PurchaseFlowEventBus.getInstance().post(PurchaseFlowEventBus.CartEvent("ADD_MODIFY_DONE", null))
        }
    }

    /**
     * Every error is shown, then focus moves to the first error's field; an empty list changes
     * nothing.
     */
    override fun showErrors(errors: List<AddressFieldException>) {
        if (isDetached || context == null) return
        if (errors.isEmpty()) return
        errors.forEach {
            showFieldError(it)
        }
        findFieldView(errors.first().fieldId)?.requestFocus()
    }

    private fun showFieldError(error: AddressFieldException) {
        // Fallback order: a non-blank message, then the error's string resource, then the generic
        // invalid-input text.
        val errorText = error.message
            ?.ifBlank { null }
            ?: error.resId?.let { getString(it) }
            ?: getString(R.string.app_address_form_error_invalid_input)
        applyToFieldView(
            error.fieldId,
            editText = { it.error = errorText },
            dropdown = { it.error = errorText },
            checkbox = { it.error = errorText },
            autocomplete = { it.error = errorText }
        )
    }

    /**
     * Resets more than the error: the text or selection is emptied and the presenter's input
     * becomes null; checkbox and autocomplete ids are ignored.
     */
    override fun clearFieldError(fieldId: String) {
        applyToFieldView(
            fieldId,
            editText = {
                clearFieldError(it)
                it.editTextView().text?.clear()
                presenter?.setFieldInput(fieldId, null)
            },
            dropdown = {
                clearFieldError(it)
                resetField(it)
                presenter?.setFieldInput(fieldId, null)
            }
        )
    }

    /**
     * Turning error display off after nulling the text removes the error area as well as the
     * message.
     */
    private fun clearFieldError(layout: MandatoryTextInputLayout) {
        layout.error = null
        layout.isErrorEnabled = false
    }

    /**
     * Dispatches to the callback for the field's type and skips types without one; the casts hold
     * because addFormatField builds layouts for every type except CHECKBOX, which gets an
     * AppCompatTextView.
     */
    private fun applyToFieldView(
        fieldId: String,
        editText: ((MandatoryTextInputLayout) -> Unit)? = null,
        dropdown: ((MandatoryTextInputLayout) -> Unit)? = null,
        checkbox: ((AppCompatTextView) -> Unit)? = null,
        autocomplete: ((MandatoryTextInputLayout) -> Unit)? = null
    ) {
        val format = addressFieldViews.keys.firstOrNull { it.id == fieldId } ?: return
        val view = addressFieldViews[format] ?: return
        when (format.type) {
            AddressFieldInputType.SELECT ->
                dropdown?.invoke(view as MandatoryTextInputLayout)

            AddressFieldInputType.TEXT, AddressFieldInputType.NUMBER ->
                editText?.invoke(view as MandatoryTextInputLayout)

            AddressFieldInputType.AUTOCOMPLETE ->
                autocomplete?.invoke(view as MandatoryTextInputLayout)

            AddressFieldInputType.CHECKBOX ->
                checkbox?.invoke(view as AppCompatTextView)
        }
    }

    // View ids for the generated fields are derived from the field id
    private fun getViewId(resId: String): Int {
        // Equal field ids give equal view ids every time the form is rebuilt.
        return resId.hashCode()
    }

    private fun findFieldView(fieldId: String): View? {
        // Same id match as applyToFieldView but returns the raw view with no type dispatch.
        return addressFieldViews.filterKeys { it.id == fieldId }.entries.firstOrNull()?.value
    }

    /**
     * Used for dropdowns: disables the layout and menu, then empties both the text and the items.
     */
    private fun resetField(layout: MandatoryTextInputLayout) {
        layout.isEnabled = false
        val dropdown = layout.dropdownMenu()
        dropdown.isEnabled = false
        dropdown.text?.clear()
        (dropdown.adapter as? AddressDropdownAdapter)?.clear()
    }

    /**
     * Ids unknown to AddressFieldLabel are shown as the raw id.
     */
    private fun getFieldLabel(fieldId: String): String {
        val stringResId = AddressFieldLabel.fromId(fieldId)?.stringRes
        return when (stringResId) {
            null -> fieldId
            else -> getString(stringResId)
        }
    }

    /**
     * Null for every other field and whenever no presenter is attached.
     */
    private fun getPresetPhoneNumber(fieldId: String): String? {
        return when (fieldId) {
            "phone_number" -> presenter?.getPhoneNumberFormat()
            else -> null
        }
    }

    private fun isEditMode(): Boolean {
        return !addressId.isNullOrBlank()
    }

    private fun isFromHomeActivity(): Boolean {
        // A null source never matches.
        return "HomeActivity".equals(getSource(), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated again each time the view is created, replacing the previous binding.
        binding = AddAddressBinding.inflate(inflater)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches the presenter first, so a view created again loads its form too.
        super.onViewCreated(view, savedInstanceState)
        // These reads must precede setupToolbar and setupSaveButton, which depend on addressId,
        // source and fromCartToAddress.
        addressId = requireArguments().getString("ADD_UPDATE_ADDRESS")
        source = requireArguments().getString("source")
        addDefaultFromCart =
            requireArguments().getBoolean("IS_FROM_CART_TO_ADD_DEFAULT_ADDRESS", false)
        fromCartToAddress =
            requireArguments().getBoolean("is_from_cart_to_address", false)
        updateInvalid =
            addressId != null &&
                    requireArguments().getBoolean("UPDATE_INVALID_ADDRESS", false)
        setupToolbar()
        setupSaveButton()
        // Loading comes last, after the toolbar and save button reflect edit mode.
        presenter?.loadAddress(addressId, updateInvalid)
    }

    /**
     * Sends toolbar settings to the host through one of two buses and separately configures the
     * fragment's own toolbar.
     */
    private fun setupToolbar() {
        val dataMap = Bundle()
        dataMap.putInt("backVisibility", View.VISIBLE)
        dataMap.putInt("cartVisibility", View.VISIBLE)
        dataMap.putInt("toolbarVisibility", R.drawable.ic_close)
        val title = getString(
            when {
                isEditMode() -> R.string.app_edit_address_label
                else -> R.string.app_add_address_label
            }
        )
        dataMap.putString("toolbarTitle", title.capitalizeFirst())

        when {
            isFromHomeActivity() -> {
                dataMap.putInt("bottomBarVisibility", View.GONE)
                ScreenTracker.getInstance().post(
                    ScreenTracker.TrackingEvent(
                        "UPDATE_TOOLBAR", dataMap
                    )
                )
            }

            else -> {
                // Overwrites the earlier VISIBLE value, so the purchase-flow host gets the cart
                // hidden.
                dataMap.putInt("cartVisibility", View.GONE)
                PurchaseFlowEventBus.getInstance().post(
                    PurchaseFlowEventBus.CartEvent(
                        "update_toolbar", dataMap
                    )
                )
            }
        }

        when {
            // Only in this mode does the in-screen toolbar appear, its back action navigating up.
            fromCartToAddress -> {
                binding.toolbar.show()
                binding.toolbar.title = title
                binding.toolbar.setNavigationOnClickListener {
                    onBackClicked(it)
                }
                binding.toolbarDivider.hide()
            }

            else -> {
                binding.toolbar.hide()
                binding.toolbarDivider.show()
            }
        }
    }

    /**
     * Edit mode relabels the button; both modes submit through onSaveClicked.
     */
    private fun setupSaveButton() {
        if (isEditMode()) {
            binding.submitButton.text = getString(R.string.app_modify_label)
        }
        binding.submitButton.setOnClickListener {
            onSaveClicked(it)
        }
    }

    fun getSource(): String? {
        return source
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().navigateUp()
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // The presenter receives the cart default flag read from the arguments.
        presenter?.submit(addDefaultFromCart)
    }

    /**
     * Looks the child up by id on every call instead of caching it.
     */
    private fun MandatoryTextInputLayout.autoCompleteTextView():
            MaterialAutoCompleteTextView =
        findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTextView)

    private fun MandatoryTextInputLayout.dropdownMenu():
            AppCompatAutoCompleteTextView =
        findViewById<AppCompatAutoCompleteTextView>(R.id.dropdown_menu)

    private fun MandatoryTextInputLayout.editTextView():
            TextInputEditText = findViewById<TextInputEditText>(R.id.edit_text)

    /**
     * Stops the loader animation before hiding it.
     */
    override fun hideLoading() {
        if (isDetached || context == null) return
        binding.loader.apply {
            cancelAnimation()
            hide()
        }
    }

    /**
     * Passes the context and root view to AppUtils.hideKeyboard; does nothing once the view or
     * context is gone.
     */
    override fun hideSuggestions() {
        val view = view ?: return
        val context = context ?: return
        AppUtils.hideKeyboard(context, view)
    }

    override fun showLoading() {
        if (isDetached || context == null) return
        binding.loader.apply {
            show()
            // Restarts the animation only if it is not already running.
            if (!isAnimating) playAnimation()
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Emptying the field map keeps later presenter callbacks from reaching views of the destroyed
     * hierarchy; the next showFormFormat rebuilds it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        addressFieldViews.clear()
    }

    val viewCache = mutableMapOf<Int, View>()
}
