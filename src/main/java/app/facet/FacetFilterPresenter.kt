/*
 * Holds the facet filter state for a search screen and turns it into Algolia facet queries.
 * setQuerySearch has to run first, because querySearch is lateinit and is read by facetNames,
 * updateAlgoliaFilters and parseFacets. updateAlgoliaFilters builds the pagination query from the
 * query text, the facet names, the category id and selectedFilters. It fetches facet counts on the
 * io scheduler and parses them on the ui scheduler into facetsByName, and onFacetsLoaded then
 * sends the non-empty names to the view. toggleFacetValue edits selectedFilters for
 * currentFacetName and re-runs the query, and applySelectedFilters writes the map back into
 * querySearch.
 */
package app.facet

import io.reactivex.disposables.Disposable
import algolia.AlgoliaSearchManager
import app.base.BasePresenter
import app.log.capture
import app.util.AppUtils
import org.json.JSONObject
import com.algolia.search.saas.Query
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dto.FacetName
import sg.torrodex.app.common.data.dto.FacetValue
import sg.torrodex.app.common.data.dto.search.QuerySearch
import sg.torrodex.app.common.repo.ShopRepository
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber

class FacetFilterPresenter(view: FacetView?, private val schedulers: SchedulerProvider, dashboardRepository: ShopRepository?) : BasePresenter<FacetView,ShopRepository>(view,dashboardRepository) {
    /**
     * Reading this before setQuerySearch throws UninitializedPropertyAccessException.
     */
    private lateinit var querySearch: QuerySearch
    /**
     * The facet the user has open. toggleFacetValue does nothing while it is null, and parseFacets
     * may keep its old values when a response brings fewer.
     */
    private var currentFacetName: FacetName? = null



    private var categoryId: String? = null
    /**
     * Cleared and rebuilt on every response by parseFacets; onFacetsLoaded then drops names whose
     * value list is empty.
     */
    private val facetsByName = HashMap<FacetName, MutableList<FacetValue>>()
    /**
     * The user's chosen values per facet name. getSelectedFilters and applySelectedFilters hand
     * out this same instance.
     */
    private val selectedFilters = HashMap<FacetName, MutableList<FacetValue>>()

    /**
     * Only ever sets the flags to true, except the name's flag when no selection exists for it. A
     * name whose key is present with an empty list keeps its flag unchanged. Example: with colour
     * selected as [red, blue], the value blue gets isEnabled true and green is left as it was.
     */
    private fun updateFacetEnabled(facetName: FacetName, facetValue: FacetValue) {
        if (selectedFilters.isEmpty()) {
            facetName.isEnabled = false
            return
        }
        if (selectedFilters.containsKey(facetName)) {
            for (name in selectedFilters.keys) {
                if (name != facetName) {
                    continue
                }
                val selectedValues = selectedFilters[name]
                if (selectedValues == null || selectedValues.isEmpty()) {
                    continue
                }
                facetName.isEnabled = true
                selectedValues.indices.forEach { idx ->
                    val value = selectedValues[idx]
                    if (value == facetValue) {
                        facetValue.isEnabled = true
                    }
                }
            }
        } else {
            facetName.isEnabled = false
        }
    }

    /**
     * An empty facet list gives a zero-length array, so setFacets receives no varargs.
     */
    private val facetNames: Array<String?>
        get() {
            val fNames: MutableList<String> = ArrayList()
            for (fName in querySearch.facets) {
                fNames.add(fName.name)
            }
            return if (fNames.isEmpty()) arrayOfNulls(0) else fNames.toTypedArray()
        }

    /**
     * If "facets" is missing, getJSONObject throws a JSONException, which reaches setError and
     * reportError through the Single.
     */
    private fun parseFacetsResponse(json: JSONObject) {
        val facets = json.getJSONObject("facets")
        parseFacets(facets)
    }

