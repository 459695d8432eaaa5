/*
 * Drives a sport category page that lists products from an Algolia index, filtered by category id
 * or brand plus the user's selected filters, one page at a time. The shared QuerySearch carries
 * facets, selected filters and sort relevance between filter loading, sorting events and the
 * search query. Around the product list it loads breadcrumbs, a Contentful banner, subcategories,
 * and product details for add-to-cart. It also resolves landing links to category ids, fetching
 * sport and gender categories again when they were not synced today. Each Rx subscription is
 * passed to track and observed on the UI scheduler, and loading states go to stateSubject.
 */
package sg.torrodex.app.home.sportCategory

import app.home2.ProductEventBus
import app.home.ScreenTracker
import algolia.AlgoliaSearchManager
import analytics.ShoppingTools
import android.text.format.DateUtils
import android.util.Pair
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.log.capture
import java.lang.reflect.Type
import java.util.Collections
import java.util.Date
import javax.inject.Inject
import app.home3.mapCategoryBanner
import model.CategoryResult
import org.json.JSONObject
import scheduler.SchedulerProvider
import scheduler.toV2
import sg.torrodex.app.common.data.dto.BreadcrumbsResponse
import sg.torrodex.app.common.data.dto.CustomSportCategory
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.dto.algolia.AlgoliaProductResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.search.QuerySearch
import sg.torrodex.app.common.data.dto.search.SearchRelevance
import sg.torrodex.app.common.data.dto.wcms.CategoryBannerResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.repo.ShopRepository
import app.util.AppUtils
import app.util.ErrorUtils
import app.util.LocaleUtils
import app.util.ViewUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * View and repository are both nullable through BasePresenter, so every call on them below is a
 * safe call and simply does nothing when either is absent.
 */
