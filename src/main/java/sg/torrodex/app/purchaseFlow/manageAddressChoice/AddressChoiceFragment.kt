package sg.torrodex.app.purchaseFlow.manageAddressChoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import navigation.ext.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address3.AddressAdapter
import app.address3.AddressAdapter.AddressListener
import app.address3.AddressPresenter
import app.address3.AddressView
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import app.util.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity

/**
 * Lists the user's addresses. In the cart flow, picking one records it as the last address and
 * returns to the previous screen.
 */
internal class AddressChoiceFragment : BaseFragment<AddressPresenter>(), AddressView,
    AddressListener {
    companion object {}
    private var addressAdapter: AddressAdapter? = null

    private var source: String? = null

    /**
     * Read from the arguments in onCreateView. It sets the toolbar title, the adapter mode and
     * whether lastFlag is set on selection.
     */
    private var isFromCartToAddress = false

    /**
     * Looks up a view inside this fragment's view, or returns null when there is no view.
     */
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    /**
     * Displays or hides the loading indicator.
     *
     * @param showLoader If `true`, a loading indicator is shown;
     *                   otherwise, it is hidden.
     *
     */
    override fun showLoader(showLoader: Boolean) {
        findViewById<LottieAnimationView>(ResourceIds.loaderView)?.isVisible =
            showLoader
    }

    /**
     * Displays an empty state UI.
     *
     * This function is called when there is no data to display,
     * such as when a list or result set is empty.
     *
     */
    override fun showEmptyState() {
        // Reverses the visibility swap in showAddresses, so only one of the list and the empty
        // state is visible.
        findViewById<LinearLayout>(ResourceIds.emptyStateLayout)?.isVisible = true
        findViewById<RecyclerView>(ResourceIds.addressRecyclerView)?.isVisible = false

    }

    /**
     * Requests the add/update address screen for the given address.
     *
     * @param addressId The id of the address to update; the add button passes an empty id.
     */
    override fun onAddressSelected(addressId: String) {
        val addNewAddressBundle = Bundle()
        addNewAddressBundle.putString("ADD_UPDATE_ADDRESS", addressId)
        addNewAddressBundle.putBoolean("is_from_cart_to_address", isFromCartToAddress)
        PurchaseFlowEventBus.getInstance().post(
            PurchaseFlowEventBus.CartEvent(
                "ADD_ADDRESS", addNewAddressBundle
            )
        )

    }

    /**
     * Displays a list of user addresses.
     *
     * This function receives a list of [UserAddress] objects and is responsible for
     * updating the UI to show these addresses.
     *
     * @param addressList A list of [UserAddress] objects to be displayed.
     *                    This can be null or empty.
     */
    override fun showAddresses(addressList: List<UserAddress>?) {
        findViewById<LinearLayout>(ResourceIds.emptyStateLayout)?.isVisible = false
        findViewById<RecyclerView>(ResourceIds.addressRecyclerView)?.isVisible = true
        // Prepared before the adapter receives the list. A null list skips preparation and reaches
        // the adapter unchanged.
        addressList?.let { ViewUtils.prepareAddresses(it) }
        addressAdapter?.updateAddresses(addressList)
    }

    /**
     * Handle the removal of an address.
     *
     * It checks if the removed address was the last selected address
     * ([PurchaseFlowActivity.lastAddress]) or the last delivery address
     * ([PurchaseFlowActivity.lastDeliveryAddress]) and if so, clears those references,
     * then asks the presenter to delete the address.
     *
     * @param userAddress The [UserAddress] object that has been removed.
     */
    override fun onAddressRemoved(userAddress: UserAddress?) {
        // Cached addresses are matched by addressId. The delete below is still requested when
        // userAddress is null.
        userAddress?.let { removedAddress ->
            if (PurchaseFlowActivity.lastAddress?.addressId == removedAddress.addressId) {
                PurchaseFlowActivity.lastAddress =
                    null // Clear last selected address if it's removed
            }
            if (PurchaseFlowActivity.lastDeliveryAddress?.addressId == removedAddress.addressId) {
                PurchaseFlowActivity.lastDeliveryAddress =
                    null // Clear last delivery address if it's removed
            }
        }
        presenter?.deleteAddress(userAddress)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Internal navigation: Hide the BottomNavigationView for internal navigation
        val hideBottomNavBundle = Bundle().apply {
            putInt("bottomBarVisibility", View.GONE)
            putInt("backVisibility", View.VISIBLE)
            putInt("cartVisibility", View.VISIBLE)
        }
        // Retrieve the source and the cart flag from the arguments
        arguments?.let {
            // Without arguments, source stays null and the flag stays false, so the non-Home
            // toolbar branch is taken.
            source = requireArguments().getString("source")  // Get the source
            isFromCartToAddress = requireArguments().getBoolean("is_from_cart_to_address", false)
        }
        // Set the toolbar title dynamically
        val toolbarTitle =
            if (isFromCartToAddress) {
                R.string.app_change_add_address_label
            } else {
                R.string.app_address_management_label
            }

        hideBottomNavBundle.putString("toolbarTitle", getString(toolbarTitle))
        // Compared case-insensitively. A null source falls to the else branch.
        if ("HomeActivity".equals(source, ignoreCase = true)) {
            hideBottomNavBundle.putInt("bottomBarVisibility", View.GONE)
            ScreenTracker.getInstance().post(
                ScreenTracker.TrackingEvent(
                    "UPDATE_TOOLBAR", hideBottomNavBundle
                )
            )
        } else {
            hideBottomNavBundle.putInt("cartVisibility", View.GONE)
            PurchaseFlowEventBus.getInstance().post(
                PurchaseFlowEventBus.CartEvent(
                    "update_toolbar", hideBottomNavBundle
                )
            )
        }
        // Posted on every path, after the branch has edited the bundle. On the Home path, the
        // purchase-flow bus therefore also gets a bundle with the cart visible.
        PurchaseFlowEventBus.getInstance().post(
            PurchaseFlowEventBus.CartEvent(
                "update_toolbar", hideBottomNavBundle
            )
        )
        presenter?.attach()

        // Inflate the layout for this fragment
        val view = inflater.inflate(
            R.layout.fragment_manage_address, container, false
        )
        // Initialize the adapter
        addressAdapter = AddressAdapter(requireContext(), this, isFromCartToAddress)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.loadAddresses()
        val isCartFlow =isFromCartToAddress
        if (isCartFlow) {
            findViewById<MaterialToolbar>(ResourceIds.mp_toolbar)?.let {
                ViewUtils.show(it)
                // Inside this branch isCartFlow is true, so the change/add label is always chosen.
                val titleRes = if (isCartFlow) {
                    R.string.app_change_add_address_label
                } else {
                    R.string.app_address_management_label
                }
                it.title = ViewUtils.getText(it,titleRes) // Dynamic title based on flow
                it.setNavigationOnClickListener {
                    // Handle the back press
                    findNavController().navigateUp()
                }
            }
            findViewById<View>(ResourceIds.dividerView)?.let { ViewUtils.hide(it) }
        } else {
            findViewById<MaterialToolbar>(ResourceIds.mp_toolbar)?.let {
                ViewUtils.hide(it)
            }
            findViewById<View>(ResourceIds.dividerView)?.let { ViewUtils.show(it) }

        }

        val recyclerView = findViewById<RecyclerView>(ResourceIds.addressRecyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)

            // Set the custom adapter
            adapter = addressAdapter
        }
        val addButton = findViewById<AppCompatTextView>(ResourceIds.addAddressButton)
        addButton?.setOnClickListener {
            // An empty id asks the add/update screen to create a new address.
            onAddressSelected("")
        }
    }

    override fun onAddressEdit(userAddress: UserAddress?) {

        if (userAddress == null) return
        // Selection needs a PurchaseFlowActivity host for the country check. Any other host
        // ignores the tap.
        val activity = activity as? PurchaseFlowActivity ?: return

        fun updateLastAddress(address: UserAddress?) {
            // deliveryFlag picks which cached address is replaced. lastFlag is only set for a
            // non-delivery pick made from the cart.
            if (PurchaseFlowActivity.deliveryFlag) {
                PurchaseFlowActivity.lastDeliveryAddress = address
            } else {
                PurchaseFlowActivity.lastAddress = address
                if (isFromCartToAddress) PurchaseFlowActivity.lastFlag = true
            }
        }

        lifecycleScope.launch {
            // The loader covers the suspending country check. A rejected country leaves the cached
            // addresses untouched and keeps this screen open.
            showLoader(true)
            val isCountryValid = activity.checkAddressCountry(userAddress)
            showLoader(false)
            if (!isCountryValid) return@launch

            updateLastAddress(userAddress)

            val adapter = addressAdapter ?: return@launch
            // The id must parse as a Long, e.g. "1234" gives 1234L. An address absent from the
            // adapter's list selects 0L.
            val selectedAddressId = adapter.addresses
                .firstOrNull { it.addressId == userAddress.addressId }
                ?.addressId?.toLong() ?: 0L

            adapter.setSelectedAddressId(selectedAddressId)
            adapter.notifyDataSetChanged()
            // Runs only after the cache and the adapter selection are updated.
            navigateBack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun navigateBack() {
        requireActivity().onBackPressed()
    }

}
