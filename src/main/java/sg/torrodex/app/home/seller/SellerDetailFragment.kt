/*
 * Shows one seller's details and lets the user open that seller's terms. onViewCreated asks the
 * presenter to load the seller named by the EXTRA_SELLER_ID argument, and the presenter answers
 * through setLoading and showSeller. The `source` value decides whether toolbar updates and the
 * terms navigation request are posted to PurchaseFlowEventBus or to ScreenTracker.
 */
package sg.torrodex.app.home.seller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.checkout.PurchaseFlowEventBus
import app.home.ScreenTracker
import app.ids.BaseFragment
import sg.torrodex.app.R.id as ResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import seller.SellerPresenter
import seller.SellerView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.seller.SellerInformation

class SellerDetailFragment : BaseFragment<SellerPresenter>(), SellerView {
	companion object {
	}
	/**
	 * Stays null until showSeller reads the argument; a terms click before then posts a null
	 * source and takes the ScreenTracker branch.
	 */
	private var source: String? = null
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_seller_detail, container, false)
		// Attached here so the presenter is ready before onViewCreated calls loadSeller.
		presenter?.attach()
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val sellerId = arguments?.getString("EXTRA_SELLER_ID")
		// Without a seller id nothing is loaded, so the seller group keeps its layout visibility.
		if (sellerId != null) {
			presenter?.loadSeller(sellerId)
		}

		// The map image only ever shows a fixed placeholder drawable; let skips the load if the
		// view is absent.
		val imgAddress = requireView().findViewById<AppCompatImageView>(ResourceIds.SELLER_MAP)
		imgAddress?.let {
			Glide.with(it.context)
				.load(R.drawable.seller_detail_place_holder)
				.into(imgAddress)
		}

		requireView().findViewById<AppCompatTextView>(ResourceIds.SELLER_TERMS).setOnClickListener {

			// The receiver gets the source, the same seller id and the navigation action id to use
			// for the terms screen.
			val newBundle = bundleOf().apply {
				putString("source",source)
				putString("EXTRA_SELLER_ID", arguments?.getString("EXTRA_SELLER_ID"))
				putInt("EXTRA_ACTION_ID", R.id.action_sellerDetailFragment_to_sellerTermsFragment)
			}
			if (source == "PurchaseFlowActivity") {
				PurchaseFlowEventBus.getInstance().post(
					PurchaseFlowEventBus.CartEvent("NAVIGATE_TO_SELLER_TERMS", newBundle))
			} else {
				ScreenTracker.getInstance().post(
					ScreenTracker.TrackingEvent("NAVIGATE_TO_SELLER_TERMS", newBundle))

			}
		}

		super.onViewCreated(view, savedInstanceState)
	}

	override fun setLoading(active: Boolean) {
		if (active) {
			requireView().findViewById<LottieAnimationView>(ResourceIds.CONTENT_LOADER).visibility =
				View.VISIBLE

		} else {
			requireView().findViewById<LottieAnimationView>(ResourceIds.CONTENT_LOADER).visibility =
				View.GONE
		}
	}


	override fun showSeller(sellerDetail: SellerInformation) {
        // Falls back to "HomeActivity" when the argument is missing or stored as null.
        source = arguments?.getString("source","HomeActivity") ?: "HomeActivity"

		val bundle = Bundle().apply {
			// This key carries a drawable resource id rather than a View visibility constant.
			putInt("toolbarVisibility", R.drawable.ic_back_arrow_primary)
			putString("toolbarTitle", sellerDetail.legalName)
		}
        // The purchase-flow toolbar only gets cart visibility, while the other route also hides
        // the bottom bar.
        if (source == "PurchaseFlowActivity") {
			bundle.putInt("cartVisibility", View.VISIBLE)
            PurchaseFlowEventBus.getInstance().post(PurchaseFlowEventBus.CartEvent("update_toolbar", bundle))
        } else {
			bundle.putInt("bottomBarVisibility", View.GONE)
			bundle.putInt("cartVisibility",View.VISIBLE)
			ScreenTracker.getInstance().post(
				ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle)
			)
        }
		requireView().findViewById<AppCompatTextView>(ResourceIds.SELLER_TITLE).text =
			sellerDetail.legalName
		// The seller group is revealed only once data has arrived.
		requireView().findViewById<ConstraintLayout>(ResourceIds.GROUP_SELLER).setVisibility(View.VISIBLE)
		requireView().findViewById<AppCompatTextView>(ResourceIds.SELLER_NAME).text =
			sellerDetail.legalName
		requireView().findViewById<AppCompatTextView>(ResourceIds.SELLER_VAT).text =
			sellerDetail.vatId
		// A null address leaves the field with null text.
		requireView().findViewById<AppCompatTextView>(ResourceIds.SELLER_ADDRESS).text =
			sellerDetail.sellerAddress?.formatAddress()

	}
}
