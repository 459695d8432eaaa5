/*
 * Lets the user pick one home-delivery offer for a parcel in a non-cancelable bottom sheet, then
 * hands the choice back to the checkout as a fragment result. onViewCreated reads the parcel
 * number and offer list from arguments, clears a preset selection, and builds the labels and the
 * list. The adapter reports taps through onPositionSelected, which keeps continue enabled only
 * while an offer is selected. setupRecycler must run before updateConfirmEnabled or
 * onPositionSelected, because both read the lateinit adapter.
 */
package sg.torrodex.app.onecheckout.delivery

import base.BaseBottomSheetDialogFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.checkout3.PickupDetailPresenter
import app.checkout3.PickupDetailView
import app.ui.binding.HomeDeliveryCheckoutBinding
import app.util.formatPrefixed
import delivery.HomeDeliveryAdapter
import delivery.OnPositionSelectedListener
import delivery.SlotDividerDecoration
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewScenarioShippingOffersContainerDelivery

class OneCheckoutHomeDeliveryFragment :
    BaseBottomSheetDialogFragment<PickupDetailPresenter>(isCancelable = false),
    PickupDetailView, OnPositionSelectedListener {
    private var binding: HomeDeliveryCheckoutBinding? = null
    private var parcelNo: Int? = null
    private var homeDeliveryTag: String? = null
    lateinit var mAdaptor: HomeDeliveryAdapter
    private var deliveryOffers: MutableList<NewScenarioShippingOffersContainerDelivery> = mutableListOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HomeDeliveryCheckoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            parcelNo = it.getInt("TAG_ONE_CART_CHECKOUT_PARCEL_NO")
            homeDeliveryTag = it.getString("TAG_ONE_CART_CHECKOUT_HOME_DELIVERY")
            // A missing list becomes empty, which leaves nothing to select and continue disabled.
            deliveryOffers = it.getParcelableArrayList("TAG_ONE_CART_CHECKOUT_HOME_DELIVERY_DATA") ?: mutableListOf()
            // Clear a previously selected offer
            val existing = deliveryOffers.firstOrNull { it.isSelected == true }
            existing?.let {
                it.isSelected = false
                deliveryOffers[deliveryOffers.indexOf(it)] = it
            }
        }
        setLabels()
        setupRecycler()
        updateConfirmEnabled()
        setupListeners()
    }

    private fun setLabels() {
        // getInt yields 0 when the key is absent, so a parcel number of 2 shows as "2" and a
        // missing key as "0". With no arguments at all, parcelNo stays null and shows as "null".
        binding?.deliveryMethod?.parcelDetails?.text = "" + requireContext().formatPrefixed(R.string.app_parcel_label, parcelNo.toString())
        binding?.deliveryMethod?.deliveryMethodTitle?.text = "" + requireContext().getString(R.string.app_choose_home_delivery_method_label)
    }

    private fun setupRecycler() {
        binding?.deliveryMethod?.deliveryMethodList?.let { recycler ->
            mAdaptor = HomeDeliveryAdapter(this@OneCheckoutHomeDeliveryFragment, deliveryOffers)
            // This guard stops repeated setup on the same RecyclerView from stacking dividers.
            if (recycler.itemDecorationCount == 0)
                recycler.addItemDecoration(SlotDividerDecoration())
            recycler.adapter=mAdaptor
        }
    }

    private fun setupListeners() {
        dialog?.setOnKeyListener { d, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) d.dismiss()
            false
        }
        binding?.closeButton?.setOnClickListener { dialog?.dismiss() }
        binding?.continueButton?.setOnClickListener {
            // With no selection the tap does nothing. Otherwise the chosen offer goes out under
            // the result key before the sheet closes. The close button dismisses without sending
            // any result.
            mAdaptor.getSelectedDelivery()?.let { d ->
                setFragmentResult(
                    "TAG_HOME_DELIVERY_METHOD_TO_CHECKOUT",
                    bundleOf("TAG_HOME_DELIVERY_DETAILS_TO_CHECKOUT" to d)
                )
                dialog?.dismiss()
            }
        }
    }

    override fun onPositionSelected(position: Int) {
        mAdaptor.setSelectedPosition(position)
        updateConfirmEnabled()
    }

    private fun updateConfirmEnabled() { binding?.continueButton?.isEnabled = mAdaptor.getSelectedDelivery() != null }
}
