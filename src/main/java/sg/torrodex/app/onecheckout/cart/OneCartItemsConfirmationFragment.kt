/*
 * Bottom sheet that shows a checkout response's order items, split into store-stock and
 * delivery-stock lists by ScanAndPayAdapter. The response arrives in arguments and goes back to
 * the caller as a fragment result once confirmed. Close pops the back stack and sends no result.
 */
package sg.torrodex.app.onecheckout.cart

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.cart.ui.ScanAndPayAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.binding.OneCartItemsConfirmationBinding
import navigation.ext.findNavController
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.NewCheckoutResponse
import app.util.BaseBottomSheetFragment

class OneCartItemsConfirmationFragment : BaseBottomSheetFragment() {
    private var binding: OneCartItemsConfirmationBinding? = null
    private var adapter: ScanAndPayAdapter? = null

    private fun onBackClicked(v: View?) {
        findNavController().popBackStack()
    }

    private fun onConfirmClicked(checkoutRes: NewCheckoutResponse?, v: View?) {
       // Overwrites the order items with the adapter's current items. If the response or its order
       // is null, nothing is assigned, yet the result is still sent carrying that response.
       checkoutRes?.order?.items = adapter?.getAllItems()
        this@OneCartItemsConfirmationFragment.setFragmentResult(
            "TAG_ONE_CART_CONFIRMATION_TO_CART",
            bundleOf(
                Pair(
                    "TAG_ONE_CART_CHECKOUT_CONFIRMATION",
                    checkoutRes
                )
            )
        )
        dialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OneCartItemsConfirmationBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // With no dialog yet, the sizing below is skipped.
        val dialog: Dialog = dialog ?: return
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behaviour = BottomSheetBehavior.from(bottomSheet)
        val height: Int = getResources().getDisplayMetrics().heightPixels
        // The division runs first, on integers: a height of 2340 gives 23 * 85 = 1955 rather than
        // 1989.
        val maxheight = (height / 100) * 85
        bottomSheet.layoutParams.height = maxheight
        // Setting the peek height to the full height makes the sheet open fully expanded at that
        // size.
        behaviour.peekHeight = maxheight
        view?.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checkoutRes = arguments?.getParcelable<NewCheckoutResponse>("TAG_ONE_CART_CHECKOUT_RES")
        binding?.closeButton?.setOnClickListener { v -> onBackClicked(v) }
        binding?.continueShoppingButton?.setOnClickListener { v -> onConfirmClicked(checkoutRes, v) }
        binding?.scanPayList?.apply {
            // Inside apply, adapter names the list's own adapter; the next line copies it into the
            // field that onConfirmClicked and setData use.
            adapter = ScanAndPayAdapter()
            this@OneCartItemsConfirmationFragment.adapter = adapter as ScanAndPayAdapter
        }
        val items = checkoutRes?.order?.items
        if (items != null) {
            // An item with both flags appears in both lists, and one with neither is left out.
            // Null items leave the adapter without data.
            adapter?.setData(items.filter { it.hasStoreStock }.toMutableList(), items.filter { it.hasDeliveryStock }.toMutableList())
        }
    }
}
