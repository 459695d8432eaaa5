/*
 * Shows one already chosen pickup point, with its name, address and an icon based on its
 * fulfillment type, plus that point's delivery slots in a list, and sends the chosen slot to the
 * presenter on confirm. onViewCreated must read the container and point from the arguments before
 * setupContent runs, since setupContent builds the slot adapter from them. The adapter's selection
 * drives whether the continue button is enabled. The CheckoutView callbacks report outcomes to the
 * grandparent fragment, the bottom sheet, as fragment results and then dismiss that sheet, while
 * the back and change buttons pop the navigation stack.
 */
package sg.torrodex.app.onecheckout.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.ids.BaseFragment
import app.checkout3.CheckoutView
import app.checkout3.PickupFormatter
import app.checkout3.ShippingOffersPresenter2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.PickupTimeFragmentBinding
import delivery.DeliverySlotAdapter
import navigation.ext.findNavController
import app.order.delivery.DeliveryType
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewStorePickupPoint
import app.util.hide
import app.util.show

/** Time-slot picker for store pickup / pick-up point after a point has been selected. */
class OneCheckoutPickupTimeFragment : BaseFragment<ShippingOffersPresenter2>(), CheckoutView {

    /**
     * Exists only between onCreateView and onDestroyView; every access uses ?. so calls outside
     * that window do nothing.
     */
    private var binding: PickupTimeFragmentBinding? = null
    /**
     * Set in onViewCreated from the arguments; the !! there throws if the argument is missing.
     */
    private lateinit var container: NewScenarioShippingOffersContainer
    private lateinit var pickUpPoint: NewStorePickupPoint
    /**
     * Created in setupContent; onConfirmClick, updateConfirmEnabled and showNoOffers read it, so
     * they must not run before setupContent.
     */
    lateinit var timeListAdapter: DeliverySlotAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PickupTimeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = requireArguments().getParcelable("TAG_ONE_CART_CHECKOUT_CONTAINER")!!
        pickUpPoint = requireArguments().getParcelable("TAG_ONE_CART_CHECKOUT_PICKUP_POINT")!!
        setupClickListeners()
        setupContent()
    }

    private fun setupClickListeners() {
        binding?.closeIcon?.setOnClickListener { onCloseSheetClick(it) }
        binding?.backIcon?.setOnClickListener { onNavigateBackClick(it) }
        binding?.changeButton?.setOnClickListener { onBackButtonClick(it) }
        binding?.continueButton?.setOnClickListener { onConfirmClick(it) }
    }

    private fun setupContent() = binding?.apply {
        // The icon follows only the first delivery; null or empty deliveries give a null type,
        // which does not match EXTERNAL_PICKUP, so the store icon is shown.
        val fulfillmentType =
            pickUpPoint.deliveries?.firstOrNull()?.fulfillmentType

        val isExternalPickup =
            fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value
        typeIcon.setImageResource(
            if (isExternalPickup) {
                R.drawable.ic_external_pickup
            } else {
                R.drawable.ic_store_pickup
            }
        )

        val pickupName = pickUpPoint.name
        pickupPointNameText.setText(pickupName)
        PickupFormatter().bindPickupAddress(pickupAddressText, pickUpPoint)
        // Null deliveries become an empty slot list.
        val slots = pickUpPoint.deliveries ?: listOf()
        // The adapter gets updateConfirmEnabled as its callback, so the button state is recomputed
        // whenever the adapter invokes it.
        timeListAdapter = DeliverySlotAdapter(slots) { updateConfirmEnabled() }
        timeOptionList.adapter = timeListAdapter
    }

    /**
     * Closes the whole sheet (the grandparent), not just this page.
     */
    private fun onCloseSheetClick(view: View) {
        (parentFragment?.parentFragment as BottomSheetDialogFragment?)?.dismiss()
    }

    private fun onNavigateBackClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onBackButtonClick(view: View) {
        findNavController().popBackStack()
    }

    /**
     * With no slot selected, or no presenter, the click does nothing.
     */
    private fun onConfirmClick(view: View) {
        timeListAdapter.getSelectedSlot()?.let { selectedSlot ->
            presenter?.confirmPickup(
                container,
                pickUpPoint,
                selectedSlot
            )
        }
    }

    private fun updateConfirmEnabled() {
        // Enabled exactly when the adapter reports a selected slot.
        binding?.continueButton?.isEnabled = timeListAdapter.getSelectedSlot() != null
    }



    override fun showLoading(active: Boolean) {
        if (active) {
            binding?.progressLoader?.show()
        } else {
            binding?.progressLoader?.hide()
        }
    }

    override fun showInvalidRequest() {
        // Reports an expired session to the checkout through the sheet (the grandparent), then
        // closes the sheet.
        parentFragment?.parentFragment?.setFragmentResult(
            "TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED",
            bundleOf("TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED_STATE" to true)
        )
        dismiss()
    }

    override fun showNoOffers() {
        // Passes true only when a slot is selected and its fulfillmentType is EXTERNAL_PICKUP;
        // with no selection the comparison is false.
        val delivery = container.findSuitableDelivery(
            timeListAdapter.getSelectedSlot()?.fulfillmentType == DeliveryType.EXTERNAL_PICKUP.value)
        parentFragment?.parentFragment?.let {
            // Sends the chosen delivery together with the pickup point back to the checkout under
            // the delivery-method result key.
            it.setFragmentResult(
                "TAG_PICKUP_DELIVERY_METHOD_TO_CHECKOUT",
                bundleOf(
                    "TAG_PICKUP_DELIVERY_DETAILS_TO_CHECKOUT" to delivery,
                    "TAG_PICKUP_STORE_DELIVERY_DETAILS_TO_CHECKOUT" to pickUpPoint
                )
            )
        }
        dismiss()
    }

    /**
     * Shared by showInvalidRequest and showNoOffers so both close the sheet after posting their
     * result.
     */
    private fun dismiss() {
        (parentFragment?.parentFragment as BottomSheetDialogFragment).dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        // Detaches the adapter from the list before the binding is released.
        binding?.timeOptionList?.adapter = null
        binding = null
    }

}