    /**
     * The Rx callback arguments are ignored; only the state change matters.
     */
    private fun setLoading(disposable: Disposable) {
        setRequestState(BasePresenter.RequestState.LOADING)
    }

    private fun setComplete(unit: Unit) {
        setRequestState(BasePresenter.RequestState.COMPLETE)
    }

    private fun setError(e: Throwable) {
        setRequestState(BasePresenter.RequestState.ERROR)
    }

    private fun onFacetsLoaded(unit: Unit) {
        // An empty response resets the view instead of showing names.
        if (facetsByName.isEmpty()) {
            view?.onReset()
            return
        }
        // facet names without any value are dropped
        val keys = facetsByName.entries
                .map { it -> Pair(it.key, it.value) }
                .filter { it -> it.second.isEmpty() }
                .map { it ->
                    it.first
                }
        for (key in keys) {
            facetsByName.remove(key)
        }
        // The names are ordered by FacetName's natural ordering and copied, so the view's list
        // does not follow later changes to the map.
        val sortedNames = ArrayList(facetsByName.keys.sorted())
        view?.showFacetNames(sortedNames)
    }

    private fun reportError(e: Throwable) {
        Timber.e(e)
        capture(e)
    }

    /**
     * Example: upper bounds [50, 100] give three buckets. A price of 30 goes to bucket 0 with min
     * 0 and max 50, 75 goes to bucket 1 with min 50 and max 100, and 150 goes to the last bucket
     * with min 100 and max -1. Counts for the same bucket add up.
     */
    private fun buildPriceFacets(facetName: FacetName, json: JSONObject): MutableList<FacetValue> {
        val ranges = PriceRanges.upperBounds()
        // one bucket per upper bound plus one for prices above the last bound
        val groupedFacets = ArrayList<FacetValue>(ranges.size + 1)

        for (group in 0..ranges.size)
            groupedFacets.add(FacetValue("", 0).apply { setViewType(8) })
        // If a key fails Double.valueOf or getInt, the catch skips that key.
        for (key in json.keys()) {
            try {
                val price = java.lang.Double.valueOf(key)
                val count = json.getInt(key)

                for (range in ranges.indices) {
                    if (price <= ranges[range]) {
                        groupedFacets[range].count += count
                        groupedFacets[range].minPrice = if (range > 0) ranges[range - 1] else 0
                        groupedFacets[range].maxPrice = ranges[range]
                        break
                    } else if (range == ranges.lastIndex) {
                        groupedFacets.last().count += count
                        groupedFacets.last().minPrice = ranges[range]
                        groupedFacets.last().maxPrice = -1
                    }
                }
            } catch (e: Throwable) {
                // keys that are not prices are skipped
            }
        }
        // Removing empty buckets means list positions no longer line up with the ranges indices.
        groupedFacets.removeAll { it.count <= 0 }
        groupedFacets.forEach {
            updateFacetEnabled(facetName, it)
        }
        return groupedFacets
    }

