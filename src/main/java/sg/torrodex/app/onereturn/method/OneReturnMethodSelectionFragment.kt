/*
 * Lists the return methods for one order and lets the user pick one, then navigates to the submit
 * step with the return offer that matches that method. setupViews reads the order and a JSON
 * scenario from the arguments, parses it with Gson and initializes the presenter. The presenter's
 * view callback showReturnMethods then fills the item list and builds one row per method. The
 * choice is held in two places that selectMethod keeps in step: returnContainer.selectedMethod and
 * selectedMethodView, the row drawn as selected. The continue button is enabled only while a
 * method is selected. The toolbar is configured by posting an event to ScreenTracker.
 */
package sg.torrodex.app.onereturn.method

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.BaseFragment
import app.ids.NavigationActionItem
import com.google.gson.Gson
import app.ui.binding.ItemOneReturnMethodBinding
import app.ui.binding.ReturnMethodSelectionBinding
import app.extensions.toArrayList
import app.home.ScreenTracker
import navigation.ext.findNavController
import orderhistory.OrderItemAdapter
import returnmethod.ReturnMethod2
import returnmethod.ReturnMethodContainer
import returnmethod.ReturnMethodPresenter
import returnmethod.ReturnMethodView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.oneReturn.ReturnOffer
import sg.torrodex.app.common.data.dto.oneReturn.ReturnScenarioResponse
import sg.torrodex.app.common.data.dto.purchaseHistoryNew.PurchaseHistoryNewItem
import app.util.AppUtils
import app.util.getString

class OneReturnMethodSelectionFragment : BaseFragment<ReturnMethodPresenter>(), ReturnMethodView {

