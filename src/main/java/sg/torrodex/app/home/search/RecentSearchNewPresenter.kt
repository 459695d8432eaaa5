/*
 * Backs a search screen: it runs category and suggestion searches through an Algolia manager,
 * lists and clears recent searches, and loads a product by model ID before handing it to the view.
 * Each Rx chain subscribes on the io scheduler, observes on the ui scheduler and is passed to
 * track. A product load runs in order: fetch the product, sort its properties and media into
 * lists, look up breadcrumbs by superModelId, store one Breadcrumb, then resolve the store.
 * querySearch holds the current query and facets, and the view is called back for loading, results
 * and errors.
 */
package sg.torrodex.app.home.search

import app.home2.ProductEventBus
import algolia.AlgoliaSearchManager
import app.base.BasePresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.capture
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew.AdditionalProperties
import sg.torrodex.app.common.data.dto.search.AlgoliaCategoryResponse
import sg.torrodex.app.common.data.dto.search.AlgoliaSuggestionResponse
import sg.torrodex.app.common.data.dto.search.QuerySearch
import sg.torrodex.app.common.data.entity.Breadcrumb
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.recent.RecentSearchPresenter
import app.util.AppUtils
import app.util.isValidStoreId
import app.util.reportError
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class RecentSearchNewPresenter
constructor(view: SearchView, repository: ShopRepository, private val schedulers: SchedulerProvider) : BasePresenter<SearchView, ShopRepository>(view, repository) {

    // Shared search state: search overwrites query, clearQuery empties it, and facets are set once
    // at construction.
    val querySearch: QuerySearch = QuerySearch()

    init {
        // Runs at construction, so querySearch has default facets before any search or query
        // change.
        initFacets()
    }

    fun subscribeToProductEvents() {
        // Events are observed on the ui scheduler because handleProductEvent calls the view. An
        // error is logged and captured, and in Rx that also ends this subscription.
        track(ProductEventBus.getInstance().events()
            .observeOn(schedulers.ui())
            .subscribe(
                { productEvent -> handleProductEvent(productEvent) }
            ) { e ->
                Timber.e(e)
                capture(e)
            })
    }

    fun loadStoreForProduct(productResponseNew: ProductResponseNew?) {
        // A null repository or preferences gives an empty ID, which then goes through the
        // isValidStoreId check.
        val storeId = repository?.getAppPreferences()?.insideStore ?: ""
        if (isValidStoreId(storeId)) {
            track(repository?.fetchStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe(
                    { store -> view?.showStoreProduct(store, productResponseNew) }
                ) { e -> view?.showStoreProduct(null, productResponseNew) })
        } else {
            view?.showStoreProduct(null, productResponseNew)
        }
    }

    fun clearRecentSearches() {
        track(Completable.fromAction { repository?.clearSearchHistory() }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { Timber.tag("deleteAllRecentSearches").d("--") }
            ) { throwable ->
                Timber.e(throwable)
                capture(throwable)
            })
    }

    fun handleProductEvent(productEvents: ProductEventBus.ProductEvent) {
        // Only ARTICLE_SELECTED acts, and AppUtils.isDarkMode works as a one-shot guard: the first
        // such event sets it and shows no results, and later events do nothing while it stays
        // true.
        if ("ARTICLE_SELECTED" == productEvents.type) {
            if (!AppUtils.isDarkMode) {
                AppUtils.isDarkMode = true
                productEvents.bundle.getBoolean("isUpdated")
                view?.showNoResults()
            }
        }
    }

    fun loadProductModel(modelId: String?) {
        // Set inside the first flatMap so the breadcrumb stage and the success callback can read
        // it. It stays null if that stage never runs.
        var product: ProductResponseNew? = null
        if (modelId != null) {
            // The loading indicator appears only for a non-null modelId.
            view?.showLoading()
        }
        val disposable = repository?.getProductByModel(modelId)
            ?.flatMap { productResponseNew ->
                val careInstructions = ArrayList<AdditionalProperties>()
                val careSymbols = ArrayList<AdditionalProperties>()
                val businessColors = ArrayList<AdditionalProperties>()
                val productAdvantages = ArrayList<AdditionalProperties>()
                val technicalInfos = ArrayList<AdditionalProperties>()
                val videos = ArrayList<String>()
                val productImages = ArrayList<String>()
                val contextImages = ArrayList<String>()

                // Each property is sorted by propertyID, and unknown IDs are dropped. With several
                // CATCH_LINE entries the last one wins, and a null value becomes "". A failing
                // property is reported and the loop goes on to the next.
                productResponseNew.additionalProperties?.takeIf { it.isNotEmpty() }?.map { properties ->
                    try {
                        when {
                            properties.propertyID == "CATCH_LINE" -> productResponseNew.productCatchlineInternet = properties.value ?: ""
                            properties.propertyID == "PRODUCT_ADVANTAGE" -> productAdvantages.add(properties)
                            properties.propertyID == "CARE_SYMBOL" -> careSymbols.add(properties)
                            properties.propertyID == "TECHNICAL_INFO" -> technicalInfos.add(properties)
                            properties.propertyID == "GENERIC_COLOR" -> businessColors.add(properties)
                            properties.propertyID == "CARE_INSTRUCTION" -> careInstructions.add(properties)
                        }
                    } catch (e: Exception) {
                        e.reportError()
                    }
                }

                // The lists are assigned even when empty, so these fields never keep earlier
                // values.
                productResponseNew.apply {
                    this.productAdvantages = productAdvantages
                    this.careMaintenance = careInstructions
                    this.careSymbol = careSymbols
                    this.technicalInformations = technicalInfos
                    this.businessColors = businessColors
                }

                // Only the first article supplies media. Null or empty items leave all three media
                // lists empty.
                productResponseNew.items?.takeIf { it.isNotEmpty() }?.get(0)?.let { article ->
                    try {
                        // Sign-kit and product shots go to the product gallery, context shots to their own list
                        article.getImageList().takeIf { it.isNotEmpty() }?.map { imageList ->
                            if (imageList.type == "SIGN_KIT" || imageList.type == "PRODUCT") {
                                // A url "abc" becomes "abc/sq/400x400/?format=auto". Images of any
                                // other type are skipped.
                                productImages.add(imageList.url + "/sq/400x400/?format=auto")
                            } else if (imageList.type == "CONTEXT") {
                                contextImages.add(imageList.url + "/sq/400x400/?format=auto")
                            }
                        }
                    } catch (e: Exception) {
                        e.reportError()
                    }

                    // This has its own try, so a failure with videos keeps the images already
                    // collected.
                    try {
                        article.getVideoList().takeIf { it.isNotEmpty() }?.map { videoList ->
                            videos.add(videoList.url)
                        }
                    } catch (e: Exception) {
                        e.reportError()
                    }
                }

                productResponseNew.apply {
                    this.videos = videos
                    this.productImages = productImages
                    this.contextImages = contextImages
                }

                // A non-empty sellerName is kept. Otherwise it is filled from the first item's
                // partnerName, and with no items it stays unchanged.
                productResponseNew.sellerName?.takeIf { it.isNotEmpty() }
                    ?: productResponseNew.items?.takeIf { it.isNotEmpty() }
                        ?.let { items -> productResponseNew.sellerName = items[0].partnerName }
                product = productResponseNew

                // Passes the enriched response on so the next stage can look up breadcrumbs by its
                // superModelId.
                Single.just(productResponseNew)
            }?.flatMap { productResponse ->
                repository?.getBreadcrumbsBySuperModel(productResponse.superModelId)
            }?.flatMap { breadcrumbResponses ->
                val list = mutableListOf<String>()
                // Breadcrumbs with a null name are skipped.
                breadcrumbResponses.forEach {
                    it.name?.run {
                        list.add(this)
                    }
                }

                val breadcrumb = Breadcrumb().apply {
                    this.modelId = product?.modelId ?: ""
                    this.superModelId = product?.superModelId
                    // ["Shoes", "Running"] prints as "[Shoes, Running]" and is stored as "Shoes,
                    // Running". An empty list gives "", and brackets inside names are removed too.
                    this.categories = list.toString().replace("[", "").replace("]", "")
                }

                // The result of the insert ends the chain, so the success callback runs only after
                // the breadcrumb is stored.
                repository?.insertBreadcrumb(breadcrumb)
            }?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                {
                    view?.hideLoading()
                    // The product is saved under an empty key before the store lookup, which then
                    // shows it.
                    repository?.setProductForActivity("", product)
                    loadStoreForProduct(product)
                }
            ) { throwable ->
                onModelLoadError(throwable)
            }

        track(disposable)
    }

    // Any failing stage lands here: the product fetch, the breadcrumb lookup or the insert. The
    // spinner shown at the start is hidden.
    private fun onModelLoadError(throwable: Throwable) {
        capture(throwable)
        Timber.tag(RecentSearchPresenter.TAG).e(throwable)
        view?.hideLoading()
        view?.errorAlertMessage()
    }

    fun search(algoliaManager: AlgoliaSearchManager, isInital: Boolean, queryString: String) {
        view?.showLoading()

        // The query is stored before the request, so querySearch always holds the latest text.
        querySearch.query = queryString

        val categoryIndex: String = algoliaManager.getCategoryIndex()
        val querySuggestionIndex: String = algoliaManager.getQuerySuggestionIndex()

        track(
            Single.fromCallable {
                // One call queries both indices. The callback tells results apart by index name,
                // not by position.
                algoliaManager.search(queryString, categoryIndex, querySuggestionIndex) { content, _ ->
                    view?.hideLoading()

                    if (content != null && content.has("results")) {
                        var list: List<AlgoliaCategoryResponse>
                        var listSuggestion: List<AlgoliaSuggestionResponse>
                        val results = content.getJSONArray("results")
                        val len = results.length()
                        // Each result is routed by its "index" field, and a result from any other
                        // index is ignored.
                        for (i in 0..len - 1) {
                            val obj = results.getJSONObject(i)
                            if (obj.getString("index") == categoryIndex) {
                                // Category hits are shown only for a non-empty query, so an empty
                                // query yields only suggestions.
                                if (queryString.length > 0) {
                                    list = Gson().fromJson(obj.getJSONArray("hits").toString(), object : TypeToken<List<AlgoliaCategoryResponse>>() {}.type)
                                    view?.showCategories(true, list)
                                }

                            } else if (obj.getString("index") == querySuggestionIndex) {
                                listSuggestion = Gson().fromJson<List<AlgoliaSuggestionResponse>>(obj.getJSONArray("hits").toString(), object : TypeToken<List<AlgoliaSuggestionResponse>>() {}.type)
                                // Caps the list at eight: 12 hits show the first 8.
                                listSuggestion = listSuggestion.take(8)
                                view?.showSuggestions(isInital, true, listSuggestion)
                            }
                        }
                    }
                }
            }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe()
        )
    }

    fun loadRecentSearches() {
        val disposable = repository?.getTopRecentSearches()
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe(
                {
                    // A null or empty list leaves the view unchanged.
                    if (it != null && !it.isEmpty()) {
                        Timber.tag("queryRecentSearches").d("" + it.size)
                        view?.showAlgoliaResults(it)
                    }
                }
            ) { e -> Timber.e(e) }

        track(disposable)
    }

    private fun initFacets() {
        // Only the facets are set here. The query stays as it is.
        querySearch.facets = AppUtils.getDefaultFacetNames()
    }

    fun clearQuery() {
        // Clears only the query text and keeps the facets.
        querySearch.query = ""
    }

}
