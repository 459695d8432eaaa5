/*
 * Shows a bottom sheet listing the stores that stock one article. onViewCreated reads the article
 * from the arguments and asks the presenter for its availability. Results come back through
 * showStores, which passes the stores with the article's size, and showAvailabilities, which
 * passes the zone ids of the matching option. Both feed the same adapter.
 */
package sg.torrodex.app.home.productDetails

import base.BaseBottomSheetDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.cart.OneFFAvailabilityResponse
import sg.torrodex.app.common.data.dto.decashop.ArticleNew
import sg.torrodex.app.common.data.entity.StoreNew

class StoreAvailabilityFragment : BaseBottomSheetDialogFragment<ProductAvailabilityPresenter>(), StoreAvailabilityView {

    private var selectedArticle: ArticleNew? = null
    /**
     * Once created, the adapter is kept if onViewCreated runs again, so stores and zone ids
     * already given to it stay.
     */
    lateinit var storeAvailabilityAdapter: StoreAvailabilityAdapter

    override fun showStores(stores: List<StoreNew>) {
        storeAvailabilityAdapter.updateStores(stores, selectedArticle?.itemSize)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_store_availability_new, container, false)
        presenter?.attach()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an article nothing is fetched, and showStores passes a null size.
        selectedArticle = arguments?.getParcelable("EXTRA_ARTICLE_NEW")
        selectedArticle?.let {
            presenter?.fetchAvailability(it)
        }

        if (!::storeAvailabilityAdapter.isInitialized) {
            // store clicks are ignored in this list
            storeAvailabilityAdapter = StoreAvailabilityAdapter { }
        }

        requireView().findViewById<AppCompatImageView>(R.id.imgCloseBottomSheet).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewStoreAvailabilities).apply {
            adapter = storeAvailabilityAdapter
            if (itemDecorationCount == 0) addItemDecoration(StoreAvailabilityAdapter.StoreItemDecoration())
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvStoreAvailabilitiesTitle).text =
            getString(R.string.app_store_availibility_label)

        super.onViewCreated(view, savedInstanceState)
    }

    override fun showAvailabilities(availabilities: List<OneFFAvailabilityResponse>) {
        // If no option matches the article, or no article was given, the adapter's zone ids stay
        // as they were.
        val selectedOption = selectedArticle?.let {
            ViewUtils.findAvailabilityOption(availabilities, it)
        }

        selectedOption?.let {
            storeAvailabilityAdapter.updateZoneIds(it.zoneIds)
        }
    }

    override fun setAvailabilityLoading(active: Boolean) {
        // This uses the nullable view, so a call that arrives after the view is gone changes
        // nothing.
        view?.findViewById<LottieAnimationView>(R.id.lottiePlaceholderView)?.apply {
            visibility = if (active) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    companion object {
        /**
         * The article is stored as a parcelable under the same key that onViewCreated reads back.
         */
        fun newInstance(articleNew: ArticleNew, isNewPDP: Boolean) = StoreAvailabilityFragment().apply {
            arguments = Bundle().apply {
                putParcelable("EXTRA_ARTICLE_NEW", articleNew)
                putBoolean("EXTRA_IS_NEW_PDP", isNewPDP)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