    private var binding: ReturnMethodSelectionBinding? = null
    private lateinit var order: PurchaseHistoryNewItem
    /**
     * Set by showReturnMethods; its selectedMethod is the current choice and drives the continue
     * button.
     */
    private var returnContainer: ReturnMethodContainer? = null
    /**
     * Lets the previously selected row be cleared when another row is picked.
     */
    private var selectedMethodView: ReturnMethodItemView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ReturnMethodSelectionBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        clearViewCache()
    }

    override fun setLoading(active: Boolean) {
        super.setLoading(active)
        // Hides the content while loading and shows it again when loading ends.
        binding?.content?.visibility = if (active) View.GONE else View.VISIBLE
    }

    override fun showReturnMethods(container: ReturnMethodContainer) {
        returnContainer = container

        // Rebuilds the item list from the container's items on each call.
        binding?.items?.adapter = OrderItemAdapter(container.items, false, false)
        renderMethods(container)
        updateContinueButton()
    }

    companion object {}

    private fun setupViews() {
        // The order argument is required; !! throws if it is absent.
        order = getParcelableArgument("argument_order", PurchaseHistoryNewItem::class.java)!!

        // Here "argument_return_items" holds a JSON string that is parsed into a
        // ReturnScenarioResponse; the outgoing bundle reuses the same key for a parcelable list.
        val payloadJson = requireArguments().getString("argument_return_items")!!
        val scenarioResponse =
            Gson().fromJson(payloadJson, ReturnScenarioResponse::class.java)

        getReturnPresenter().initialize(order, scenarioResponse)

        binding?.items?.addItemDecoration(
            OrderItemAdapter.DividerItemDecoration()
        )

        binding?.continueButton?.setOnClickListener { onContinueClick(it) }
    }

    private fun renderMethods(container: ReturnMethodContainer) {
        // Cleared before rows are built; a row only becomes selectedMethodView in the delayed
        // block or on a click.
        selectedMethodView = null
        container.methods.forEach { method ->
            val methodBinding = ItemOneReturnMethodBinding.inflate(layoutInflater)
            binding?.methodList?.addView(methodBinding.root)

            val methodView = ReturnMethodItemView(method, methodBinding)
            methodView.setOnClickCallback {
                selectMethod(methodView, method)
            }

            // A row starts selected when its id equals the container's selectedMethod id; a null
            // selectedMethod selects no row.
            val isSelected = method.id == container.selectedMethod?.id
            // The initial state is applied 50 ms later on the main thread, so selectedMethodView
            // stays null until then.
            Handler(Looper.getMainLooper()).postDelayed({
                methodView.setSelectedState(isSelected)
                if (isSelected) {
                    selectedMethodView = methodView
                }
            }, 50)
        }
    }

    /**
     * Handle method selection
     */
    private fun selectMethod(methodView: ReturnMethodItemView, method: ReturnMethod2) {

        // Updates the container first so that updateContinueButton sees the new choice.
        returnContainer?.selectedMethod = method
        methodView.setSelectedState(true)

        // Identity check: clicking the already selected row keeps it selected; any other row
        // clears the old one and becomes the tracked row.
        if (selectedMethodView !== methodView) {
            selectedMethodView?.setSelectedState(false)
            selectedMethodView = methodView
        }

        updateContinueButton()
    }

    private fun updateContinueButton() {
        val hasSelection = returnContainer?.selectedMethod != null
        binding?.continueButton?.isEnabled = hasSelection
    }

    private fun onContinueClick(view: View) {
        // The offers come from the presenter's container, but the method id comes from this
        // fragment's returnContainer. If the presenter, its container or the offers are null, or
        // no offer matches, selectedOption is null and navigation still happens.
        val presenter = presenter
        val container = presenter?.returnContainer
        val returnOptions = container?.returnOffers

        val selectedOption = if (presenter != null && container != null && returnOptions != null) {
            returnOptions.firstOrNull { option ->
                option.returnMethodId == returnContainer?.selectedMethod?.id
            }
        } else {
            null
        }

        navigateToSubmitReturn(selectedOption)
    }

    private fun navigateToSubmitReturn(
        selectedOption: ReturnOffer?
    ) {
        // Passes the order, the return and container ids, the return lines from the presenter's
        // container and the chosen offer, which may be null.
        val args = Bundle().apply {
            putParcelable("argument_order", order)
            // Throws if the presenter is null at this point.
            putString("argument_return_id", presenter!!.returnId)
            putString("argument_container_id", returnContainer?.id)
            putParcelableArrayList(
                "argument_return_items",
                presenter!!.returnContainer.returnLines.toArrayList()
            )
            putParcelable("argument_selected_method", selectedOption)
        }

       findNavController().navigate(R.id.action_returnMethod_to_returnSubmit, args)
    }

    private fun setupToolbar() {

        // Shows the toolbar with a back arrow and hides the cart and bottom bar. It adds a close
        // action that navigates with action_exit_return_flow.
        val bundle = Bundle().apply {
            putInt("toolbarVisibility",View.VISIBLE)
            putInt("backIcon", R.drawable.ic_back_arrow_black)
            putInt("cartVisibility", View.GONE)
            putInt("toolbarBg",R.attr.vtmnBackgroundColorSecondary)
            putString("toolbarTitle",getString(R.string.app_return_label))
            putInt("bottomBarVisibility",View.GONE)
            putParcelable("customActionItem",
                NavigationActionItem(
                    R.drawable.ic_vtmn_close,
                    R.attr.vtmnContentColorPrimary,
                    R.id.action_exit_return_flow
                )
            )
        }

        // The toolbar settings take effect only through this UPDATE_TOOLBAR event.
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
    }


    private fun getReturnPresenter(): ReturnMethodPresenter {
        // Throws instead of returning null when no presenter is attached.
        return presenter!!
    }


    /**
     * Wraps one inflated method row: init fills its texts once, and row clicks are forwarded to
     * whatever callback is set later.
     */
    class ReturnMethodItemView(private val returnMethod: ReturnMethod2, private val binding: ItemOneReturnMethodBinding) {
        private var onClickCallback: (() -> Unit)? = null

        init {
            binding.apply {
                val root = this.root
                name.text = root.getString(returnMethod.type.title())
                description.text = root.getString(returnMethod.type.description())
                // A price of 0.0 or below shows the free label; for example, 4.5 is shown through
                // AppUtils.formatPrice.
                fee.text= if(returnMethod.price<=0.0)
                    root.getString(R.string.app_free_label) else AppUtils.formatPrice(returnMethod.price)

                root.setOnClickListener {
                    // Clicks before setOnClickCallback, or after it is given null, do nothing.
                    onClickCallback?.invoke()
                }
            }
        }

        fun setSelectedState(selected: Boolean) {
            if (selected) {
                // Selected keeps the current typeface family in bold; deselected resets to the
                // default typeface in normal style.
                binding.name.setTypeface(binding.name.typeface, Typeface.BOLD)
            } else {
                binding.name.setTypeface(null, Typeface.NORMAL)
            }
            // The radio button is written only when its state differs from the requested one.
            if (binding.radioButton.isChecked != selected) {
                binding.radioButton.isChecked = selected
            }
        }

        fun setOnClickCallback(callback: (() -> Unit)?) {
            onClickCallback = callback
        }
    }
}
