/*
 * Displays a seller's sales conditions in six titled sections, hiding each section whose text is
 * empty. The binding exists from onCreateView until onDestroyView. onViewCreated requests the
 * conditions for EXTRA_SELLER_ID, and the presenter answers through setLoading and
 * showSalesConditions. Both callbacks do nothing once the binding has been cleared, so a late
 * answer after the view is destroyed is dropped.
 */
package sg.torrodex.app.home.seller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ids.BaseFragment
import app.ui.binding.FragmentSellerTermsBinding
import navigation.ext.findNavController
import seller.SalesConditionsPresenter
import seller.SalesConditionsUiState
import seller.SalesConditionsView
import sg.torrodex.app.R

class SellerTermsFragment : BaseFragment<SalesConditionsPresenter>(), SalesConditionsView {
	/**
	 * Non-null only between onCreateView and onDestroyView; the !! uses in onCreateView rely on
	 * the assignment just made there.
	 */
	private var binding: FragmentSellerTermsBinding? = null

	override fun setLoading(active: Boolean) {
		binding?.let {
			it.loader.visibility = if (active) View.VISIBLE else View.GONE
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = FragmentSellerTermsBinding.inflate(inflater, container, false)
		binding!!.toolbar.let { toolbarLayout ->
			toolbarLayout.setTitle(getString(R.string.app_delivery_arrangements_refund_policy_label))
			// The toolbar's back button pops the navigation stack instead of finishing the host.
			toolbarLayout.setOnBackButtonClick {
				findNavController().navigateUp()
			}
		}
		// Attached before onViewCreated issues loadSalesConditions.
		presenter?.attach()
		return binding!!.root
	}

	override fun onDestroyView() {
		// Cleared before super so the destroyed view hierarchy is not held by the fragment.
		binding = null
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val sellerId = arguments?.getString("EXTRA_SELLER_ID")
		// With no seller id no request is made, and the sections keep their layout defaults.
		if (sellerId != null) {
			presenter?.loadSalesConditions(sellerId)
		}
		super.onViewCreated(view, savedInstanceState)
	}

	override fun showSalesConditions(conditions: SalesConditionsUiState) {
		// Every section follows the same rule: title and text are shown together only when the
		// string is non-empty, and the text is assigned even when hidden.
		binding?.let { binding ->
			// Guarantee details
			val guaranteeModality = conditions.guaranteeModality
			// isNotEmpty counts whitespace, so a value of " " still shows the guarantee section
			// with blank text.
			val hasItem = guaranteeModality.isNotEmpty()
			binding.guaranteeTermsTitle.visibility = if (hasItem) View.VISIBLE else View.GONE
			binding.guaranteeTermsText.visibility = if (hasItem) View.VISIBLE else View.GONE
			binding.guaranteeTermsText.text = guaranteeModality

			// Return policy details
			val returnModality = conditions.returnModality
			val hasReturnItem = returnModality.isNotEmpty()
			binding.returnPolicyTitle.visibility = if (hasReturnItem) View.VISIBLE else View.GONE
			binding.returnPolicyText.visibility = if (hasReturnItem) View.VISIBLE else View.GONE
			binding.returnPolicyText.text = returnModality

			// Refund policy details
			val refundModality = conditions.refundModality
			val hasRefundItem = refundModality.isNotEmpty()
			binding.refundPolicyTitle.visibility = if (hasRefundItem) View.VISIBLE else View.GONE
			binding.refundPolicyText.visibility = if (hasRefundItem) View.VISIBLE else View.GONE
			binding.refundPolicyText.text = refundModality

			// Return fees details
			val returnFees = conditions.returnFees
			val hasReturnFeesItem = returnFees.isNotEmpty()
			binding.returnFeesTitle.visibility = if (hasReturnFeesItem) View.VISIBLE else View.GONE
			binding.returnFeesText.visibility = if (hasReturnFeesItem) View.VISIBLE else View.GONE
			binding.returnFeesText.text = returnFees

			// Delivery information details
			val carriersDeliveryTimes = conditions.carriersDeliveryTimes
			val hasDeliveryInfoItem = carriersDeliveryTimes.isNotEmpty()
			binding.deliveryInformationTitle.visibility = if (hasDeliveryInfoItem) View.VISIBLE else View.GONE
			binding.deliveryInformationText.visibility = if (hasDeliveryInfoItem) View.VISIBLE else View.GONE
			binding.deliveryInformationText.text = carriersDeliveryTimes

			// Return period details
			val returnDelay = conditions.returnDelay
			// An empty returnDelay hides the return period section, the same as the other five
			// sections.
			val hasReturnPeriodItem = returnDelay.isNotEmpty()
			binding.returnPeriodTitle.visibility = if (hasReturnPeriodItem) View.VISIBLE else View.GONE
			binding.returnPeriodText.visibility = if (hasReturnPeriodItem) View.VISIBLE else View.GONE
			binding.returnPeriodText.text = returnDelay
		}
	}
}
