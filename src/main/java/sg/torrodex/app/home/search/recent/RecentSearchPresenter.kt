/*
 * Runs the search screen's Algolia hit queries and later pages, shows them through
 * RecentSearchView, and tracks loading state through a subject from BasePresenter. Each search
 * gets a number from requestCounter, and lastDeliveredRequest stops late responses from replacing
 * newer results or changing nbHits. Pages are tied to the search number current when they are
 * requested. The same presenter also does several other jobs: it caps the stored recent searches,
 * reacts to sort, filter and product events once subscribeToEvents is called, refreshes the cart
 * badge for guest or logged-in users, and loads a product's details followed by its store.
 */
package sg.torrodex.app.home.search.recent

import app.home2.ProductEventBus
import app.home.ScreenTracker
import algolia.AlgoliaSearchManager
import analytics.ShoppingTools
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import com.algolia.search.saas.Query
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.capture
import app.analytics.StatsigTracker
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import scheduler.SchedulerProvider
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.search.QuerySearch
import sg.torrodex.app.common.data.dto.search.SearchRelevance
import sg.torrodex.app.common.data.entity.AlgoliaSearchResponse
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import timber.log.Timber
import app.util.AppUtils
import app.util.isValidStoreId
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

/**
 * Takes the view and repository through BasePresenter and passes every Rx subscription to track.
 * Threads come from schedulersFacade everywhere except in fetchProductAndRecord.
 */
