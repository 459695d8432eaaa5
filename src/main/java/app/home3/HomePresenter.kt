/*
 * Drives the home screen by pairing a HomeView with a ShopRepository. It loads the home page and
 * product floors, keeps the cart badge count current, checks remote config for a forced update and
 * routes banner taps to sport categories. Every Rx subscription is passed to track(). Work runs on
 * schedulers.io(), and results come back on schedulers.ui() before the view is touched. Methods
 * share state through the repository's appPreferences (tokens, cart ids, last sport update time)
 * and through AppUtils globals. refreshCategoryCount either refreshes category lists from the
 * network or falls back to loadAndRouteToCategory, and both paths end in view.openBanner.
 */
package app.home3

import app.home2.ProductEventBus
import app.home.ScreenTracker
import android.text.format.DateUtils
import android.util.Pair
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import com.contentful.java.cda.CDAArray
import com.contentful.java.cda.CDAEntry
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import org.json.JSONObject
import app.log.capture
import retrofit2.HttpException
import scheduler.SchedulerProvider
import scheduler.toV2
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.decashop.ProductResponseNew
import sg.torrodex.app.common.data.dto.wcms.HomePageResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import sg.torrodex.app.home.search.SportCategoryPresenter2
import analytics.ShoppingTools
import util.tuple.Triple
import app.util.AppException
import app.util.AppUtils
import app.util.ViewUtils
import app.util.appLanguageCode
import app.util.reportError
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Both view and repository are nullable. Almost every call goes through ?., so a null view or
 * repository silently drops that update, except where !! is used.
 */
