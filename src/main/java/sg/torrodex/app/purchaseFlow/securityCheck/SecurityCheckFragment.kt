/*
 * Shows the security check step for an order and sends the user on to order completion, either
 * after a QR scan or after skipping. The order id comes from the fragment arguments, and the
 * presenter loads the screen content. A scan happens on a separate screen, which reports success
 * back through a fragment result. This fragment then asks the presenter to submit that order id,
 * and the presenter's showSuccess call switches the layout to its completed state. Both the system
 * back action and the toolbar arrow pop the back stack to the cart.
 */
package sg.torrodex.app.purchaseFlow.securityCheck

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import navigation.ext.findNavController
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import app.purchase.PurchaseActions
import app.purchase.SecurityCheckPresenter
import app.util.appendSquareImageParams
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import sg.torrodex.app.R

class SecurityCheckFragment : BaseFragment<SecurityCheckPresenter>(), PurchaseActions {
    /**
     * Set only in onViewCreated from the "extra_order_id" argument, then read by the scan-result
     * listener and by both bundles sent to order completion.
     */
    var orderId: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with this fragment as its lifecycle owner, so it handles back
        // only while the fragment is started and goes away with it.
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateToCart()
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_security_check,
            container,
            false
        )
    }

    @Suppress("MaxLineLength")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The screen cannot work without an order id, so a missing argument throws before any
        // click or result listener is registered.
        arguments?.getString("extra_order_id")?.let {
            orderId = it
        } ?: throw IllegalArgumentException("No order id found")
        setupToolbarNavigation(isSecurityCheckCompleted = false)
        // The presenter is nullable, so a null presenter skips the load; results come back through
        // showImage, setLoading and showSuccess below.
        presenter?.loadSecurityCheck()
        requireView().findViewById<Button>(ResourceIds.btnSecurityCheckScanQrCode).setOnClickListener {
            openScanQrCode(it)
        }
        requireView().findViewById<Button>(ResourceIds.btnSecurityCheckSkip).setOnClickListener {
            showSkipDialog(it)
        }
        requireView().findViewById<Button>(ResourceIds.btnGoToQrCode).setOnClickListener {
            onAlreadyCompletedClick(it)
        }

        // The scan screen reports a successful scan back through this fragment result
        setFragmentResultListener("REQUEST_SCAN_OR_CODE") { requestKey, bundle ->
            if (requestKey == "REQUEST_SCAN_OR_CODE" &&
                bundle.containsKey("EXTRA_SCAN_SUCCESS") &&
                bundle.getBoolean("EXTRA_SCAN_SUCCESS", false)
            ) {
                // The non-null assertion depends on orderId having been assigned at the top of
                // onViewCreated, before this listener exists.
                presenter?.submitScanResult(orderId!!)
            }
        }
        // The base class's onViewCreated runs only after the arguments, listeners and first load
        // are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    @Suppress("MaxLineLength")
    private fun openScanQrCode(it: View) {
        val data = Bundle()
        // Marks the navigation so the scan screen can tell it was opened from this step.
        data.putBoolean("IS_FROM_SECURITY_CHECK", true)
        findNavController().navigate(
            R.id.action_securityCheckFragment_to_scanQrCodeFragment,
            data
        )
    }

    private fun showSkipDialog(view: View) {
        val builder =
            AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.app_warning_label))
        builder.setMessage(getString(R.string.app_security_check_note_label))
        // Not cancelable, so the dialog closes only through Skip or Cancel.
        builder.setCancelable(false)
        builder.setPositiveButton(
            getString(R.string.app_skip_label),
            ::onSkipConfirmed
        )
            .setNegativeButton(
                getString(R.string.app_cancel_label),
                ::dismissDialog
            )

        builder.create().show()
    }

    @Suppress("MaxLineLength")
    private fun onSkipConfirmed(
        dialog: DialogInterface,
        i: Int
    ) {
        dialog.dismiss()
        val data = Bundle()
        data.putString("extra_order_id", orderId)
        // The checkout id is forwarded from this fragment's own arguments: an empty string if the
        // key is absent, or null if there are no arguments at all.
        data.putString(
            "ONE_PAY_CHECKOUT_ID",
            arguments?.getString("ONE_PAY_CHECKOUT_ID", "")
        )
        data.putBoolean("IS_TAKE_AWAY_AVAILABLE", true)
        navigateToOrderCompleted(data)
    }

    @Suppress("UnusedVariable")
    private fun dismissDialog(
        dialog: DialogInterface,
        i: Int
    ) {
        dialog.dismiss()
    }

    @Suppress("MaxLineLength")
    private fun onAlreadyCompletedClick(view: View) {
        val data = Bundle()
        data.putString("extra_order_id", orderId)
        data.putString(
            "ONE_PAY_CHECKOUT_ID",
            arguments?.getString("ONE_PAY_CHECKOUT_ID", "")
        )
        // Same bundle as the skip path, plus a flag saying the check was already completed;
        // showSuccessState is what makes this button visible.
        data.putBoolean("IS_SECURITY_CHECK_ALREADY_COMPLETED", true)
        data.putBoolean("IS_TAKE_AWAY_AVAILABLE", true)
        navigateToOrderCompleted(data)
    }

    private fun navigateToOrderCompleted(data: Bundle) {
        findNavController().navigate(
            R.id.action_securityCheckFragment_to_orderCompletedNewFragment,
            data
        )
    }

    private fun navigateToCart() {
        // Inclusive is true, so the cart destination itself is popped along with everything above
        // it.
        findNavController().popBackStack(
            R.id.oneCartFragment,
            true
        )
    }

    private fun setupToolbarNavigation(isSecurityCheckCompleted: Boolean) {
        requireView().findViewById<Toolbar>(ResourceIds.toolbar).setNavigationOnClickListener { it ->
            onToolbarNavigate(it)
        }
    }

    private fun onToolbarNavigate(it: View) {
        navigateToCart()
    }

    /**
     * Reached through showSuccess: hides the scan prompt and the action group, swaps the icon to
     * the success image and reveals the button that continues to order completion.
     */
    private fun showSuccessState() {
        setupToolbarNavigation(isSecurityCheckCompleted = true)
        requireView().findViewById<AppCompatTextView>(ResourceIds.tvScanQRCode).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(ResourceIds.ivSecurityCheckIcon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_security_check_success))
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.lvSecurityCheck).visibility = View.GONE
        requireView().findViewById<Button>(ResourceIds.btnGoToQrCode).visibility = View.VISIBLE
    }

    override fun showImage(image: String?) {
        // The URL goes through appendSquareImageParams before loading into the same icon view that
        // showSuccessState later replaces.
        Glide.with(requireContext()).load(image?.appendSquareImageParams()).into(
            requireView().findViewById<AppCompatImageView>(ResourceIds.ivSecurityCheckIcon)
        )
    }

    override fun setLoading(active: Boolean) {
        // Toggles the progress animation between visible and gone; it is not hidden anywhere else
        // in this fragment.
        requireView().findViewById<LottieAnimationView>(ResourceIds.lavPurchaseProgress)
            .visibility = if (active) View.VISIBLE else View.GONE
    }

    override fun showSuccess() {
        showSuccessState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