    private fun parseFacets(facet: JSONObject?) {
        // Takes a copy of the open facet's current values before the map is cleared.
        val faceValues: MutableList<FacetValue> = ArrayList()
        currentFacetName?.let {
            val facetValues = facetsByName[it]
            if (facetValues != null) {
                faceValues.addAll(facetValues)
            }

        }
        facetsByName.clear()
        if (facet != null && facet.length() > 0) {
            val names = facet.keys()
            while (names.hasNext()) {
                val name = names.next()
                val values = facet.getJSONObject(name)
                // The FacetName key is taken from querySearch for this response key.
                val facetName = querySearch.copyFacetByName(name)
                var facetValues: MutableList<FacetValue> = ArrayList()
                if (name == "price") {
                    facetValues = buildPriceFacets(facetName, values)
                } else {
                    val valKeys = values.keys()
                    while (valKeys.hasNext()) {
                        val valKey = valKeys.next()
                        val count = values.getInt(valKey)
                        val faceValue = FacetValue(valKey, count)
                        updateFacetEnabled(facetName, faceValue)

                        // The view type is 7 for the colour names and 2 otherwise; the next lines
                        // override it with 9 for sticker and 31 for size.
                        faceValue.setViewType(if (name == "color" || name == "tes_color_en") 7 else 2)
                        faceValue.setViewType(if (name == "sticker") 9 else faceValue.viewType())
                        when (name){
                            "size" -> {
                                faceValue.setViewType(31)
                                // Size values containing "..", equal to "NO SIZE" in any case, or
                                // only "." after trimming are not listed. updateFacetEnabled has
                                // already run on them.
                                if (!faceValue.value.contains("..") && !faceValue.value.equals("NO SIZE", true)) {
                                if (faceValue.value.trim { it <= ' ' } != ".") {
                                    facetValues.add(faceValue)
                                }
                                }
                            }
                            else -> {
                                facetValues.add(faceValue)
                            }

                        }

                    }
                }
                // the selected facet keeps its previous values unless the response brings more
                if (currentFacetName != null && name.equals(currentFacetName!!.name, ignoreCase = true)) {
                    // Example: the open facet previously had 5 values. A response with 3 keeps the
                    // old 5, and one with 8 replaces them. If both are empty, the name is not
                    // stored at all.
                    if (faceValues.size < facetValues.size) {
                        facetsByName[facetName] = facetValues
                    } else {
                        if (faceValues.isNotEmpty()) {
                            // The kept values go in under the existing currentFacetName instance,
                            // not under the one copied from the response.
                            facetsByName[currentFacetName!!] = faceValues
                        }
                    }
                } else {
                    facetsByName[facetName] = facetValues
                }
            }
        }
    }