class SportCategoryPresenter @Inject constructor(
        view: SportCategoryView?,
        private val schedulers: SchedulerProvider,
        dashboardRepository: ShopRepository?
) : BasePresenter<SportCategoryView, ShopRepository>(view, dashboardRepository) {

    // Presenter Specific Variables
    private var categoryId: String? = null
    /**
     * Used as a brand filter only when categoryId is null or empty.
     */
    private var brandName: String? = null

    /**
     * Only stored and handed back; nothing in this presenter reads it.
     */
    private var customCategory: CustomSportCategory? = null
    /**
     * Last chosen sort. It is reapplied to the client's index by refreshAlgolia and mirrored into
     * querySearch.relevance.
     */
    private var searchRelevance: SearchRelevance? = null
    private var shoppingToolsParams: ShoppingTools? = null

    /**
     * Set by method injection; while it is null, loadCategoryPage builds no query and runs no
     * search.
     */
    private var algoliaClient: AlgoliaSearchManager? = null

    /**
     * True when the stored insideStore id passes ViewUtils.isValidStoreId; with no repository the
     * check receives null.
     */
    override fun isInsideStore(): Boolean {
        val mRepository: ShopRepository? = repository
        // Get StoreId from the repo
        val storeId: String? = mRepository?.prefs()?.insideStore
        return ViewUtils.isValidStoreId(storeId)
    }

    private val tag = SportCategoryPresenter::class.java.simpleName

    /**
     * Shared filter state: filterLoad fills its facets, loadCategoryPage reads its
     * selectedFilters, setSearchRelevance sets its relevance, and callers can edit it through
     * getQuerySearch.
     */
    private val querySearch = QuerySearch()
    /**
     * Rebuilt by loadBreadcrumbs in the order parents, current category, children.
     */
    private val breadcrumbs = mutableListOf<BreadcrumbsResponse>()
    /**
     * nbHits of the most recent search response, handed to the view with every page.
     */
    private var totalHits: Int? = 0
    /**
     * Hits accumulated across pages: page 0 replaces the contents, later pages append, and opening
     * subcategories empties it.
     */
    private val algoliaProducts = mutableListOf<AlgoliaProductResponse>()
    /**
     * Subcategories last shown by loadCategoryFilters.
     */
    private val sportCategories = mutableListOf<SportCategory>()

    /**
     * Records the category and brand so loadPageAgain can repeat them, starts a facet reload, then
     * searches one page of hits. The filter string depends on which key is present: catID "123"
     * with selections gives "categoryIds:123 AND " followed by the selection string, while no
     * selections gives "categoryIds:123". A category id takes precedence over a brand.
     */
    fun loadCategoryPage(catID: String?, _brandName: String?, page: Int) {

        // assign category id
        categoryId = catID
        // assign the brand id
        brandName = _brandName
        // The facet request runs asynchronously and independently of the search below, which reads
        // selectedFilters as they stand at this moment.
        filterLoad(querySearch)

        try {
            timber.log.Timber.d("FACET_CATEGORY_ID:-->%s", catID)
            // The client's hits query object is reused, so text, page and filters are reset on
            // every call. Filters are blanked first so that an earlier category's filter does not
            // carry over when neither an id nor a brand is given.
            val query = algoliaClient?.hitsQuery
            query?.setQuery("")
            query?.setPage(page)
            query?.setFilters("")
            if (!categoryId.isNullOrEmpty()) {
                if (querySearch.selectedFilters.isNotEmpty()) {
                    val filters = "categoryIds:" + catID + " AND " +
                            QuerySearch.getAlgoliaFilterString(querySearch.selectedFilters)
                    query?.setFilters(filters)
                } else {
                    query?.setFilters("categoryIds:$catID")
                }
            } else if (!brandName.isNullOrEmpty()) {
                // Reached only when categoryId is null or empty. For example, brand "X" with no
                // selections gives "brand:X".
                if (querySearch.selectedFilters.isNotEmpty()) {
                    val algoliaFilterString = QuerySearch.getAlgoliaFilterString(querySearch.selectedFilters)
                    val filters = "brand:$brandName AND $algoliaFilterString"
                    query?.setFilters(filters)
                } else {
                    query?.setFilters("brand:$brandName")
                }
            }
            if (query != null) {
                // searchHits is a blocking call, so it is wrapped in fromCallable and run on the
                // io scheduler.
                track(Single.fromCallable<JSONObject> { algoliaClient?.searchHits(query) }
                        .map { jsonObject ->
                            totalHits = jsonObject.getInt("nbHits")
                            // The TypeToken keeps the generic element type for Gson. totalHits is
                            // set in this map step, before the subscriber runs, so the view
                            // receives the count that belongs to this response.
                            val type: Type = object : TypeToken<List<AlgoliaProductResponse>>() {}.type
                            Gson().fromJson<List<AlgoliaProductResponse>>(jsonObject.getJSONArray("hits").toString(), type)
                        }
                        .doOnSubscribe { publishRequestState(RequestState.LOADING) }
                        .doOnSuccess { publishRequestState(RequestState.COMPLETE) }
                        .doOnError { publishRequestState(RequestState.ERROR) }
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.ui())
                        .subscribe({ list ->
                            view?.setProgressVisible(false)
                            // A non-empty page 0 replaces the shown list (reset flag true), and
                            // later pages append (false). An empty result on page 0 shows the
                            // empty state, while an empty later page, for example page 2, calls
                            // onNoMoreProducts(2).
                            if (!list.isNullOrEmpty()) {
                                if (page == 0) {
                                    view?.setContentVisible(true)
                                    algoliaProducts.clear()
                                    algoliaProducts.addAll(list)
                                    view?.showProducts(list, true, totalHits ?: 0)
                                } else {
                                    algoliaProducts.addAll(list)
                                    view?.showProducts(list, false, totalHits ?: 0)
                                }
                                view?.hideEmptyState()
                            } else if (page == 0) {
                                view?.showEmptyState()
                            } else {
                                view?.onNoMoreProducts(page)
                            }
                        }, { logError(it) }))
            }
        } catch (e: Exception) {
            // Only failures while the query is being built land here; failures inside the stream
            // go to logError.
            capture(e)
            e.printStackTrace()
        }
    }

    /**
     * Requests filters for the current categoryId field rather than an argument, then replaces the
     * facets of the given QuerySearch with their facet names. A null list gives empty facets.
     */
    private fun filterLoad(querySearch: QuerySearch) {
        track(repository?.categoryFilters(categoryId)
                ?.subscribeOn(schedulers.io())
                ?.doOnSubscribe { publishRequestState(RequestState.LOADING) }
                ?.doOnSuccess { publishRequestState(RequestState.COMPLETE) }
                ?.doOnError { publishRequestState(RequestState.ERROR) }
                ?.observeOn(schedulers.ui())
                ?.subscribe({ list ->
                    querySearch.facets = list?.map { it.toFacetName() } ?: emptyList()
                }, { logError(it) }))
    }


    /**
     * Emits the state into stateSubject on the UI scheduler, using a separate tracked subscription
     * for each call.
     */
    private fun publishRequestState(requestState: RequestState) {
        track(Observable.just(requestState).observeOn(schedulers.ui()).subscribe(stateSubject, { logError(it) }))
    }

    /**
     * Shared error sink: logs the error and reports it through capture.
     */
    private fun logError(e: Throwable) {
        timber.log.Timber.e(e)
        capture(e)
    }

    @Inject
    fun setAlgoliaClient(client: AlgoliaSearchManager?) {
        // The shared client is set up here as the search screens set it up, so this page can search
        // when it is opened before them.
        client?.init()
        // Runs after constructor injection, so algoliaClient stays null only until this injection
        // happens.
        algoliaClient = client
    }

    /**
     * Keeps three places in step: the stored value, the client's active index and querySearch. The
     * next loadCategoryPage searches the index chosen here.
     */
    fun setSearchRelevance(value: SearchRelevance?) {
        searchRelevance = value
        algoliaClient?.updateIndex(value)
        querySearch.relevance = searchRelevance
    }

    fun setShoppingToolsParams(params: ShoppingTools?) {
        shoppingToolsParams = params
    }

    fun getBreadcrumbs(): List<BreadcrumbsResponse> = breadcrumbs

    fun getCustomCategory(): CustomSportCategory? = customCategory

    fun setCustomCategory(customSportCategory: CustomSportCategory?) {
        customCategory = customSportCategory
    }

    fun getTotalHits(): Int? = totalHits

    fun getQuerySearch(): QuerySearch = querySearch

    fun getSearchRelevance(): SearchRelevance? = searchRelevance

    fun getShoppingToolsParams(): ShoppingTools? = shoppingToolsParams

    fun getSportCategories(): List<SportCategory> = sportCategories

    /**
     * Repeats the last category or brand stored by loadCategoryPage. Before any load both are
     * null, so the search has no filter.
     */
    fun loadPageAgain(page: Int) {
        loadCategoryPage(categoryId, brandName, page)
    }

    /**
     * Resetting the query defaults would drop the chosen sort, so the index for the current
     * relevance is selected again right afterwards.
     */
    fun refreshAlgolia() {
        algoliaClient?.configureQueryDefaults()
        algoliaClient?.updateIndex(searchRelevance)
    }

    /**
     * Starts a facet reload and empties the selections immediately; it runs no search, so the
     * caller must load a page to see the effect.
     */
    fun clearFilters() {
        filterLoad(querySearch)
        // Clear all the selected filters from the query search
        querySearch.selectedFilters.clear()
    }


    /**
     * For page 0 or 1, breadcrumbs are fetched first and the products are loaded afterwards,
     * whether or not that fetch succeeds. Later pages, for example page 3, go straight to
     * loadCategoryPage. Breadcrumbs are keyed on catID only.
     */
    fun loadBreadcrumbs(catID: String?, _brandName: String?, page: Int) {
        if (page <= 1) {
            repository?.categoryBreadcrumbs(catID)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({
                        // Clearing first keeps repeated calls from piling up entries; null parents
                        // or children count as empty.
                        breadcrumbs.clear()
                        breadcrumbs.addAll(it.parents ?: ArrayList())
                        breadcrumbs.add(it)
                        breadcrumbs.addAll(it.children ?: ArrayList())
                        if (page <= 1) {
                            loadCategoryPage(catID, _brandName, page)
                        }
                    }, { e ->
                        timber.log.Timber.e(e)
                        // A failed breadcrumb request keeps the previous breadcrumbs and still
                        // loads the products.
                        e.printStackTrace()
                        if (page <= 1) {
                            loadCategoryPage(catID, _brandName, page)
                        }
                    })
                    ?.let { track(it) }
        } else {
            loadCategoryPage(catID, _brandName, page)
        }
    }

    /**
     * Queries Contentful for categoryPage entries whose categoryId matches, in the app locale,
     * resolving linked entries up to 10 levels deep. The result is converted to an RxJava 2 stream
     * and mapped to a banner. The stream is an Observable, so completion is signalled from
     * doOnComplete, and on any error the view is given a null banner.
     */
    fun loadCategoryBanner(categoryID: String?) {
        track(repository?.contentfulClient()
                ?.observe(CDAEntry::class.java)
                ?.where("content_type", "categoryPage")
                ?.where("fields.categoryId[match]", categoryID)
                ?.where("locale", LocaleUtils.contentfulLocale())
                ?.include(10)
                ?.all()?.toV2()
                ?.map { array -> toCategoryBanner(array) }
                ?.subscribeOn(schedulers.io())
                ?.doOnSubscribe { publishRequestState(RequestState.LOADING) }
                ?.doOnComplete { publishRequestState(RequestState.COMPLETE) }
                ?.doOnError { publishRequestState(RequestState.ERROR) }
                ?.observeOn(schedulers.ui())
                ?.subscribe({ response -> showBanner(response) }, { e ->
                    ErrorUtils.handle(e)
                    view?.showBanner(null)
                }))
    }

    /**
     * Reached from onCategoriesLoaded when categories were not fetched again. Reads the locally
     * stored sport and gender categories together and passes the pair to openMatchedCategory;
     * errors are only reported.
     */
    private fun loadLandingPage(pageToLandOn: String?, idDataApp: String?, bannerType: String?,
                                bannerName: String?, position: Int, id: String?, parentPosition: Int,
                                floorHeading: String?, fromOpecco: String?,
                                productResponseNew: ProductResponseNew?, viewType: Int) {
        track(Single.zip(repository?.localSportCategories(), repository?.localGenderCategories()) { sportList, genderList ->
            Pair.create(sportList, genderList)
        }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ pair ->
                    openMatchedCategory(idDataApp, pageToLandOn, bannerType, bannerName, position, id,
                            parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, pair)
                }, { capture(it) }))
    }

    /**
     * Resolves a landing link to a category and navigates to it, syncing categories first when
     * needed. A missing sync time reads as -1 and forces a fetch. A sync time from yesterday fails
     * isToday and also forces a count of 0. A sync earlier today keeps the repository's count, and
     * even then a count of 0 still fetches.
     */
    fun loadLandingCount(pageToLandOn: String?, idDataApp: String?, bannerType: String?, bannerName: String?,
                         position: Int, id: String?, parentPosition: Int, floorHeading: String?,
                         fromOpecco: String?, productResponseNew: ProductResponseNew?,
                         viewType: Int, shoppingToolsParams: ShoppingTools?) {

        val lastRequestTime: Long = repository?.prefs()?.lastUpdateForSport ?: -1L

        var countCall: Single<Long> = repository?.categoryCount()!!
        // Categories that were not synced today are fetched again
        if (lastRequestTime > -1L) {
            if (!DateUtils.isToday(lastRequestTime)) {
                countCall = Single.just(0L)
            }
        } else {
            countCall = Single.just(0L)
        }

        // Runs in sequence: count, then fresh lists or a GenericResponse, then either the saved
        // CategoryResult or a pair of local lists, and finally navigation on the UI scheduler.
        track(countCall
                .flatMap { count -> fetchCategoriesIfNeeded(count) }
                .flatMap { result -> saveOrLoadCategories(result) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ result ->
                    onCategoriesLoaded(idDataApp, pageToLandOn, bannerType, bannerName, position, id,
                            parentPosition, floorHeading, fromOpecco, productResponseNew, viewType,
                            shoppingToolsParams, result)
                }, { logCountError(it) }))
    }

    /**
     * A count of 0 fetches sport and gender lists together into a CategoryResult with size 1. Any
     * other count yields a GenericResponse, which sends saveOrLoadCategories down its local path
     * because it is not a CategoryResult.
     */
    private fun fetchCategoriesIfNeeded(count: Long): SingleSource<out Any> {
        if (count == 0L) {
            return Single.zip(repository?.fetchSportCategories(), repository?.fetchGenderCategories(), Single.just(1)) { sportList, genderList, size ->
                CategoryResult.create(sportList, genderList, size)
            }
        }
        return Single.just(GenericResponse())
    }

    /**
     * Executes inside flatMap on the io scheduler. Fresh lists are saved merged and the sync time
     * is stamped with the current time, so later calls today skip the fetch. Each list is then
     * sorted in place, and every entry is marked as a head and flagged as gender or not before
     * being wrapped again.
     */
    @Suppress("UNCHECKED_CAST")
    private fun saveOrLoadCategories(result: Any): SingleSource<out Any> {
        if (result is CategoryResult) {
            val sportList = result.sportCategories as List<SportCategory>
            val genderList = result.genderCategories as List<SportCategory>
            repository?.saveCategories(AppUtils.mergeCategories(sportList, genderList))
            repository?.prefs()?.lastUpdateForSport = Date().time
            // Collections.sort uses SportCategory's own Comparable ordering.
            Collections.sort(sportList)
            Collections.sort(genderList)
            for (i in 0 until sportList.size) {
                sportList[i].isHead = true
                sportList[i].isGenderCategory = false
            }
            for (i in 0 until genderList.size) {
                genderList[i].isHead = true
                genderList[i].isGenderCategory = true
            }
            return Single.zip(Single.just(sportList), Single.just(genderList), Single.just(1)) { sports, genders, size ->
                CategoryResult.create(sports, genders, size)
            }
        }
        // Categories are already synced, the stored ones are used
        return Single.zip(repository?.localSportCategories(), repository?.localGenderCategories()) { sports, genders ->
            Pair.create(sports, genders)
        }
    }

    /**
     * A CategoryResult means a fresh sync: all categories and their subcategories are stored, then
     * the landing id is matched. Anything else goes through loadLandingPage, which reads the local
     * lists again. An id starting with "/" is compared case-insensitively to short names, checking
     * sport before gender; for example "/running" matches "/Running" and navigates with that
     * category's id. A "/" id with no match navigates nowhere, and any other id is passed through
     * as the category id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun onCategoriesLoaded(idDataApp: String?, pageToLandOn: String?, bannerType: String?,
                                   bannerName: String?, position: Int, id: String?, parentPosition: Int,
                                   floorHeading: String?, fromOpecco: String?,
                                   productResponseNew: ProductResponseNew?, viewType: Int,
                                   shoppingToolsParams: ShoppingTools?, result: Any) {
        if (result is CategoryResult) {
            val sportList = result.sportCategories as List<SportCategory?>
            val genderList = result.genderCategories as List<SportCategory?>
            val allCategories: MutableList<SportCategory?> = ArrayList()
            allCategories.addAll(sportList)
            allCategories.addAll(genderList)
            setCategoryResults(allCategories)
            if (idDataApp != null && idDataApp.startsWith("/")) {
                for (i in 0 until sportList.size) {
                    val category = sportList[i]
                    if (category?.shortName.equals(idDataApp, true)) {
                        view?.navigateToBannerPage(sportList[i]?.categoryId, pageToLandOn, idDataApp,
                                bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco,
                                productResponseNew, viewType, shoppingToolsParams)
                        return
                    }
                }
                for (i in 0 until genderList.size) {
                    val category = genderList[i]
                    if (category?.shortName.equals(idDataApp, true)) {
                        view?.navigateToBannerPage(genderList[i]?.categoryId, pageToLandOn, idDataApp,
                                bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco,
                                productResponseNew, viewType, shoppingToolsParams)
                        return
                    }
                }
            } else {
                view?.navigateToBannerPage(idDataApp, pageToLandOn, idDataApp, bannerType, bannerName, position,
                        id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType,
                        shoppingToolsParams)
            }
        } else {
            loadLandingPage(pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition,
                    floorHeading, fromOpecco, productResponseNew, viewType)
        }
    }

    /**
     * The product is always forwarded. A store is attached only when the user is inside a valid
     * store and its details load; otherwise, or on failure, the store is null.
     */
    fun loadStoreForProduct(productResponseNew: ProductResponseNew?, shoppingToolsParams: ShoppingTools?) {
        val storeId = repository?.prefs()?.insideStore ?: ""

        if (ViewUtils.isValidStoreId(storeId)) {
            track(repository?.storeDetails(storeId)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({ store -> view?.addProductToCart(store, productResponseNew, shoppingToolsParams) },
                            { view?.addProductToCart(null, productResponseNew, shoppingToolsParams) }))
        } else {
            view?.addProductToCart(null, productResponseNew, shoppingToolsParams)
        }
    }

    /**
     * A non-empty subcategory list hides the product content, drops the accumulated hits and opens
     * the subcategories. An empty or null list opens the category itself.
     */
    fun loadCategoryFilters(catId: String?, name: String?, image: String?) {
        track(repository?.subCategories(catId)
                ?.subscribeOn(schedulers.io())
                ?.doOnSubscribe { publishRequestState(RequestState.LOADING) }
                ?.doOnSuccess { publishRequestState(RequestState.COMPLETE) }
                ?.doOnError { publishRequestState(RequestState.ERROR) }
                ?.observeOn(schedulers.ui())
                ?.subscribe({ list ->
                    if (!list.isNullOrEmpty()) {
                        view?.setContentVisible(false)
                        algoliaProducts.clear()
                        sportCategories.clear()
                        sportCategories.addAll(list)
                        view?.openSubCategories(list, true, name, image, catId)
                    } else {
                        view?.openCategory(catId)
                    }
                }, { timber.log.Timber.e(it) }))
    }

    /**
     * The loading indicator is shown only when modelId is non-null. A successful load is mapped,
     * cached, then handed to loadStoreForProduct for the add-to-cart step; any failure hides
     * progress and shows an error alert.
     */
    fun loadProductDetails(modelId: String?, shoppingToolsParams: ShoppingTools?) {
        modelId?.let { view?.showLoading() }
        track(repository?.productDetails(modelId)
                ?.flatMap { productResponseNew -> mapProductDetails(productResponseNew) }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ productResponseNew ->
                    view?.hideProgress()
                    repository?.cacheProduct("", productResponseNew)
                    loadStoreForProduct(productResponseNew, shoppingToolsParams)
                }, { e ->
                    capture(e)
                    timber.log.Timber.tag(tag).e(e)
                    view?.hideProgress()
                    view?.errorAlertMessage()
                }))
    }

    /**
     * Splits additional properties into lists by propertyID. CATCH_LINE sets the catchline text,
     * with a null value becoming "", and other IDs are dropped. Every list is assigned even when
     * empty. Images and videos come from the first item only: SIGN_KIT and PRODUCT images go to
     * productImages and CONTEXT images to contextImages, each with the resize suffix appended, so
     * "u" becomes "u/sq/400x400/?format=auto".
     */
    private fun mapProductDetails(productResponseNew: ProductResponseNew): SingleSource<ProductResponseNew> {
        val careMaintenance = ArrayList<ProductResponseNew.AdditionalProperties>()
        val careSymbols = ArrayList<ProductResponseNew.AdditionalProperties>()
        val businessColors = ArrayList<ProductResponseNew.AdditionalProperties>()
        val productAdvantages = ArrayList<ProductResponseNew.AdditionalProperties>()
        val technicalInformations = ArrayList<ProductResponseNew.AdditionalProperties>()
        val videos = ArrayList<String>()
        val productImages = ArrayList<String>()
        val contextImages = ArrayList<String>()

        // Sort the additional properties by their property id
        if (!productResponseNew.additionalProperties.isNullOrEmpty()) {
            for (properties in productResponseNew.additionalProperties!!) {
                // A failing property is reported and skipped, and the loop continues with the next
                // one.
                try {
                    if (properties.propertyID == "CATCH_LINE") {
                        productResponseNew.productCatchlineInternet = properties.value ?: ""
                    } else if (properties.propertyID == "PRODUCT_ADVANTAGE") {
                        productAdvantages.add(properties)
                    } else if (properties.propertyID == "CARE_SYMBOL") {
                        careSymbols.add(properties)
                    } else if (properties.propertyID == "TECHNICAL_INFO") {
                        technicalInformations.add(properties)
                    } else if (properties.propertyID == "GENERIC_COLOR") {
                        businessColors.add(properties)
                    } else if (properties.propertyID == "CARE_INSTRUCTION") {
                        careMaintenance.add(properties)
                    }
                } catch (e: Exception) {
                    capture(e)
                    timber.log.Timber.w("PArse Exception")
                }
            }
        }
        productResponseNew.productAdvantages = productAdvantages
        productResponseNew.careMaintenance = careMaintenance
        productResponseNew.careSymbol = careSymbols
        productResponseNew.technicalInformations = technicalInformations
        productResponseNew.businessColors = businessColors

        // Images and videos are taken from the first article
        if (!productResponseNew.items.isNullOrEmpty()) {
            val article = productResponseNew.items!![0]
            // Separate try blocks mean an image failure keeps the images gathered so far and still
            // lets the videos be read.
            try {
                if (!article.getImageList().isNullOrEmpty()) {
                    for (i in 0 until article.getImageList().size) {
                        if (article.getImageList()[i].type == "SIGN_KIT" || article.getImageList()[i].type == "PRODUCT") {
                            productImages.add(article.getImageList()[i].url + "/sq/400x400/?format=auto")
                        } else if (article.getImageList()[i].type == "CONTEXT") {
                            contextImages.add(article.getImageList()[i].url + "/sq/400x400/?format=auto")
                        }
                    }
                }
            } catch (e: Exception) {
                capture(e)
            }
            try {
                if (!article.getVideoList().isNullOrEmpty()) {
                    for (i in 0 until article.getVideoList().size) {
                        videos.add(article.getVideoList()[i].url)
                    }
                }
            } catch (e: Exception) {
                capture(e)
            }
        }
        productResponseNew.videos = videos
        productResponseNew.productImages = productImages
        productResponseNew.contextImages = contextImages

        // An empty seller name falls back to the first item's partnerName.
        if (productResponseNew.sellerName.isNullOrEmpty()) {
            if (!productResponseNew.items.isNullOrEmpty()) {
                productResponseNew.sellerName = productResponseNew.items?.get(0)?.partnerName
            }
        }
        return Single.just(productResponseNew)
    }

    /**
     * Subscribe to any home events
     */
    fun subscribeHomeEvents() {
        // Events are handled on the UI scheduler, and the tracked subscription ends with the
        // presenter's other subscriptions.
        track(ScreenTracker.getInstance().events().observeOn(schedulers.ui())
                .subscribe(this::onHomeEvent, this::logHomeEventError))
    }

    /**
     * Subscribe to any product events
     */
    fun subscribeProductEvents() {
        track(ProductEventBus.getInstance().events().observeOn(schedulers.ui())
                .subscribe(this::onProductEvent, this::logProductEventError))
    }

    private fun onHomeEvent(homeEvents: ScreenTracker.TrackingEvent) {
        handleHomeEvent(homeEvents)
    }

    private fun onProductEvent(productEvents: ProductEventBus.ProductEvent?) {
        handleProductEvent(productEvents)
    }

    /**
     * Handles three event names and ignores the rest. A sort event without a SearchRelevance under
     * its parameter key returns without changes; otherwise the sort is applied and the list
     * reloads from page 0.
     */
    private fun handleHomeEvent(homeEvents: ScreenTracker.TrackingEvent) {
        when (homeEvents.name) {
            "CATEGORY_NAV_BACK" -> view?.navigateBack()
            "FILTER_APPLIED" -> view?.loadPage(0)
            "SORT_SELECTED" -> {
                val searchRelevance = homeEvents.params?.get("extra_sort_option_selected") as? SearchRelevance ?: return
                setSearchRelevance(searchRelevance)
                view?.loadPage(0)
            }
        }
    }

    /**
     * Acts only on ARTICLE_SELECTED while the global AppUtils.isDarkMode flag is false, and sets
     * the flag true first, so later events do nothing until other code resets it. The image is
     * always updated, and the variant only when the bundle's isUpdated is false; Bundle.getBoolean
     * returns false for a missing key.
     */
    fun handleProductEvent(productEvents: ProductEventBus.ProductEvent?) {
        if (productEvents != null && "ARTICLE_SELECTED" == productEvents.type) {
            if (!AppUtils.isDarkMode) {
                AppUtils.isDarkMode = true
                val isUpdated = productEvents.bundle.getBoolean("isUpdated")
                view?.updateArticleImage()
                if (!isUpdated) {
                    view?.updateArticleVariant()
                }
            }
        }
    }

    private fun logProductEventError(e: Throwable) {
        timber.log.Timber.e(e)
        capture(e)
    }

    private fun logHomeEventError(e: Throwable) {
        capture(e)
        timber.log.Timber.e(e)
    }


    /**
     * Searches gender categories before sport ones, the reverse of onCategoriesLoaded, so a short
     * name present in both lists resolves to the gender category here. A list that castList
     * returns as null is skipped. Because this path receives no shopping tools argument, it passes
     * the presenter's stored shoppingToolsParams.
     */
    private fun openMatchedCategory(idDataApp: String?, pageToLandOn: String?, bannerType: String?,
                                    bannerName: String?, position: Int, id: String?, parentPosition: Int,
                                    floorHeading: String?, fromOpecco: String?,
                                    productResponseNew: ProductResponseNew?, viewType: Int, pair: Pair<*, *>) {
        // Get the categories from the data
        val sportList = AppUtils.castList(pair.first, SportCategory::class.java)
        val genderList = AppUtils.castList(pair.second, SportCategory::class.java)

        if (idDataApp != null && idDataApp.startsWith("/")) {
            if (genderList != null) {
                for (i in 0 until genderList.size) {
                    if (genderList[i].shortName.equals(idDataApp, true)) {
                        view?.navigateToBannerPage(genderList[i].categoryId, pageToLandOn, idDataApp,
                                bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco,
                                productResponseNew, viewType, shoppingToolsParams)
                        return
                    }
                }
            }
            if (sportList != null) {
                for (i in 0 until sportList.size) {
                    if (sportList[i].shortName.equals(idDataApp, true)) {
                        view?.navigateToBannerPage(sportList[i].categoryId, pageToLandOn, idDataApp,
                                bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco,
                                productResponseNew, viewType, shoppingToolsParams)
                        return
                    }
                }
            }
        } else {
            view?.navigateToBannerPage(idDataApp, pageToLandOn, idDataApp, bannerType, bannerName, position, id,
                    parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, shoppingToolsParams)
        }
    }

    private fun showBanner(categoryBanner: CategoryBannerResponse?) {
        view?.showBanner(categoryBanner)
    }

    /**
     * A null array maps to a null banner.
     */
    private fun toCategoryBanner(cdaArray: CDAArray?) = when (cdaArray) {
        null -> null
        else -> mapCategoryBanner(cdaArray)
    }

    // Stores the categories, sub categories first
    private fun setCategoryResults(sportCategories: List<SportCategory?>?) {
        // Recurses into each category's subCategories before inserting this level; a null or empty
        // list ends the recursion. Insert results and errors are ignored.
        if (sportCategories != null && sportCategories.isNotEmpty()) {
            for (i in 0 until sportCategories.size) {
                val category = sportCategories[i]
                setCategoryResults(category?.subCategories)
            }
            track(Completable.fromAction { repository?.insertSportCategories(sportCategories) }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ }, { }))
        }
    }

    /**
     * Reports the error and logs it as a warning; no navigation follows.
     */
    private fun logCountError(it: Throwable) {
        capture(it)
        timber.log.Timber.w(it.toString())
    }
}
