/*
 * Shows the pickup points for a checkout shipping container and lets the user choose one before
 * moving on to the pickup-time screen. It runs as a navigation destination: the container comes
 * from arguments and the presenter is asked to load offers. The ShippingOffersView methods toggle
 * the loader, fill the adapter or close the sheet. Selection taps arrive through
 * onPositionSelected, which enables continue only while a point is selected. Closing and the
 * expiry result both go to the grandparent fragment, which dismiss casts to
 * BottomSheetDialogFragment.
 */
package sg.torrodex.app.onecheckout.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import navigation.ext.findNavController
import app.checkout3.ShippingOffersPresenter
import app.checkout3.ShippingOffersView
import app.ids.BaseFragment
import app.ui.binding.OtherDeliveryFragmentBinding
import app.util.hide
import app.util.show
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import delivery.DeliveryDividerDecoration
import delivery.OnPositionSelectedListener
import delivery.PickupPointAdapter
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainer
import sg.torrodex.app.common.data.dto.NewStorePickupPoint

class OneCheckoutOtherDeliveryFragment : BaseFragment<ShippingOffersPresenter>(), ShippingOffersView ,
    OnPositionSelectedListener {

    private var binding: OtherDeliveryFragmentBinding? = null

    /**
     * This is created once with the fragment, so the same adapter instance is reattached to each
     * new view.
     */
    private val pickupPointAdapter = PickupPointAdapter(this)

    private var container: NewScenarioShippingOffersContainer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OtherDeliveryFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get container from arguments
        arguments?.let {
            // container is a field, so when the view is recreated the stored value prevents a
            // second load. The !! throws if the argument is missing.
            if (container == null) {
                container = getParcelableArgument(
                    "TAG_ONE_CART_CHECKOUT_CONTAINER",
                    NewScenarioShippingOffersContainer::class.java
                )!!
                container?.let { container ->
                    presenter?.loadShippingOffers(container)
                }
            }
        }
        setupListeners()
        binding?.deliveryMethodList?.let { recycler ->
            recycler.adapter = pickupPointAdapter
            // The button is made visible and stays disabled until the adapter reports a selected
            // point.
            updateConfirmButton()
            // This guard stops dividers from stacking when the view is set up again on the same
            // RecyclerView.
            if (recycler.itemDecorationCount == 0) {
                recycler.addItemDecoration(DeliveryDividerDecoration())
            }
        }
    }

    private fun setupListeners() {
        binding?.closeIcon?.setOnClickListener {
            dismiss()
        }
        binding?.continueButton?.setOnClickListener {
            // Without a selected point the tap is ignored. Otherwise the same container and the
            // chosen point go to the pickup-time destination.
            pickupPointAdapter.getSelectedPickupPoint()?.let { pickUpPoint ->
                findNavController().navigate(
                    R.id.action_pickupPoints_to_pickupTimeFragment,
                    bundleOf(
                        "TAG_ONE_CART_CHECKOUT_CONTAINER" to container,
                        "TAG_ONE_CART_CHECKOUT_PICKUP_POINT" to pickUpPoint
                    )
                )
            }
        }
    }

    private fun updateConfirmButton() {
        binding?.continueButton?.isVisible = true
        binding?.continueButton?.isEnabled = (pickupPointAdapter.getSelectedPickupPoint() != null)
    }

    override fun onPositionSelected(position: Int) {
        pickupPointAdapter.setSelectedPosition(position)
        updateConfirmButton()
    }

    private fun dismiss() {
        (parentFragment?.parentFragment as BottomSheetDialogFragment).dismiss()
    }

    override fun showInvalidRequest() {
            // The expiry flag is sent through the sheet (the grandparent), before it closes, so
            // the checkout's listener receives it.
            parentFragment?.parentFragment?.setFragmentResult(
                "TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED",
                bundleOf("TAG_ONE_CART_CHECKOUT_SEATION_EXPIRED_STATE" to true)
            )
            dismiss()
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            binding?.progressLoader?.show()
        } else {
            binding?.progressLoader?.hide()
        }
    }

    override fun showPickupPoints(pickupPoints: List<NewStorePickupPoint>) {
        // The adapter is updated first, so an empty result also clears any earlier list before the
        // dialog appears. Pressing OK closes the whole sheet.
        pickupPointAdapter.setPickupPoints(pickupPoints)
        if(pickupPoints.isEmpty()){
            showErrorDialogWithOk(
                message = R.string.app_no_pickup_points_message_label,
                positiveButtonText= R.string.app_ok_label,
                title = R.string.txt_empty,
                onClick = {
                    dismiss()
                })

        }
    }
}