    /**
     * Emits the state into stateSubject on the ui scheduler, so callers on any thread can use it.
     */
    private fun setRequestState(requestState: BasePresenter.RequestState) {
        track(Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject) { e ->
                    reportErrorOnFailure(e)
                }
        )
    }

    private fun reportErrorOnFailure(e: Throwable) {
        Timber.e(e)
        capture(e)
    }

    private fun fetchFacetJson(manager: AlgoliaSearchManager, query: Query): JSONObject {
        return manager.searchFacets(query)
    }


    /**
     * With a null manager every step is skipped and no request is made.
     */
    fun updateAlgoliaFilters(algoliaManager: AlgoliaSearchManager?) {

        val paginationQuery = algoliaManager?.paginationQuery
        paginationQuery?.setQuery(querySearch.query)
        paginationQuery?.setFacets(*facetNames)
        // The map is copied into a new HashMap whose values are typed as List before it is turned
        // into a filter string.
        val filterStr = QuerySearch.getAlgoliaFilterString(HashMap<FacetName, List<FacetValue>>(selectedFilters))
        // Example: with categoryId "12" and an empty filter string, the filter is
        // "categoryIds:12". With filter string F, it is "categoryIds:12 AND F".
        if (categoryId.isNullOrEmpty()) {
            paginationQuery?.setFilters(filterStr)
        } else {
            if (filterStr.isEmpty()) {
                Timber.d("FILTER CATEGORY ID ONLY:->$categoryId")
                paginationQuery?.setFilters("categoryIds:$categoryId")
            } else {
                Timber.d("FILTER CATEGORY ID:->$categoryId")
                paginationQuery?.setFilters("categoryIds:$categoryId AND $filterStr")
            }
        }
        // The index is chosen from querySearch.relevance before the fetch runs.
        algoliaManager?.updateIndex(querySearch.relevance)
        paginationQuery?.let { query ->
            // Only the fetch runs on the io thread; the facet map is parsed on the ui thread that
            // reads it.
            track(Single.fromCallable {
                // Safe to assert non-null here, because paginationQuery could only be non-null if
                // algoliaManager was non-null.
                fetchFacetJson(algoliaManager!!, query)
            }
                    .observeOn(schedulers.ui())
                    .map { json -> parseFacetsResponse(json) }
                    .doOnSubscribe { d -> setLoading(d) }
                    .doOnSuccess { c -> setComplete(c) }
                    .doOnError { e -> setError(e) }
                    .subscribeOn(schedulers.io())
                    .subscribe({ onFacetsLoaded(it) }) { e -> reportError(e) })
        }
    }

    /**
     * Throws a NullPointerException if the name is not in facetsByName, for example after it was
     * pruned. The stored list is sorted in place, so its new order persists.
     */
    fun getSortedFacetValues(facetName: FacetName): MutableList<FacetValue> {
            val facetValues = facetsByName[facetName]!!

            if (facetName.name == "price") {
                return facetValues
            } else if (facetName.name == "size" || facetName.name == "rating") {
                // Size and rating are ordered by descending string order of value, for example "9"
                // before "10".
                facetValues.sortWith(Comparator { o1, o2 -> compareByValueDesc(o1, o2) })
            } else if (facetName.name == "color") {
                // Colour values are ordered by ascending count.
                facetValues.sortWith(Comparator { o1, o2 -> compareByCount(o1, o2) })
            } else {
                facetValues.sort()
            }
            return facetValues
    }

    private fun compareByValueDesc(f1: FacetValue, f2: FacetValue): Int {
        return f2.value.compareTo(f1.value)
    }

    private fun compareByCount(f1: FacetValue, f2: FacetValue): Int {
        return f1.count.compareTo(f2.count)
    }

    /**
     * value.isEnabled is read as the wanted state: true adds the value, and false or a null value
     * removes it from the open facet's list.
     */
    fun toggleFacetValue(value: FacetValue?) {
        if (showOfflineIfNeeded()){
            return
        }
        if (currentFacetName == null) {
            return
        }
        var enabledFacets: MutableList<FacetValue>? = currentFacetName?.let { selectedFilters[it] }
        if (enabledFacets == null) {
            enabledFacets = ArrayList()
        }
        if (value != null && value.isEnabled) {
            enabledFacets.add(value)
        } else {
            enabledFacets.remove(value)
        }
        // An emptied list removes the key, so updateFacetEnabled later marks the name disabled.
        if (enabledFacets.isEmpty()) {
            currentFacetName!!.isEnabled = false
            selectedFilters.remove(currentFacetName)
        } else {
            selectedFilters[currentFacetName!!] = enabledFacets
            currentFacetName!!.isEnabled = true
        }
        // Re-queries with the manager the view supplies.
        updateAlgoliaFilters(view?.getFacetState())
    }

    fun setCurrentFacetName(currentSelectedFacetName: FacetName?) {
        currentFacetName = currentSelectedFacetName
    }

    /**
     * Returns the live map, so changes made by callers alter this presenter's state.
     */
    fun getSelectedFilters(): HashMap<FacetName, MutableList<FacetValue>> {
        return selectedFilters
    }

    fun resetSelection() {
        currentFacetName = null
        if (selectedFilters.isNotEmpty()) {
            selectedFilters.clear()
        }
    }

    /**
     * After the cast, querySearch shares the same map instance, so later toggles show up there as
     * well.
     */
    fun applySelectedFilters() {
        @Suppress("UNCHECKED_CAST")
        querySearch.selectedFilters = selectedFilters as HashMap<FacetName, List<FacetValue>>
    }

    fun setQuerySearch(qs: QuerySearch) {
        querySearch = qs
        if (querySearch.selectedFilters.isEmpty()){
            return
        }
        // Entries from the returned map replace any existing entries with the same key; other
        // existing selections stay.
        selectedFilters.putAll(AppUtils.copyFacetMap(querySearch.selectedFilters))
    }

    fun setCategoryId(id: String?) {
        categoryId = id
    }

}