class HomePresenter(
    view: HomeView?,
    private val schedulers: SchedulerProvider,
    dashboardRepository: ShopRepository?
) : BasePresenter<HomeView, ShopRepository>(view, dashboardRepository) {

    companion object {
        private val TAG = SportCategoryPresenter2::class.java.simpleName
    }

    /**
     * Read and written only through getLoaded and setLoaded. Nothing else in this class changes
     * it.
     */
    private var loaded = false

    /**
     * Walks depth first and saves each child list before its parent list, with one Completable per
     * list. For example, two top categories that each have three leaf subcategories produce three
     * saves: each subcategory list, then the top list. A null or empty list returns at once and
     * saves nothing.
     */
    private fun cacheSportCategories(sportCategories: List<SportCategory?>?) {
        if (sportCategories.isNullOrEmpty()) {
            return
        }
        for (sportCategory in sportCategories) {
            cacheSportCategories(sportCategory?.subCategories)
        }
        // The error consumer is empty, so a failed save is dropped without logging.
        val subscribe = Completable.fromAction { repository?.saveSportCategories(sportCategories) }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({}, { ignored: Throwable? -> })
        track(subscribe)
    }

    /**
     * Emits the state into the base class's stateSubject on the UI thread, so callers on the io
     * thread can report states safely.
     */
    private fun setRequestState(requestState: RequestState) {
        track(
            Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject) { e1 ->
                    Logger.logError(e1)
                    e1.capture()
                }
        )
    }

    /**
     * Forwards each bus event to handleProductEvent on the UI thread. Under Rx rules, an error is
     * logged and captured and then ends this subscription.
     */
    fun subscribeToProductEvents() {
        track(
            ProductEventBus.getInstance()
                .events()
                .observeOn(schedulers.ui())
                .subscribe({ productEvents: ProductEventBus.ProductEvent? -> handleProductEvent(productEvents) }
                ) { e1 ->
                    Logger.logError(e1)
                    e1.capture()
                }
        )
    }

    /**
     * The minimum fetch interval is 3600 seconds, so repeated calls within an hour are served from
     * cached values. The defaults come from the XML resource.
     */
    fun fetchRemoteConfig() {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60 * 60L).build()
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.firebase_remote_defaults)
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task: Task<Boolean> ->
                if (task.isSuccessful) {
                    // If the task fails, nothing happens, so neither the force update nor
                    // hideLoading is triggered. Any exception inside this block is logged and
                    // captured instead, with the same result. That includes a null view hitting !!
                    // or a non-numeric string failing toInt.
                    try {
                        val forcedVersion =
                            firebaseRemoteConfig.getString(view?.forcedAppVersionKey!!)
                        // A blank remote value becomes 0, which can never exceed a positive app
                        // version code.
                        val code =
                            if (!AppUtils.isBlank(forcedVersion)) forcedVersion.toInt() else 0
                        // The parsed remote number is compared with the view's app version code.
                        // Only a strictly greater value marks the app as not on the latest version
                        // and shows the force update.
                        if (code > view?.appVersionCode!!) {
                            val message = firebaseRemoteConfig.getString(view?.forcedUpdateMsgKey!!)
                            // The flag is written before the dialog is shown, so the stored
                            // preference reflects the forced state even if the view goes away.
                            repository?.appPreferences?.setOnLatestVersion(false)
                            view?.showForceUpdate(true, message)
                        } else {
                            view?.hideLoading()
                        }
                    } catch (e: Exception) {
                        Logger.logError(e)
                        e.capture()
                    }
                }
            }
    }

    /**
     * Always ends in showProductDetails. It passes the fetched store when the saved in-store id is
     * valid and the fetch succeeds, and passes null otherwise. A missing id becomes an empty
     * string, and isValidStoreId then decides.
     */
    fun loadStoreAndOpenProduct(
        productResponseNew: ProductResponseNew?,
        shoppingToolsParams: ShoppingTools?
    ) {
        val storeId = repository?.appPreferences?.insideStore ?: ""
        if (ViewUtils.isValidStoreId(storeId)) {
            track(
                repository?.fetchStoreById(storeId)?.subscribeOn(schedulers.io())?.observeOn(schedulers.ui())?.subscribe(
                    { storeNew: StoreNew? ->
                        view?.showProductDetails(storeNew, productResponseNew, shoppingToolsParams)
                    }
                ) { error: Throwable? ->
                    view?.showProductDetails(null, productResponseNew, shoppingToolsParams)
                }
            )
        } else {
            view?.showProductDetails(null, productResponseNew, shoppingToolsParams)
        }
    }

    /**
     * Acts only on ARTICLE_SELECTED and only while AppUtils.isDarkMode is false. The flag is set
     * to true first, so later events are ignored until something else resets it.
     */
    fun handleProductEvent(productEvents: ProductEventBus.ProductEvent?) {
        if ("ARTICLE_SELECTED" == productEvents?.type) {
            if (!AppUtils.isDarkMode) {
                AppUtils.isDarkMode = true
                productEvents?.bundle
                ensureCartReady()
                view?.refresh()
            }
        }
    }

    /**
     * subscribeOn only moves the subscription step onto the UI scheduler. With no observeOn, the
     * callback runs on whatever thread the tracker emits on.
     */
    fun subscribeToHomeEvents() {
        track(
            ScreenTracker.getInstance().events()
                .subscribeOn(schedulers.ui())
                .subscribe { homeEvents: ScreenTracker.TrackingEvent ->
                    if ("TOOLBAR_CLICKED" == homeEvents.name) {
                        view?.onLoadComplete()
                    }
                }
        )
    }

    /**
     * Splits on the login token. Without one, the guest path gets or restores a guest token,
     * stores it and then fetches the cart. With one, the cart is fetched directly. Both paths save
     * a returned cart id and push the summed item quantity to the view and the badge.
     */
    fun ensureCartReady() {
        val token = repository?.appPreferences?.loginAuthToken
        if (token.isNullOrEmpty()) {
            track(
                Single.just(
                    repository?.appPreferences?.guestToken.isNullOrEmpty()
                )
                    .flatMap { hasToFetchGuestToken: Boolean ->
                        if (hasToFetchGuestToken) repository?.getAuthToken() else Single.just(
                            Gson().fromJson(
                                repository?.appPreferences?.guestToken,
                                AuthTokenResponse::class.java
                            )
                        )
                    }
                    .flatMap { guestToken: AuthTokenResponse ->
                        repository?.appPreferences?.let {
                            val gson = Gson()
                            // A zero lastTokenCollected is stamped with now plus tokenExpire
                            // seconds, so it holds an expiry time. For example, tokenExpire 3600
                            // at 10:00 stores the millis for 11:00. A token already stamped keeps
                            // its value.
                            if (guestToken.lastTokenCollected == 0L) {
                                val cal: Calendar = Calendar.getInstance()
                                cal.add(Calendar.SECOND, guestToken.tokenExpire.toInt())
                                guestToken.lastTokenCollected = cal.timeInMillis
                            }
                            // The token is saved back as JSON, so the next call takes the stored
                            // branch instead of fetching again.
                            it.guestToken = gson.toJson(guestToken)
                        }

                        // accessToken is passed as an empty string when it is null.
                        repository?.getCart(accessToken ?: "")
                    }
                    .flatMap { newCartId: NewCartResponse ->
                        if (!newCartId.cartId.isNullOrEmpty()) {
                            repository?.appPreferences?.setOneCartId(
                                false,
                                newCartId.cartId
                            )
                        }
                        Single.just(newCartId)
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ aBoolean: NewCartResponse? ->
                        if (aBoolean != null) {
                            repository?.appPreferences?.setOneCartIdByLoginStatus(aBoolean.cartId)
                            if (!aBoolean.items.isNullOrEmpty()) {
                                // Quantities are summed with null counted as 0. For example,
                                // quantities 2, null and 3 give 5.
                                var sum = 0
                                aBoolean.items?.let { items ->
                                    for (cartItem in items) {
                                        sum += cartItem.quantity ?: 0
                                    }
                                }
                                view?.updateCartCount(sum.toLong())
                                // setCartBadgeCount receives the summed item count, and 0 when the
                                // cart or its items are missing.
                                repository?.setCartBadgeCount(sum.toLong())
                            } else {
                                view?.updateCartCount(0L)
                                repository?.setCartBadgeCount(0L)
                            }
                        } else {
                            view?.updateCartCount(0L)
                            repository?.setCartBadgeCount(0L)
                        }
                    }
                    ) { error: Throwable? ->
                        if (error is HttpException) {
                            val body = error.response()?.errorBody()
                            val errorObject =
                                try { JSONObject(body?.string()) } catch (e: Exception) { JSONObject() }
                            if (errorObject.has("error_description")) {
                                view?.showMessage(errorObject.getString("error_description")
                                    .toString())
                            }
                        }
                        error?.printStackTrace()
                        Logger.logError(error)
                    })
        } else {
            // In the logged-in path, the cart is fetched with accessToken whatever the emitted
            // boolean is.
            track(Single.just(
                repository?.appPreferences?.getOneCartId(true).isNullOrEmpty()
            )
                .flatMap { hasNoCartId: Boolean ->
                    repository?.getCart(accessToken ?: "")
                }
                .flatMap { newCartId: NewCartResponse ->
                    if (!newCartId.cartId.isNullOrEmpty()) {
                        // The cart id is stored under the true (logged-in) slot this time.
                        repository?.appPreferences?.setOneCartId(
                            true,
                            newCartId.cartId
                        )
                    }
                    Single.just(newCartId)
                }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ aBoolean: NewCartResponse? ->
                    if (aBoolean != null) {
                        repository?.appPreferences?.setOneCartIdByLoginStatus(aBoolean.cartId)
                        if (!aBoolean.items.isNullOrEmpty()) {
                            var sum = 0
                            aBoolean.items?.let { items ->
                                for (cartItem in items) {
                                    sum += cartItem.quantity ?: 0
                                }
                            }
                            view?.updateCartCount(sum.toLong())
                            repository?.setCartBadgeCount(sum.toLong())
                        } else {
                            view?.updateCartCount(0L)
                            repository?.setCartBadgeCount(0L)
                        }
                    } else {
                        view?.updateCartCount(0L)
                        repository?.setCartBadgeCount(0L)
                    }
                }
                ) { error: Throwable? ->
                    if (error is HttpException) {
                        // Reads the error body the same way as the guest path: the
                        // error_description text is shown when present, and anything else is only
                        // logged.
                        val errorObject =
                            try { JSONObject(error.response()?.errorBody()?.string()) } catch (e: Exception) { JSONObject() }
                        if (errorObject.has("error_description")) {
                            view?.showMessage(errorObject.getString("error_description")
                                .toString())
                        }
                    }
                    error?.printStackTrace()
                    Logger.logError(error)
                }
            )
        }
    }

    /**
     * Zips the stored gender-sport and sport lists, so both must succeed before the pair reaches
     * handleCategoryPair. If either fails, the error is only captured and no banner is opened.
     */
    private fun loadAndRouteToCategory(
        pageToLandOn: String?,
        idDataApp: String?,
        bannerType: String?,
        bannerName: String?,
        position: Int,
        id: String?,
        parentPosition: Int,
        floorHeading: String?,
        fromOpecco: String?,
        productResponseNew: ProductResponseNew?,
        viewType: Int,
        shoppingToolsParams: ShoppingTools?
    ) {
        track(
            Single.zip(
                repository?.genderSports, repository?.sportsListing
            ) { list: List<SportCategory?>, list2: List<SportCategory?> -> Pair.create(list, list2) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ stringListPair: Pair<List<SportCategory?>, List<SportCategory?>> ->
                    handleCategoryPair(idDataApp, stringListPair,
                        pageToLandOn, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, shoppingToolsParams)
                }) { err -> err.capture() })
    }

    /**
     * Decides whether to reload categories from the network. If lastUpdateForSport is unset (-1)
     * or not today, the count is forced to 0. If it is today, the repository's sportCategoryCount
     * is used, and a stored count of 0 still triggers a reload. For example, a last update
     * yesterday takes the network path, and a last update this morning with count 12 takes the
     * cached path. categoryImage is not read.
     */
    fun refreshCategoryCount(
        pageToLandOn: String?,
        idDataApp: String?,
        bannerType: String?,
        bannerName: String?,
        position: Int,
        id: String?,
        parentPosition: Int,
        floorHeading: String?,
        fromOpecco: String?,
        productResponseNew: ProductResponseNew?,
        viewType: Int,
        categoryImage: String?,
        shoppingToolsParams: ShoppingTools?
    ) {
        val lastUpdate = repository?.appPreferences?.lastUpdateForSport ?: -1L
        // !! throws at once if the repository is null, before anything is tracked.
        var countCall = repository?.sportCategoryCount!!
        if (lastUpdate > -1L) {
            if (!DateUtils.isToday(lastUpdate)) {
                countCall = Single.just(0L)
            }
        } else {
            countCall = Single.just(0L)
        }
        track(
            countCall
                .flatMap { count: Long ->
                    if (count == 0L) {
                        val sportCategories = repository?.fetchStoreSportCategories()
                        val sportCategories2 = repository?.fetchSportCategories()
                        val genericResponseSingle = Single.just<Int>(1)
                        Single.zip(sportCategories,
                            sportCategories2,
                            genericResponseSingle,
                            { t1: List<SportCategory?>, t2: List<SportCategory?>, t3: Int ->
                                Triple.create(t1, t2, t3)
                            })
                    } else {
                        // Any non-zero count yields this placeholder. The next step only checks
                        // for Triple, so it falls through to reading the cached lists.
                        Single.just(GenericResponse())
                    }
                }.flatMap { response: Any? ->
                    if (response is Triple<*, *, *>) {
                        // These are unchecked casts. The first list comes from
                        // fetchStoreSportCategories and the second from fetchSportCategories.
                        val list = response.first as List<SportCategory>
                        val list2 = response.second as List<SportCategory>
                        repository?.setFacetFilters(AppUtils.collectFilters(list, list2))
                        // Stamping the time here makes later calls on the same day use the stored
                        // count instead of the network.
                        repository?.appPreferences?.lastUpdateForSport = Date().time
                        // Sorting uses SportCategory's natural order. Both lists are then marked
                        // as heads, and only the second list is flagged as gender categories.
                        Collections.sort(list)
                        Collections.sort(list2)
                        for (i in list.indices) {
                            list[i].isHead = true
                            list[i].isGenderCategory = false
                        }
                        for (i in list2.indices) {
                            list2[i].isHead = true
                            list2[i].isGenderCategory = true
                        }
                        // The lists are rewrapped in a Triple so the subscriber can tell fresh
                        // data from the Pair of stored lists.
                        return@flatMap Single.zip(
                            Single.just(list),
                            Single.just(list2),
                            Single.just<Int>(1),
                            { s1: List<SportCategory>, s2: List<SportCategory>, s3: Int ->
                                Triple.create(s1, s2, s3)
                            })
                    } else {
                        // Non-zero counts read the stored lists and emit a Pair, which the
                        // subscriber sends on to loadAndRouteToCategory.
                        val sportCategories = repository?.genderSports
                        val sportCategories2 = repository?.sportsListing
                        return@flatMap Single.zip(
                            sportCategories,
                            sportCategories2,
                            { list: List<SportCategory?>, list2: List<SportCategory?> ->
                                Pair.create(
                                    list,
                                    list2
                                )
                            })
                    }
                }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response: Any? ->
                    if (response is Triple<*, *, *>) {
                        val genderCat = response.first as List<SportCategory?>
                        val sportCat = response.second as List<SportCategory?>
                        val categories: MutableList<SportCategory?> = ArrayList()
                        categories.addAll(genderCat)
                        categories.addAll(sportCat)
                        cacheSportCategories(categories)

                        // An id starting with "/" is treated as a short name and matched
                        // case-insensitively. For example, "/running" matches "/Running". Here the
                        // first list is searched before the second, the first match opens with its
                        // categoryId, and no match opens nothing.
                        if (idDataApp != null && idDataApp.startsWith("/")) {
                            for (i in genderCat.indices) {
                                if (genderCat[i]?.shortName.equals(idDataApp, true)) {
                                    view?.openBanner(genderCat[i]?.categoryId, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, null, shoppingToolsParams)
                                    return@subscribe
                                }
                            }

                            for (i in sportCat.indices) {
                                if (sportCat[i]?.shortName.equals(idDataApp, true)) {
                                    view?.openBanner(sportCat[i]?.categoryId, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, null, shoppingToolsParams)
                                    return@subscribe
                                }
                            }
                        } else {
                            // An id without the leading slash, or a null id, is passed as both the
                            // category id and the data id.
                            view?.openBanner(idDataApp, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, null, shoppingToolsParams)
                        }


                    } else {
                        // On the cached path, the stored lists are read again inside
                        // loadAndRouteToCategory rather than reused from this Pair.
                        loadAndRouteToCategory(pageToLandOn,
                            idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, shoppingToolsParams)
                    }
                }
                ) { e: Throwable ->
                    e.capture()
                    Logger.logMessage(e.toString())
                }
        )
    }

    /**
     * Queries the content client for homePage entries in the app language, resolving linked
     * entries up to 10 levels deep. A null array or an empty item list leaves the response null,
     * and the empty case is also reported.
     */
    fun loadHomePage(isPullToRefresh: Boolean) {
        track(
            repository!!.cdaClient.observe(
                CDAEntry::class.java
            )
                .where("content_type", "homePage")
                .where("locale", appLanguageCode())
                .include(10)
                .all().toV2()
                .map { array: CDAArray? ->
                    var response: HomePageResponse? = null
                    if (array != null) {
                        if (array.items().isNullOrEmpty()) {
                            AppException("Empty data, view: WCMS Home, content_type: homePage, locale: " + appLanguageCode()).reportError()
                        } else {
                            response = mapHomePage(array)
                        }
                    }
                    response
                }
                .subscribeOn(schedulers.io())
                .doOnSubscribe { setRequestState(RequestState.LOADING) }
                .doOnComplete { setRequestState(RequestState.COMPLETE) }
                .doOnError { error: Throwable? -> setRequestState(RequestState.ERROR) }
                .observeOn(schedulers.ui())
                .subscribe({ homePageResponse: HomePageResponse? ->
                    // Floor type 33 holds the image-text-link floor
                    val floor = homePageResponse?.floor?.firstOrNull { it.type == 33 }

                    // The floor is stored in a global in AppUtils, where other screens can read
                    // it. A response without that floor leaves the previous value in place.
                    if (floor != null) {
                        AppUtils.imageTextLinkFloor = floor as HomePageResponse.ImageTextLinkFloor
                    }
                    if (isPullToRefresh) {
                        view?.showLoading()
                    }
                    // Both the success and error paths call showHomePage, with null on error, so
                    // the view must accept a null page.
                    view?.showHomePage(homePageResponse) },
                { error: Throwable ->
                    error.capture()
                    if (isPullToRefresh) {
                        view?.showLoading()
                    }
                    Logger.logMessage("WCMS ERROR$error")
                    view?.showHomePage(null)
                }
            )
        )
    }

    /**
     * Fetches products by model ids, fills each product's display lists from its
     * additionalProperties and the first item's media, then writes each product back into the list
     * in place before it reaches showProductsFloor.
     */
    fun loadProductFloor(floorHeading: String?, modelIds: String?, floorName: String?) {
        track(
            repository?.getProductsByModelIds(modelIds)
                ?.flatMap { item ->
                    for (i in item.indices) {
                        val product = item[i]
                        val coverConditionList = ArrayList<ProductResponseNew.AdditionalProperties>()
                        val coverSymbolList = ArrayList<ProductResponseNew.AdditionalProperties>()
                        val productAdvantages = ArrayList<ProductResponseNew.AdditionalProperties>()
                        val techList = ArrayList<ProductResponseNew.AdditionalProperties>()
                        val colorList = ArrayList<ProductResponseNew.AdditionalProperties>()
                        val videoList = ArrayList<String>()
                        val contextImageList = ArrayList<String>()
                        val productImageList = ArrayList<String>()



                        // Properties are sorted by propertyID. A repeated CATCH_LINE overwrites
                        // the earlier one, unknown ids are skipped, and a failing property is
                        // captured without stopping the loop.
                        if (!product.additionalProperties.isNullOrEmpty()) {
                            for (addtional in product.additionalProperties!!) {
                                try {
                                    if ("CATCH_LINE" == addtional.propertyID) {
                                        product.productCatchlineInternet = addtional.value ?: ""
                                    } else if ("PRODUCT_ADVANTAGE" == addtional.propertyID) {
                                        productAdvantages.add(addtional)
                                    } else if ("CARE_SYMBOL" == addtional.propertyID) {
                                        coverSymbolList.add(addtional)
                                    } else if ("TECHNICAL_INFO" == addtional.propertyID) {
                                        techList.add(addtional)
                                    } else if ("GENERIC_COLOR" == addtional.propertyID) {
                                        colorList.add(addtional)
                                    } else if ("CARE_INSTRUCTION" == addtional.propertyID) {
                                        coverConditionList.add(addtional)
                                    }
                                } catch (ex: Exception) {
                                    ex.capture()
                                    Logger.logMessage("PArse Exception")
                                }
                            }
                        }

                        // These lists are assigned even when empty, so fields from an earlier load
                        // are always replaced.
                        product.productAdvantages = productAdvantages
                        product.careMaintenance = coverConditionList
                        product.careSymbol = coverSymbolList
                        product.technicalInformations = techList
                        product.businessColors = colorList

                        // Media come only from the first item. A product with no items ends with
                        // empty video and image lists.
                        if (!product.items.isNullOrEmpty()) {
                            val item = product.items!![0]

                            try {

                                // SIGN_KIT images go to product images and CONTEXT images go to
                                // context images; other types are dropped. Images and videos sit
                                // in separate try blocks, so a failure in one still lets the other
                                // fill.
                                if (item.getImageList().isNotEmpty()) {
                                    val images = item.getImageList()
                                    for (i in images.indices) {
                                        if ("SIGN_KIT" == images[i].type) {
                                            productImageList.add(images[i].url)
                                        } else if ("CONTEXT" == images[i].type) {
                                            contextImageList.add(images[i].url)
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.capture()
                            }
                            try {
                                if (item.getVideoList().isNotEmpty()) {
                                    val videos = item.getVideoList()
                                    for (i in videos.indices) {
                                        videoList.add(videos[i].url)
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.capture()
                            }

                        }

                        product.videos = videoList
                        product.productImages = productImageList
                        product.contextImages = contextImageList
                        // A missing seller name falls back to the first item's partnerName.
                        if (product.sellerName.isNullOrEmpty()) {
                            if (!product.items.isNullOrEmpty()) {
                                val item = product.items?.get(0)
                                product.sellerName = item?.partnerName
                            }
                        }
                        (item as ArrayList<ProductResponseNew>)[i] = product
                    }
                    Single.just(item as ArrayList<ProductResponseNew>)
            }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.subscribe({ v: ArrayList<ProductResponseNew> ->
                view?.showProductsFloor(v, floorHeading, floorName)
            }) { error: Throwable ->
                error.capture()
                Logger.logMessage("WCMS ProductFloor$error")
            })
    }

    /**
     * hideError runs right away, before the reload finishes.
     */
    fun refresh() {
        loadHomePage(false)
        view?.hideError()
    }

    /**
     * Hands the product to the repository under the given tag, where it can be read back by that
     * key.
     */
    fun updateProductTag(tag: String?, productResponseNew: ProductResponseNew?) {
        repository?.setProductForActivity(tag, productResponseNew)
    }

    fun getLoaded(): Boolean {
        return loaded
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Both list casts may yield null, and a null list is skipped. Here the sport listing is
     * searched before the gender list, the reverse of the order used in refreshCategoryCount. The
     * first case-insensitive short-name match wins, and with no match nothing opens.
     */
    private fun handleCategoryPair(
        idDataApp: String?,
        stringListPair: Pair<*, *>,
        pageToLandOn: String?,
        bannerType: String?,
        bannerName: String?,
        position: Int, id: String?, parentPosition: Int, floorHeading: String?, fromOpecco: String?,
        productResponseNew: ProductResponseNew?, viewType: Int,
        shoppingToolsParams: ShoppingTools?
    ) {
        val genderCat = AppUtils.castList(stringListPair.first, SportCategory::class.java)
        val categories = AppUtils.castList(stringListPair.second, SportCategory::class.java)
        if (idDataApp != null && idDataApp.startsWith("/")) {
            if (categories != null) {
                for (i in categories.indices) {
                    if (categories[i].shortName.equals(idDataApp, true)) {
                        view?.openBanner(categories[i].categoryId, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType
                            , null, shoppingToolsParams)
                        return
                    }
                }
            }

            if (genderCat != null) {
                for (i in genderCat.indices) {
                    if (genderCat[i].shortName.equals(idDataApp, true)) {
                        view?.openBanner(genderCat[i].categoryId, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType,
                            null, shoppingToolsParams)
                        return
                    }
                }
            }
        } else {
            // Without a leading slash, idDataApp is used directly as the category id.
            view?.openBanner(idDataApp, pageToLandOn, idDataApp, bannerType, bannerName, position, id, parentPosition, floorHeading, fromOpecco, productResponseNew, viewType, null, shoppingToolsParams)
        }

    }
}
