/*
 * Shows a screen telling the user that an item cannot be returned, with a contact button that
 * opens the customer service web page. When the view is created it posts an UPDATE_TOOLBAR event
 * through the ScreenTracker singleton, carrying a bundle of visibility settings and a custom close
 * action. The binding is created in onCreateView and read in onViewCreated, so it depends on that
 * lifecycle order.
 */
package sg.torrodex.app.purchaseHistory.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ids.NavigationActionItem
import app.home.ScreenTracker
import app.util.AppUtils
import app.ui.binding.PurchaseHistoryIneligibleToReturnBinding
import sg.torrodex.app.R

class IneligibleToReturnFragment : Fragment() {
    /**
     * Holds the inflated layout; it is set in onCreateView and afterwards read only through safe
     * calls.
     */
    private var binding: PurchaseHistoryIneligibleToReturnBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PurchaseHistoryIneligibleToReturnBinding.inflate(layoutInflater)
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureToolbar()

        // The page opens only while the fragment is attached, since context is null otherwise and
        // the let then skips the call.
        binding?.btnContactUs?.setOnClickListener { view ->
            context?.let {
                val uriString = getString(R.string.app_weblink_customer_service)
                val label = getString(R.string.app_customer_service_label)
                AppUtils.openWebPage(uriString, label, it, "VIEW_CUSTOMER_SERVICE")
            }
        }
    }

    private fun configureToolbar() {
        // Whoever handles UPDATE_TOOLBAR reads these keys: show the toolbar with an empty title,
        // and hide the back button, the cart and the bottom bar.
        val bundle = Bundle()
        bundle.putInt("toolbarVisibility", View.VISIBLE)
        bundle.putInt("backVisibility", View.GONE)
        bundle.putInt("cartVisibility", View.GONE)
        bundle.putString("toolbarTitle", "")
        bundle.putInt("bottomBarVisibility", View.GONE)
        // Puts a close icon, tinted by the theme attribute, in place of back; its action id leads
        // back to the order history detail.
        bundle.putParcelable(
            "customActionItem", NavigationActionItem(
                R.drawable.ic_vtmn_close,
                R.attr.vtmnContentColorPrimary,
                R.id.action_back_to_history_detail
            )
        )
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
    }
}
