/*
 * Lists the user's saved addresses and passes edit, add, delete and set-default actions on.
 * onViewCreated attaches the presenter, posts a toolbar update to ScreenTracker, binds a new
 * AddressAdapter, asks the presenter to load the addresses and records a screen view. The
 * presenter answers through showLoader, showAddresses or showNoAddress, which switch between the
 * list and a placeholder. Adding reuses the edit event with an empty id. Deleting first clears any
 * matching address held in PurchaseFlowActivity's static fields.
 */
package sg.torrodex.app.home.manageAddress

import app.home.ScreenTracker
import app.address4.AddressAdapter
import app.address4.AddressPresenter
import app.address4.AddressView
import analytics.AnalyticsEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import analytics.page.PageViewParams
import sg.torrodex.app.R
import sg.torrodex.app.common.data.entity.UserAddress
import sg.torrodex.app.purchaseFlow.PurchaseFlowActivity
import app.util.ViewUtils

class ManageAddressFragment : BaseFragment<AddressPresenter>(), AddressView,
    AddressAdapter.AddressActionListener {
    companion object {
    }

    /**
     * Created on each onViewCreated with this fragment as its action listener.
     */
    private var addressAdapter: AddressAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_manage_address, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before loadAddresses runs, so the presenter's replies can reach this view.
        presenter?.attach()

        val bundle = Bundle()
        bundle.putInt("bottomBarVisibility", GONE)
        bundle.putInt("backVisibility", VISIBLE)
        bundle.putInt("cartVisibility", GONE)
        // The toolbar shows a back button and this title, and hides the bottom bar and cart.
        bundle.putString("toolbarTitle", getString(R.string.app_address_management_label))
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))


        val addressList = requireView().findViewById<RecyclerView>(R.id.addressList)
        addressList?.layoutManager = LinearLayoutManager(addressList?.context)
        addressAdapter = AddressAdapter(requireContext(), this)
        addressList?.adapter = addressAdapter
        presenter?.loadAddresses()

        requireView().findViewById<AppCompatTextView>(R.id.addAddress)?.setOnClickListener {
            onAddAddressClick(
                it
            )
        }

        super.onViewCreated(view, savedInstanceState)

        // AnalyticsEvent is used as a singleton object here; the page name and screen name share
        // one path.
        val event = AnalyticsEvent
        val screen = PageViewParams()
        screen.setScreenName("/my-account/addresses")
        screen.setPageName("/my-account/addresses")
        screen.setPageGroup("account")
        screen.setPageCategories(arrayListOf("addresses"))
        event.screenView(screen)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoader(show: Boolean) {
        view?.findViewById<LottieAnimationView>(R.id.loader)?.visibility =
            if (show) VISIBLE else GONE
    }

    override fun showAddresses(addressList: List<UserAddress>?) {
        view?.findViewById<LinearLayout>(R.id.placeHolder)?.visibility = GONE
        view?.findViewById<RecyclerView>(R.id.addressList)?.visibility = VISIBLE

        addressList?.let {
            // The favourite address is moved to the front of the same list the adapter then
            // receives; a null list skips this and is passed on as null.
            ViewUtils.moveFavoriteAddressToFront(addressList)
        }

        addressAdapter?.setAddresses(addressList)
    }

    override fun showNoAddress() {
        view?.findViewById<LinearLayout>(R.id.placeHolder)?.visibility = VISIBLE
        view?.findViewById<RecyclerView>(R.id.addressList)?.visibility = GONE
    }

    override fun onEditAddress(addressId: String) {
        val bundle = Bundle()
        // The key carries the address id; onAddAddressClick sends "" through the same event to
        // open the add form.
        bundle.putString("ADD_UPDATE_ADDRESS", addressId)
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ADD_ADDRESS_CLICKED", bundle))
    }

    override fun onDeleteAddress(rowId: UserAddress?) {
        rowId?.let {
            // Matching is by addressId, so a cached copy of the deleted address is dropped even
            // when it is a different object.
            if (PurchaseFlowActivity.lastAddress?.addressId == it.addressId) {
                PurchaseFlowActivity.lastAddress = null
            }

            if (PurchaseFlowActivity.lastDeliveryAddress?.addressId == it.addressId) {
                PurchaseFlowActivity.lastDeliveryAddress = null
            }
        }

        // Called even when rowId is null, after the cache checks have been skipped.
        presenter?.deleteAddress(rowId)
    }

    override fun onSetDefaultAddress(newDefaultAddress: UserAddress?, newDefaultPosition: Int) {
        // The position is passed on unchanged for the presenter to use.
        presenter?.setDefaultAddress(newDefaultAddress, newDefaultPosition)
    }

    private fun onAddAddressClick(view: View) {
        onEditAddress("")
    }
}
