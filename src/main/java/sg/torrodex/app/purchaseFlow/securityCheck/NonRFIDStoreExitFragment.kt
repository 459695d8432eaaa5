package sg.torrodex.app.purchaseFlow.securityCheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import navigation.ext.findNavController
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import app.base.NonRfidStoreExitPresenter
import app.base.NonRfidStoreExitView
import sg.torrodex.app.R

/**
 * Shown after checkout in a non-RFID store. Both system back and toolbar navigation pop past the
 * cart instead of returning to the previous screen.
 */
internal class NonRFIDStoreExitFragment :
    BaseFragment<NonRfidStoreExitPresenter>(), NonRfidStoreExitView {

    private var orderId: String? = null

    /**
     * Handles the click event for the Complete button.
     *
     * Navigates to the order completed screen while:
     * * Passing the order id.
     * * Passing the IS_IN_NON_RFID_STORE flag as true to indicate that the order was completed in a Non-RFID store.
     * * Passing the ONE_PAY_CHECKOUT_ID argument along to the order completed screen.
     *
     * */
    private fun onCompleteClick() {
        val navController = findNavController()

        val orderCompletedBundle = Bundle().apply {
            putString("extra_order_id", orderId)

            // A missing checkout id is forwarded as "". With no arguments at all, null is stored.
            putString(
                "ONE_PAY_CHECKOUT_ID",
                arguments?.getString("ONE_PAY_CHECKOUT_ID", "")
            )

            putBoolean("IS_IN_NON_RFID_STORE", true) // pass flag to indicate if non RFID store or not

            putBoolean("IS_TAKE_AWAY_AVAILABLE", true)
        }

        navController.navigate(
            R.id.action_oneCheckoutNonRFIDStoreExitFragment_to_orderCompletedNewFragment,
            orderCompletedBundle
        )
    }

    /**
     * Sets up the toolbar for the [NonRFIDStoreExitFragment].
     *
     * This method configures the toolbar by setting its click events.
     * Currently, it sets up the navigation click listener to pop the back stack
     * up to and including the cart.
     */
    private fun setupToolbar(isSecurityCheckCompleted: Boolean) {
        val toolbar = requireView().findViewById<Toolbar>(ResourceIds.toolbar)

        toolbar.setNavigationOnClickListener { navigateToCart() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add a custom OnBackPressedCallback to the Activity's OnBackPressedDispatcher.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) { // 'true' enables the callback
            override fun handleOnBackPressed() {
                navigateToCart()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_non_rfid_store_exit,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order id is mandatory. It is read before the button is wired, so every completion
        // click carries it.
        orderId = arguments?.getString("extra_order_id")
            ?: throw IllegalArgumentException("No order id found")

        // Setup toolbar with back navigation & click events
        setupToolbar(false)

        // Setup complete button
        val btnContinueShopping = requireView().findViewById<Button>(ResourceIds.completeButton)
        btnContinueShopping.setOnClickListener { onCompleteClick() }

        super.onViewCreated(view, savedInstanceState)
    }

    private fun navigateToCart() {
        val navController = findNavController()
        // Inclusive, so the cart itself is removed too. If the cart is not on the back stack,
        // nothing is popped.
        navController.popBackStack(R.id.oneCartFragment, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