class RecentSearchPresenter(
    view: RecentSearchView?,
    private val schedulersFacade: SchedulerProvider,
    dashboardRepository: ShopRepository?,
    private val experimentManager: StatsigTracker
) : BasePresenter<RecentSearchView, ShopRepository>(view, dashboardRepository) {

    /**
     * Goes up by one on each search call and never on page loads. Each search in flight keeps its
     * own number so that responses can be ranked when they arrive.
     */
    private var requestCounter: Int = 0
    /**
     * Number of the newest search whose hits reached the view. A page result is shown only when it
     * was requested under this same number.
     */
    private var lastDeliveredRequest: Int = 0
    /**
     * queryID of the most recently parsed response, whether a search or a page, copied onto every
     * hit of that response.
     */
    private var queryId: String? = null
    /**
     * Sort choice kept in step with querySearch.relevance by setRelevance. Searches capture it
     * when they start, while pages read it when their response is parsed.
     */
    private var relevance: SearchRelevance? = null
    /**
     * Blocks a second loadNextPage until the current one succeeds or fails.
     */
    private var isLoading: Boolean = false
    /**
     * Number of hits shown for the current search: reset by a delivered search, raised by each
     * delivered page, and set to zero when a search delivers no list.
     */
    private var loadedCount: Int = 0
    /**
     * Total hit count reported by Algolia. It is readable from outside but only written here.
     */
    var nbHits: Int? = 0
        private set
    /**
     * Holds the query text, selected filters, facets and relevance of the screen's search state.
     */
    val querySearch: QuerySearch = QuerySearch()

    init {
        // applyFacets runs here, so the default facets are set before any search can read
        // querySearch.
        repository = dashboardRepository
        applyFacets()
    }

    /**
     * Starts a new search for value, replacing the text and filters on the manager's shared
     * hitsQuery. When the manager is null the counter still goes up, but no request is sent.
     */
    fun search(algoliaManager: AlgoliaSearchManager?, value: String?) {
        querySearch.query = value
        val algoliaQuery = algoliaManager?.hitsQuery
        algoliaQuery?.setQuery(value)
        // The filter string is built from the filters selected at the moment of the call, so later
        // filter changes need another search.
        algoliaQuery?.setFilters(QuerySearch.getAlgoliaFilterString(querySearch.selectedFilters))
        // Pre-increment: with requestCounter at 3, this search is request 4 and the counter is
        // left at 4.
        val pendingRequest = ++requestCounter
        // Captured now, so a sort change made while the request is in flight does not retag these
        // hits.
        val pendingRelevance = this.relevance
        // The hit count of this response, read under the lock right after it is parsed; the shown
        // count is put back until the response is delivered.
        var pendingHits: Int? = null
        // The index is switched to match the captured relevance before the query runs against it.
        algoliaManager?.updateIndex(pendingRelevance)
        // doOnSubscribe, doOnSuccess and doOnError sit before subscribeOn, so they run on the io
        // thread; setRequestState moves the state change to the UI thread. Example: searches 4 and
        // 5 are sent and 5 answers first. Request 5 sets nbHits and lastDeliveredRequest to 5.
        // When 4 arrives later, 4 is not greater than 5, so neither its count nor its hits are
        // used.
        algoliaQuery?.let { query ->
            track(
                Single.fromCallable { algoliaManager!!.searchHits(query) }
                    .map { json -> synchronized(this) { val shownHits = nbHits; applySearchMetadata(parseSearchResponse(json), pendingRelevance).also { pendingHits = nbHits; nbHits = shownHits } } }
                    .doOnSubscribe(this::showLoading)
                    .doOnSuccess(this::showComplete)
                    .doOnError(this::showErrorState)
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(
                        { fetchResult -> synchronized(this) { if (pendingRequest > lastDeliveredRequest) nbHits = pendingHits; deliverSearchResults(pendingRequest, value, fetchResult) } },
                        { error -> logSearchError(error) }
                    )
            )
        }
    }

    /**
     * Fetches another page of the current search; page is passed to Algolia as given.
     */
    fun loadNextPage(algoliaManager: AlgoliaSearchManager?, page: Int) {
        if (isLoading) return
        isLoading = true
        val algoliaQuery = algoliaManager?.hitsQuery
        // A copy of hitsQuery, so setting the page here does not change the query that later
        // searches reuse.
        val query = if (algoliaManager != null && algoliaQuery != null) Query(algoliaQuery) else null
        query?.setPage(page)
        // Read but not incremented, so the page belongs to the latest search started and is
        // dropped if another search is delivered in the meantime.
        val pendingRequest = requestCounter
        query?.let { q ->
            track(
                Single.fromCallable { algoliaManager!!.searchHits(q) }
                    .map(this::parseSearchPage)
                    .map(this::applyPageMetadata)
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(
                        { fetchResult -> onPageLoaded(pendingRequest, page, fetchResult) },
                        { error -> onPageError(error) }
                    )
            )
        }
    }

    /**
     * Sets nbHits and queryId as side effects before returning the hits. org.json's getInt and
     * getString throw when a key is missing, which fails the Single.
     */
    private fun parseSearchResponse(jsonObject: JSONObject): List<AlgoliaSearchResponse> {
        val type = object : TypeToken<List<AlgoliaSearchResponse>>() {
        }.type
        nbHits = jsonObject.getInt("nbHits")
        queryId = jsonObject.getString("queryID")
        // The TypeToken keeps the list's element type, so Gson builds AlgoliaSearchResponse
        // objects rather than maps.
        return Gson().fromJson<List<AlgoliaSearchResponse>>(jsonObject.getJSONArray("hits").toString(), type)
    }

    /**
     * Stamps each hit with the current queryId and the relevance captured when the search started.
     * The same list is returned after being changed in place.
     */
    private fun applySearchMetadata(list: List<AlgoliaSearchResponse>, pendingRelevance: SearchRelevance?): List<AlgoliaSearchResponse> {
        for (response in list) {
            response.queryId = queryId
            response.relevance = pendingRelevance
        }
        return list
    }

    /**
     * Parses a page the same way, but runs outside the lock in search and its nbHits is not
     * restored. A page therefore updates the count as soon as it is parsed, before onPageLoaded
     * checks the request number.
     */
    private fun parseSearchPage(jsonObject: JSONObject): List<AlgoliaSearchResponse> {
        val type = object : TypeToken<List<AlgoliaSearchResponse>>() {
        }.type
        nbHits = jsonObject.getInt("nbHits")
        queryId = jsonObject.getString("queryID")
        return Gson().fromJson<List<AlgoliaSearchResponse>>(jsonObject.getJSONArray("hits").toString(), type)
    }

    /**
     * Unlike applySearchMetadata, this uses the relevance held when the page response is parsed.
     */
    private fun applyPageMetadata(list: List<AlgoliaSearchResponse>): List<AlgoliaSearchResponse> {
        for (response in list) {
            response.queryId = queryId
            response.relevance = relevance
        }
        return list
    }

    /**
     * Each call adds another pair of subscriptions, so calling it twice makes every event handled
     * twice. Errors end that subscription; they are logged but not resubscribed.
     */
    fun subscribeToEvents() {
        track(
            ScreenTracker.getInstance().events()
                .observeOn(schedulersFacade.ui())
                .subscribe(this::onSearchEvent) { error -> Timber.e(error) }
        )
        track(
            ProductEventBus.getInstance().events()
                .observeOn(schedulersFacade.ui())
                .subscribe(this::onProductEvent) { error -> logError(error) }
        )
    }

    /**
     * Reacts to sort and filter events; the view is told true after a sort and false after a
     * filter. Other event names are ignored.
     */
    fun handleSortOrFilterEvent(events: ScreenTracker.TrackingEvent?) {
        // Throws NullPointerException on a null event.
        events!!
        if ("SORT_SELECTED" == events.name) {
            val selected = events.params?.get("extra_sort_option_selected")
            // If the parameter is missing or not a SearchRelevance, the method leaves the
            // relevance and the view untouched.
            val relevance = selected as? SearchRelevance ?: return
            setRelevance(relevance)
            view?.run { showSortApplied(true) }
        } else if ("FILTER_APPLIED" == events.name) {
            view?.run { showSortApplied(false) }
        }
    }

    /**
     * Stamps the current time on the search and saves it; the argument must not be null. A result
     * above zero only writes a log line.
     */
    fun insertRecentSearch(algoliaSearchResponse: AlgoliaSearchResponse?) {
        algoliaSearchResponse!!.dateCreated = Date()
        track(
            repository?.saveSearch(algoliaSearchResponse)
                ?.subscribeOn(schedulersFacade.io())
                ?.observeOn(schedulersFacade.ui())
                ?.subscribe(
                    { l -> if (l > 0L) Timber.tag("insertRecentSearch").i("--") },
                    { error -> Timber.e(error) }
                )
        )
    }

    /**
     * Reads the stored searches and deletes the first one returned before inserting the new one.
     */
    private fun runSearchRequest(algoliaSearchResponse: AlgoliaSearchResponse?) {
        track(
            repository?.recentSearches
                ?.subscribeOn(schedulersFacade.io())
                ?.observeOn(schedulersFacade.ui())
                ?.subscribe(
                    { onProductResponse ->
                        try {
                            // An empty stored list makes index 0 throw, and the catch below
                            // reports it; in that case nothing is deleted or inserted.
                            fetchProductAndRecord(onProductResponse[0].objectID, algoliaSearchResponse)
                        } catch (e: Exception) {
                            capture(e)
                            e.printStackTrace()
                        }
                    },
                    { error -> Timber.e(error) }
                )
        )
    }

    /**
     * Insertion waits for the delete to complete, so the stored count does not grow past the cap.
     * This step uses Schedulers.io and the main thread directly instead of schedulersFacade.
     */
    private fun fetchProductAndRecord(objectId: String?, algoliaSearchResponse: AlgoliaSearchResponse?) {
        track(
            repository?.deleteSearch(objectId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ insertRecentSearch(algoliaSearchResponse) }, { error -> Timber.e(error) })
        )
    }

    /**
     * Acts only on ARTICLE_SELECTED events and throws on a null event.
     */
    fun handleArticleSelected(productEvents: ProductEventBus.ProductEvent?) {
        productEvents!!
        if ("ARTICLE_SELECTED" == productEvents.type) {
            // The flag is set before the work, so later article events do nothing until something
            // outside this class sets it back to false.
            if (!AppUtils.isDarkMode) {
                AppUtils.isDarkMode = true
                productEvents.bundle.getBoolean("isUpdated")
                view?.resetFilters()
                refreshCart()
            }
        }
    }

    /**
     * Refreshes the cart badge. Without a login token it takes the guest path (token, cart, guest
     * cart id), otherwise the login path (cart, login cart id). Both paths end in
     * refreshCartBadge.
     */
    fun refreshCart() {
        if (repository?.appPreferences?.loginAuthToken.isNullOrEmpty()) {
            // An empty stored guest token means a new one must be fetched; otherwise the saved
            // JSON is reused.
            val hasToFetchGuestToken = repository?.appPreferences?.guestToken.isNullOrEmpty()
            track(
                Single.just(hasToFetchGuestToken)
                    .flatMap(this::loadGuestToken)
                    .flatMap(this::fetchGuestCart)
                    .flatMap(this::saveGuestCartId)
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(this::refreshCartBadge, this::handleCartUpdateError)
            )
        } else {
            val hasNoCartId = repository?.appPreferences?.getOneCartId(true).isNullOrEmpty()
            track(
                Single.just(hasNoCartId)
                    .flatMap(this::fetchCart)
                    .flatMap(this::saveLoginCartId)
                    .subscribeOn(schedulersFacade.io())
                    .observeOn(schedulersFacade.ui())
                    .subscribe(this::updateCartBadge, this::handleCartError)
            )
        }
    }

    /**
     * Loads the cart with the access token, or an empty string when there is none.
     */
    private fun fetchCart(hasNoCartId: Boolean): SingleSource<NewCartResponse>? {
        return repository?.getCart(accessToken ?: "")
    }

    /**
     * Fetches a guest token from the repository, or rebuilds it from the JSON that fetchGuestCart
     * stored earlier.
     */
    private fun loadGuestToken(hasToFetchGuestToken: Boolean): SingleSource<AuthTokenResponse>? {
        if (hasToFetchGuestToken) {
            return repository?.authToken
        } else {
            val response = Gson().fromJson<AuthTokenResponse>(repository?.appPreferences?.guestToken, AuthTokenResponse::class.java)
            return Single.just<AuthTokenResponse>(response)
        }
    }

    /**
     * Saves the guest token before loading the cart, so the next refresh can reuse it instead of
     * fetching again.
     */
    private fun fetchGuestCart(guestToken: AuthTokenResponse): SingleSource<NewCartResponse>? {
        val appPreferences = repository?.appPreferences
        if (appPreferences != null) {
            val gson = Gson()
            // Only a token without a collection time is stamped. Example: tokenExpire 3600 sets
            // lastTokenCollected to the current time plus one hour, in milliseconds.
            if (guestToken.lastTokenCollected == 0L) {
                val cal = Calendar.getInstance()
                cal.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                guestToken.lastTokenCollected = cal.timeInMillis
            }
            appPreferences.guestToken = gson.toJson(guestToken)
        }
        return repository?.getCart(accessToken ?: "")
    }

    /**
     * Stores a non-blank cart id under the guest slot (false). A blank id keeps the stored one;
     * the response passes on unchanged.
     */
    private fun saveGuestCartId(newCartId: NewCartResponse): SingleSource<NewCartResponse> {
        if (!newCartId.cartId.isNullOrEmpty()) {
            this.repository?.appPreferences?.setOneCartId(false, newCartId.cartId)
        }
        return Single.just(newCartId)
    }

    /**
     * Same as saveGuestCartId but stores the id under the logged-in slot (true).
     */
    private fun saveLoginCartId(newCartId: NewCartResponse): SingleSource<NewCartResponse> {
        if (!newCartId.cartId.isNullOrEmpty()) {
            this.repository?.appPreferences?.setOneCartId(true, newCartId.cartId)
        }
        return Single.just(newCartId)
    }

    /**
     * Shows and stores the total item quantity; a null response or an empty item list shows 0.
     */
    private fun refreshCartBadge(onNewCartResponse: NewCartResponse?) {
        if (onNewCartResponse != null) {
            // Runs before the count is worked out, even when the cart has no items.
            repository?.appPreferences?.setOneCartIdByLoginStatus(onNewCartResponse.cartId)
            if (!onNewCartResponse.items.isNullOrEmpty()) {
                var quantity = 0
                val items = onNewCartResponse.items
                if (items != null) {
                    for (cartItem in items) {
                        // Items with quantities 2, null and 3 give 5, because a null quantity
                        // counts as 0.
                        quantity += cartItem.quantity ?: 0
                    }
                }
                val count = quantity.toLong()
                view?.showCartCount(count)
                repository?.setCartBadgeCount(count)
            } else {
                view?.showCartCount(0)
                repository?.setCartBadgeCount(0)
            }
        } else {
            view?.showCartCount(0)
            repository?.setCartBadgeCount(0)
        }
    }

    /**
     * For HTTP errors, shows the body's error_description when there is one. A missing or non-JSON
     * body becomes an empty object, so no message is shown.
     */
    private fun handleCartUpdateError(error: Throwable?) {
        if (error is retrofit2.HttpException) {
            val jObjError = try { JSONObject(error.response()?.errorBody()?.string()) } catch (e: Exception) { JSONObject() }
            if (jObjError.has("error_description")) {
                view?.showMessage(jObjError.getString("error_description").toString())
            }
        }
        error?.printStackTrace()
        Timber.e(error)
    }

    /**
     * Loads a product, reshapes it with parseProductDetails, then stores it and loads its store in
     * onProductLoaded.
     */
    fun loadProductDetails(modelId: String?, shoppingToolParams: ShoppingTools?) {
        // The request is still sent with a null modelId; only the progress indicator is skipped.
        if (modelId != null) {
            view?.setProgressVisible(true)
        }

        track(
            repository?.getProductByModel(modelId)
                ?.flatMap(this::parseProductDetails)
                ?.subscribeOn(schedulersFacade.io())
                ?.observeOn(schedulersFacade.ui())
                ?.subscribe(
                    { product -> onProductLoaded(shoppingToolParams, product) },
                    this::onProductError
                )
        )
    }

    // Sorts the additional properties, images and videos of the product into their own lists.
    private fun parseProductDetails(productResponseNew: ProductResponseNew): SingleSource<ProductResponseNew> {
        // These lists are new on each call and assigned below, so values already on the response
        // are replaced even when nothing matches.
        val productAdvantages = ArrayList<ProductResponseNew.AdditionalProperties>()
        val careMaintenance = ArrayList<ProductResponseNew.AdditionalProperties>()
        val businessColors = ArrayList<ProductResponseNew.AdditionalProperties>()
        val technicalInformations = ArrayList<ProductResponseNew.AdditionalProperties>()
        val careSymbol = ArrayList<ProductResponseNew.AdditionalProperties>()
        val videos = ArrayList<String>()
        val productImages = ArrayList<String>()
        val contextImages = ArrayList<String>()

        if (productResponseNew.additionalProperties != null && !productResponseNew.additionalProperties!!.isEmpty()) {
            for (additionalProperty in productResponseNew.additionalProperties!!) {
                // Each property has its own try, so one bad entry is reported and the rest are
                // still sorted. Property IDs not listed are skipped.
                try {
                    when {
                        // A null catch line is stored as an empty string.
                        additionalProperty.propertyID == "CATCH_LINE" -> productResponseNew.productCatchlineInternet = additionalProperty.value ?: ""
                        additionalProperty.propertyID == "PRODUCT_ADVANTAGE" -> productAdvantages.add(additionalProperty)
                        additionalProperty.propertyID == "CARE_SYMBOL" -> careSymbol.add(additionalProperty)
                        additionalProperty.propertyID == "TECHNICAL_INFO" -> technicalInformations.add(additionalProperty)
                        additionalProperty.propertyID == "GENERIC_COLOR" -> businessColors.add(additionalProperty)
                        additionalProperty.propertyID == "CARE_INSTRUCTION" -> careMaintenance.add(additionalProperty)
                    }
                } catch (e: Exception) {
                    capture(e)
                    Timber.w("PArse Exception")
                }
            }
        }

        productResponseNew.productAdvantages = productAdvantages
        productResponseNew.careMaintenance = careMaintenance
        productResponseNew.careSymbol = careSymbol
        productResponseNew.technicalInformations = technicalInformations
        productResponseNew.businessColors = businessColors

        if (productResponseNew.items != null && !productResponseNew.items!!.isEmpty()) {
            // Only the first item supplies images, videos and the fallback seller name.
            val articleNew = productResponseNew.items!![0]

            try {
                if (articleNew.getImageList().isNotEmpty()) {
                    val imageList = articleNew.getImageList()
                    for (i in imageList!!.indices) {
                        // Each URL gets a 400x400 suffix, so "img" becomes
                        // "img/sq/400x400/?format=auto". Images of other types are dropped.
                        when (imageList[i].type) {
                            "SIGN_KIT", "PRODUCT" -> productImages.add(imageList[i].url + "/sq/400x400/?format=auto")
                            "CONTEXT" -> contextImages.add(imageList[i].url + "/sq/400x400/?format=auto")
                        }
                    }
                }
            } catch (e: Exception) {
                capture(e)
            }

            // Videos have their own try, so a failure in the image loop does not stop videos. URLs
            // added before a failure are kept.
            try {
                if (articleNew.getVideoList().isNotEmpty()) {
                    val videoList = articleNew.getVideoList()
                    for (i in videoList!!.indices) {
                        videos.add(videoList[i].url)
                    }
                }
            } catch (e: Exception) {
                capture(e)
            }
        }

        productResponseNew.videos = videos
        productResponseNew.productImages = productImages
        productResponseNew.contextImages = contextImages

        // A null or empty seller name falls back to the first item's partnerName.
        if (productResponseNew.sellerName == null || productResponseNew.sellerName!!.isEmpty()) {
            if (productResponseNew.items != null && !productResponseNew.items!!.isEmpty()) {
                productResponseNew.sellerName = productResponseNew.items?.get(0)?.partnerName
            }
        }

        return Single.just(productResponseNew)
    }

    /**
     * Looks up the store for the saved in-store id. When the id is invalid, or the lookup fails,
     * the view still gets the product with a null store, so it is always called once.
     */
    fun loadStoreForProduct(productResponseNew: ProductResponseNew?, shoppingToolParams: ShoppingTools?) {
        val storeId = repository?.appPreferences?.insideStore ?: ""
        if (isValidStoreId(storeId)) {
            track(
                repository?.getStore(storeId)
                    ?.subscribeOn(schedulersFacade.io())
                    ?.observeOn(schedulersFacade.ui())
                    ?.subscribe(
                        { store -> onStoreLoaded(productResponseNew, shoppingToolParams, store) },
                        { error -> onStoreLoadFailed(productResponseNew, shoppingToolParams, error) }
                    )
            )
        } else {
            view?.showStoreProducts(null, productResponseNew, shoppingToolParams)
        }
    }

    /**
     * Emits the state on the UI thread into stateSubject from BasePresenter, whatever thread calls
     * this.
     */
    private fun setRequestState(requestState: RequestState) {
        track(
            Observable.just(requestState)
                .observeOn(schedulersFacade.ui())
                .subscribe(
                    stateSubject,
                    { error -> logError(error) }
                )
        )
    }

    /**
     * Resets the facets to the app defaults.
     */
    private fun applyFacets() {
        querySearch.facets = AppUtils.getDefaultFacetNames()
    }

    /**
     * Keeps the presenter field and querySearch on the same relevance.
     */
    fun setRelevance(value: SearchRelevance?) {
        this.relevance = value
        querySearch.relevance = value
    }

    fun getRelevance(): SearchRelevance? {
        return relevance
    }

    /**
     * Reads how many searches are stored, then routeSearchResponse either inserts directly or
     * deletes first.
     */
    fun fetchResultCount(algoliaSearchResponse: AlgoliaSearchResponse?) {
        track(
            repository?.searchCount
                ?.subscribeOn(schedulersFacade.io())
                ?.observeOn(schedulersFacade.ui())
                ?.subscribe(
                    { count -> routeSearchResponse(algoliaSearchResponse, count) },
                    { error -> Timber.e(error) })
        )
    }

    // With five or more stored searches, the first stored one is deleted before the new one is inserted.
    private fun routeSearchResponse(algoliaSearchResponse: AlgoliaSearchResponse?, count: Int) {
        // A count of exactly 5 already takes the delete path.
        if (count >= 5) {
            runSearchRequest(algoliaSearchResponse)
        } else {
            insertRecentSearch(algoliaSearchResponse)
        }
    }

    private fun onSearchEvent(event: ScreenTracker.TrackingEvent) {
        handleSortOrFilterEvent(event)
    }

    private fun onProductEvent(event: ProductEventBus.ProductEvent) {
        handleArticleSelected(event)
    }

    /**
     * The disposable is ignored; the parameter only matches doOnSubscribe's callback.
     */
    private fun showLoading(disposable: Disposable) {
        setRequestState(RequestState.LOADING)
    }

    private fun logError(e: Throwable?) {
        Timber.e(e)
        capture(e)
    }

    private fun showComplete(list: List<AlgoliaSearchResponse>) {
        setRequestState(RequestState.COMPLETE)
    }

    private fun showErrorState(error: Throwable) {
        setRequestState(RequestState.ERROR)
    }

    // Responses of requests older than the last delivered one are dropped.
    private fun deliverSearchResults(pendingRequest: Int, value: String?, fetchResult: List<AlgoliaSearchResponse>?) {
        // A response with the same number as the one delivered is also dropped.
        if (pendingRequest <= lastDeliveredRequest) return
        if (fetchResult != null) {
            // Only a non-null list marks the request as delivered, so a null one leaves the door
            // open for older results.
            lastDeliveredRequest = pendingRequest
            view?.setSearching(true)
            // Restarts the count for this search; pages add to it in onPageLoaded.
            loadedCount = fetchResult.size
            view?.showSearchResults(fetchResult, value, false, nbHits ?: 0)
            view?.showEmptyState()
        } else {
            loadedCount = 0
            view?.showSearchResults(null, value, false, nbHits ?: 0)
        }
        val experiment = experimentManager
        // Reports the search only when the experiment is enabled and both value and nbHits are
        // present.
        if (experiment.isEnabled) {
            val hits = nbHits
            if (value != null && hits != null) {
                val filters = querySearch.selectedFilters
                val appliedFilters = LinkedHashMap<String, List<String>>()
                // Facets are sorted by name and values sorted too, and the LinkedHashMap keeps
                // that order. Example: color [red, blue] and brand [x] become brand [x], color
                // [blue, red], whatever order they were picked in.
                for (facet in filters.keys.sortedBy { it.name }) {
                    val values = filters[facet] ?: continue
                    appliedFilters[facet.name] = values.map { it.value }.sorted()
                }
                experiment.trackSearch(value, hits, appliedFilters)
            }
        }
    }

    private fun logSearchError(error: Throwable) {
        Timber.e(error)
        capture(error)
    }

    private fun onStoreLoaded(productResponseNew: ProductResponseNew?, shoppingToolParams: ShoppingTools?, store: StoreNew?) {
        view?.showStoreProducts(store, productResponseNew, shoppingToolParams)
    }

    /**
     * The error is dropped; the product is shown without a store.
     */
    private fun onStoreLoadFailed(productResponseNew: ProductResponseNew?, shoppingToolParams: ShoppingTools?, error: Throwable) {
        view?.showStoreProducts(null, productResponseNew, shoppingToolParams)
    }

    private fun updateCartBadge(onNewCartResponse: NewCartResponse?) {
        refreshCartBadge(onNewCartResponse)
    }

    /**
     * Same handling as handleCartUpdateError, used on the login path.
     */
    private fun handleCartError(error: Throwable?) {
        if (error is retrofit2.HttpException) {
            val jObjError = try { JSONObject(error.response()?.errorBody()?.string()) } catch (e: Exception) { JSONObject() }
            if (jObjError.has("error_description")) {
                view?.showMessage(jObjError.getString("error_description").toString())
            }
        }
        error?.printStackTrace()
        Timber.e(error)
    }

    /**
     * Stores the product under an empty key before loading the store, so the next screen can read
     * it once the store step finishes.
     */
    private fun onProductLoaded(shoppingToolParams: ShoppingTools?, product: ProductResponseNew?) {
        view?.hideProgress()
        repository?.setProductForActivity("", product)
        loadStoreForProduct(product, shoppingToolParams)
    }

    /**
     * Hides progress and shows a generic alert; the error is reported but not shown to the user.
     */
    private fun onProductError(error: Throwable) {
        capture(error)
        Timber.tag(TAG).e(error)
        view?.hideProgress()
        view?.errorAlertMessage()
    }

    /**
     * Shows a page result for the current search only.
     */
    private fun onPageLoaded(pendingRequest: Int, page: Int, fetchResult: List<AlgoliaSearchResponse>?) {
        view?.setLoading(false)
        // Reset before the stale check, so a dropped page still frees loadNextPage.
        isLoading = false

        // A page is dropped if another search was delivered after it was requested, or if its own
        // search never delivered.
        if (lastDeliveredRequest != pendingRequest) return
        if (fetchResult != null) {
            // An empty page is reported to the view with its number, and the empty list is still
            // passed on below.
            if (fetchResult.isEmpty()) {
                view?.showPage(page)
            }
            // Example: 20 hits from the search plus a 20-hit page gives 40.
            loadedCount += fetchResult.size
            view?.showSuggestions(fetchResult, nbHits ?: 0)
        }
    }

    /**
     * Frees the loading guard, but unlike onPageLoaded the view's loading indicator is left as it
     * is.
     */
    private fun onPageError(error: Throwable) {
        isLoading = false
        Timber.e(error)
        capture(error)
    }

    companion object {
        /**
         * Log tag used by onProductError.
         */
        val TAG = RecentSearchPresenter::class.java.simpleName
    }
}
