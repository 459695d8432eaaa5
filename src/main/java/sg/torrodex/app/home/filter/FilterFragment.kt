/*
 * Shows a two-pane facet filter, with facet names in one list and the values of the selected name
 * in the other. Both adapters are created in onAttach and bound to their RecyclerViews in
 * onViewCreated. Picking a name fills the value list from the presenter and marks that name as
 * current, while picking a value toggles it in the presenter. On view creation, the query and
 * optional category from the arguments go to the presenter, which refreshes filters from the
 * injected AlgoliaSearchManager. Apply, reset and clear go through the presenter, and back and
 * apply are also posted to ScreenTracker.
 */
package sg.torrodex.app.home.filter

import app.home.ScreenTracker
import algolia.AlgoliaSearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationType
import animations.ScaleAnimation
import app.ids.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import app.facet.FacetFilterPresenter
import app.facet.FacetNameAdapter
import app.facet.FacetValueAdapter
import app.facet.FacetView
import javax.inject.Inject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.dto.FacetValue
import sg.torrodex.app.common.data.dto.search.QuerySearch
import app.util.AppUtils

class FilterFragment : BaseFragment<FacetFilterPresenter>(),
        FacetView,
        FacetNameAdapter.FacetNameSelectedListener,
        FacetValueAdapter.FacetValueSelectedListener {

    /**
     * Null until onAttach runs; the fragment is the selection listener for both adapters.
     */
    private var facetAdapter: FacetNameAdapter? = null
    private var valueAdapter: FacetValueAdapter? = null
    /**
     * Set by injection and returned by getFacetState, which passes it to every
     * updateAlgoliaFilters call here; it stays null if injection has not run.
     */
    private var filterParams: AlgoliaSearchManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Built on attach so both adapters already exist when onViewCreated binds them to their
        // RecyclerViews.
        facetAdapter = FacetNameAdapter(context, this)
        valueAdapter = FacetValueAdapter(context, this)
    }

    @Suppress("unused")
    @Inject
    fun setFilterParams(params: AlgoliaSearchManager) {
        this.filterParams = params
    }

    override fun getFacetState(): AlgoliaSearchManager? {
        return filterParams
    }

    override fun showFacetNames(facetNames: ArrayList<FacetName>) {
        // Facet names arriving means there is something to filter, so the empty-result panel that
        // onReset shows is hidden again.
        if (view?.findViewById<LinearLayout>(R.id.no_result_container)?.visibility == View.VISIBLE) {
            view?.findViewById<LinearLayout>(R.id.no_result_container)?.visibility = View.GONE
        }
        facetAdapter?.setFacetNames(facetNames)
    }

    override fun onFacetNameSelected(name: FacetName) {
        name?.let {
            // The value list is filled before the name is stored as current; without a presenter
            // it falls back to an empty list, which clears the value pane.
            valueAdapter?.setFacetValues(presenter?.getSortedFacetValues(name)
                    ?: emptyList())
            presenter?.setCurrentFacetName(name)
        }
    }

    override fun onFacetValueSelected(value: FacetValue) {
        presenter?.toggleFacetValue(value)
    }

    override fun onReset() {
        // When the fragment is detached, none of the empty-result UI is touched.
        if (context == null) {
            return
        }

        // empty_label
        view?.findViewById<AppCompatTextView>(R.id.empty_label)
            ?.setText(R.string.app_no_result_filter_msg_label)
        view?.findViewById<Button>(R.id.clear_button)?.setText(R.string.app_clear_label)
        // empty_result_animation
        view?.findViewById<LottieAnimationView>(R.id.empty_result_animation)?.setAnimation("404_not_found.json")
        // empty_result_animation
        view?.findViewById<LottieAnimationView>(R.id.empty_result_animation)?.playAnimation()
        // no_result_container
        view?.findViewById<LinearLayout>(R.id.no_result_container)?.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Nothing is bound when the fragment is detached, so both lists keep no adapter.
        if (context == null) {
            return
        }

        //filter_facet_value_recycler_pager
        requireView().findViewById<RecyclerView>(R.id.filter_facet_value_recycler_pager)
            ?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.filter_facet_value_recycler_pager)
            ?.setAdapter(valueAdapter)

        //filter_facet_name_recycler
        requireView().findViewById<RecyclerView>(R.id.filter_facet_name_recycler)
            ?.setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.filter_facet_name_recycler)
            ?.setAdapter(facetAdapter)

        (arguments ?: Bundle()).let {
            val querySearch = it.getParcelable<QuerySearch>("extra_query_search")
            // The category is set only when the key exists; its stored value may still be null.
            if (it.containsKey("extra_cat_id"))
                presenter?.setCategoryId(it.getString("extra_cat_id"))

            // The filter request runs only when a query was passed; without network the
            // no-internet view is shown instead and the lists stay empty.
            querySearch?.let {
                presenter?.setQuerySearch(it)

                if (isNetworkAvailable()) {
                    presenter?.updateAlgoliaFilters(getFacetState())
                } else {
                    showNoInternet()
                }
            }
        }

        //backIcon
        requireView().findViewById<AppCompatImageView>(R.id.backIcon)
            ?.setOnClickListener { onBackClick(it) }
        //apply_label
        requireView().findViewById<AppCompatTextView>(R.id.apply_label)
            ?.setOnClickListener { onApplyClick(it) }
        //reset
        requireView().findViewById<AppCompatTextView>(R.id.reset_label)
            ?.setOnClickListener { onResetClick(it) }
        //clear_button
        requireView().findViewById<Button>(R.id.clear_button)
            ?.setOnClickListener { onClearButtonClick(it) }
        AppUtils.hideKeyboard(context, view)

        // The slide starts one eighth of the screen height below its place and moves to 0; on a
        // 2400 px tall screen that is 2400 / 8 = 300 px, played alongside a fade from 0 to 1
        // alpha.
        val slideUp = ScaleAnimation(
            AnimationType.TRANSLATEY,
            15.0,
            5.0,
            (resources.displayMetrics.heightPixels / 8).toFloat(),
            0.0f
        )
        val fadeIn = ScaleAnimation(AnimationType.ALPHA, 10.0, 5.0, 0.0f, 1.0f)
        // Both delays are 0, so the slide and the fade start together.
        fadeIn.delay = 0
        slideUp.delay = 0
        fadeIn.start(view)
        slideUp.start(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is attached before the view exists, so it is ready when onViewCreated
        // calls setQuerySearch and updateAlgoliaFilters.
        presenter?.attach()

        val view = inflater.inflate(R.layout.fragment_filter, container, false)

        // hide cart, bottom bar and toolbar while filtering
        val bundle = Bundle()
        bundle.putInt("cartVisibility", GONE)
        bundle.putInt("bottomBarVisibility", GONE)
        bundle.putInt("toolbarVisibility", GONE)
        // Posted on every view creation, before the layout is returned.
        ScreenTracker.getInstance()
            .post(ScreenTracker.TrackingEvent("UPDATE_TOOLBAR", bundle))
        return view
    }

    override fun onStop() {
        super.onStop()
        // Each time the fragment stops, the name list is moved back to its first item.
        facetAdapter?.selectFirstItem()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // <editor-fold desc="Button Listeners">
    private fun onBackClick(view: View) {
        ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_BACK", null))
    }

    private fun onApplyClick(view: View) {
        presenter?.applySelectedFilters()
        ScreenTracker.getInstance()
            .post(ScreenTracker.TrackingEvent("FILTER_APPLIED", null))
    }

    private fun onResetClick(view: View) {
        // Reset makes a request only when filters are selected, and unlike clear it does not check
        // the network first.
        if (presenter?.getSelectedFilters()?.isNotEmpty() == true) {
            presenter?.resetSelection()
            presenter?.updateAlgoliaFilters(getFacetState())
        }
    }

    private fun onClearButtonClick(view: View) {
        // Clear is refused with the no-internet view while offline, so the selection stays
        // unchanged.
        if (!isNetworkAvailable()) {
            showNoInternet()
            return
        }

        presenter?.resetSelection()
        presenter?.updateAlgoliaFilters(getFacetState())
    }
    // </editor-fold>
}
