/*
 * Keeps the home screen in step with stored preferences and remote data. It finds the store whose
 * radius holds the user's location, adds up cart quantities into a badge count, maps category
 * slugs to category screens and passes ScreenTracker events on to the view. Work runs on the io
 * scheduler and results come back on the ui scheduler, and each subscription is handed to track().
 * Store loading runs from loadStoresNearLocation through persistStores into saveStoreLocation.
 * loadNearbyStore later reads the inside store id that saveStoreLocation saved. Category lookups
 * post a tracker event, which becomes a view call only while observeHomeEvents is subscribed.
 */
package app.home

import android.location.Location
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Pair
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.log.capture
import app.userprofile.UserProfileEvent
import app.util.AppUtils
import app.util.ViewUtils
import app.util.buildMemberIdObject
import app.util.resetUserData
import app.util.updateLocaleAttributes
import app.util.updateUserProfile
import analytics.ShoppingTools
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.ShopRepository
import scheduler.SchedulerProvider
import util.tuple.Triple
import retrofit2.HttpException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Presenter for the home screen. It works out which store the user is inside, loads the cart
 * count, resolves category links and turns ScreenTracker events into view calls. Every
 * subscription goes through track().
 */
class HomePresenter(view: ScreenView?, private val schedulers: SchedulerProvider, dashboardRepository: ShopRepository?) : BasePresenter<ScreenView, ShopRepository>(view, dashboardRepository) {

    /**
     * Last known device location, set from outside. isLocationChanged compares it with the
     * coordinates saved by saveLocationCoordinates.
     */
    var userLocation: Location? = null
    /**
     * Flat list of every category and subcategory from the latest fetchCategoryCounts, with no
     * duplicates. It is cleared and rebuilt on each successful load.
     */
    private val sportCategories: MutableList<SportCategory> = arrayListOf()
    /**
     * Store returned by fetchStoreById for the saved inside store id, set by loadNearbyStore.
     */
    private var selectedStore: StoreNew? = null

    /**
     * Stamps every store with the current time, saves the list off the main thread and then picks
     * the inside store. saveStoreLocation runs whether the save succeeds or fails, so a failed
     * write still updates the inside store from the list in memory.
     */
    private fun persistStores(stores: List<StoreNew>, currentLocation: Location?) {

        for (store in stores) {
            store.lastModified = Date()
        }
        // The request state moves to LOADING, then to ERROR or COMPLETE, through setRequestState,
        // which itself emits on the ui scheduler.
        val sub = Completable.fromAction { repository?.saveStores(stores) }.doOnSubscribe { setRequestState(RequestState.LOADING) }
                .doOnError { setRequestState(RequestState.ERROR) }
                .doOnComplete { setRequestState(RequestState.COMPLETE) }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    // Only a successful save calls resetStoreDataFetched and records the download
                    // date, which loadStoresNearLocation checks on its next run.
                    repository?.appPreferences?.resetStoreDataFetched()
                    repository?.appPreferences?.saveStoreDownloadDate()
                    saveStoreLocation(stores, currentLocation)
                }, {
                    Logger.instance.logException(it)
                    saveStoreLocation(stores, currentLocation)
                })

        track(sub)
    }

    /**
     * Writes the id and name of the first store whose range holds currentLocation into the
     * preferences, or empty strings when no store matches. It then passes the result of
     * isOutsideStore to setUserExperienceChanged.
     */
    private fun saveStoreLocation(stores: List<StoreNew>?, currentLocation: Location?) {

        // This is read before anything is overwritten, so isOutsideStore compares the old
        // inside store with the newly chosen one.
        val insideStoreId = repository?.appPreferences?.insideStore ?: ""
        // A missing location, or a null or empty list, clears the inside store and returns before
        // setUserExperienceChanged is reached.
        if (currentLocation == null || stores == null || stores.isEmpty()) {
            repository?.appPreferences?.insideStore = ""
            repository?.appPreferences?.insideStoreName = ""
            return
        }

        // A location from a mock provider is treated like no location: the inside store is cleared
        // and no store is matched.
        if (currentLocation.isFromMockProvider) {
            repository?.appPreferences?.insideStore = ""
            repository?.appPreferences?.insideStoreName = ""
            return
        }

        // The first store whose range contains the current location becomes the inside store
        for (store in stores) {
            // A null address or latitude maps to 0.0, so such stores are skipped and never match.
            if ((store.address?.latitude ?: 0.0) == 0.0) continue
            // getStoreRadius gives this store's range. With a radius of 200 and a distance of 150
            // the store matches; a distance of 250 moves on to the next store.
            val range = ViewUtils.getStoreRadius(store)
            // The provider string only labels the Location object; only its latitude and longitude
            // feed distanceTo.
            val storeLocation = Location("?")
            storeLocation.latitude = (store.address?.latitude ?: 0.0)
            storeLocation.longitude = (store.address?.longitude ?: 0.0)
            // Location.distanceTo returns meters, so the range from getStoreRadius is compared as
            // meters.
            if (currentLocation.distanceTo(storeLocation) <= range) {
                repository?.appPreferences?.insideStore = store.storeId
                repository?.appPreferences?.insideStoreName = store.name
                // break keeps the first match, so where ranges overlap the earlier store in the
                // list wins.
                break
            } else {
                // Each store that does not hold the location clears both values, so they end up
                // empty unless a later store matches.
                repository?.appPreferences?.insideStore = ""
                repository?.appPreferences?.insideStoreName = ""
            }
        }

        // This flag is written only when a location and stores were given and the location is not
        // mocked; the early returns above skip it.
        repository?.appPreferences?.setUserExperienceChanged(isOutsideStore(insideStoreId))
    }

    /**
     * Utility method for collecting sport categories.
     */
    private fun collectSportCategories(list: List<SportCategory>?) {
        // Walks the tree depth first, adding each category before its subcategories, e.g. [A with
        // sub B, C] gives A, B, C. contains relies on SportCategory equality, so an equal category
        // seen earlier is not added again, but its subcategories are still visited.
        list?.forEach {
            if (!sportCategories.contains(it)) {
                sportCategories.add(it)
            }
            if (!it.subCategories.isNullOrEmpty()) {
                collectSportCategories(it.subCategories)
            }
        }
    }

    /**
     * Loads the address count, then shows the given address row.
     */
    private fun loadRowAddress(rowId: String) {
        // The address count value is not read. The row is shown once the call ends, both on
        // success and on failure.
        val sub = repository?.addressCount?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({
                    view?.showAddressRow(rowId)
                }, {
                    Logger.instance.logException(it)
                    view?.showAddressRow(rowId)
                })

        track(sub)
    }

    /**
     * Maps a tracker event name to one view call and passes the event's params Bundle along where
     * the view takes one. Names not listed here are ignored, and UPDATE_LOCATION_BAR matches but
     * does nothing.
     */
    private fun dispatchHomeEvent(it: ScreenTracker.TrackingEvent) {
        when (it.name) {
            "APP_PURCHASE_HISTORY_CLICKED" -> view?.openPurchaseHistory()
            "ACCOUNT_DETAILS_CLICKED" -> view?.openAccountDetails()
            "ANIMATE_CART_ICON" -> {
                // The cart badge refresh finishes later on the ui scheduler, while showEmptyState
                // runs at once, before the new count arrives.
                refreshCart()
                view?.showEmptyState()
            }
            "ACTION_BACK" -> view?.goBack()
            "UPDATE_LOCATION_BAR" -> {
            }
            "LOCATION_PINCODE_SELECTED" -> view?.restartFromSplash()
            "OPEN_CHOOSE_LANGUAGE" -> view?.showCountryDialog(it.params)
            "LOG_USER_OUT" -> view?.logOut(it.params)
            "DELETE_ACCOUNT_CLICKED" -> view?.logOutAfterDeletion()
            "NAVIGATE_PRODUCT_DETAIL" -> view?.openProductDetails(it.params)
            "NAVIGATE_TO_PRODUCT_INFO" -> view?.openProductInfo(it.params)
            "NAVIGATE_FILTER" -> view?.openFilters(it.params)
            "SORT_SELECTED" -> view?.onSortSelected(it.params)
            "FILTER_APPLIED" -> view?.closeFilters(it.params)
            "NAVIGATE_HOME" -> view?.navigateHome()
            "UPDATE_TOOLBAR" -> view?.updateToolbar(it.params)

            "MANAGE_ADDRESS_CLICKED" -> view?.openManageAddresses()
            "ADD_ADDRESS_CLICKED" -> it.params?.getString("ADD_UPDATE_ADDRESS")?.let { rowId -> loadRowAddress(rowId) }
            "ADD_NEW_ADDRESS_CLICKED" -> view?.openNewAddress()
            "ACTION_SCANNED" -> view?.onProductScanned()
            "internet not available" -> view?.showMessageRes(R.string.app_no_internet_connection_label)
            "NAVIGATE_TO_SELLER_DETAIL" -> view?.openSellerDetail(it.params)
            "NAVIGATE_TO_SELLER_TERMS" -> view?.openSellerTerms(it.params)
            "INSIDE_STORE_CHANGED" -> view?.reloadNearbyStore()

            "NAVIGATE_TO_REVIEW" -> view?.openReviews(it.params)
            "NAVIGATE_TO_VIEW_ALL_REVIEWS" -> view?.openAllReviews(it.params)
            "NAVIGATE_PRODUCT_DETAIL_FROM_OPECCO" -> view?.openProductDetailsFromOpecco(it.params)
            "NAVIGATE_CATEGORY_FROM_SEARCH" -> view?.openSportCategoryFromSearch(it.params)
            "ADD_MODIFY_DONE" -> view?.goBack()
            "NAVIGATE_OPECCO_FROM_CATEGORY" -> view?.openOpeccoFromCategory(it.params)
            "NAVIGATE_OPECCO" -> view?.openOpecco(it.params)
            "NAVIGATE_SEARCH_RESULT" -> view?.openSearchResults(it.params)
            "NAVIGATE_TO_PURCHASE_FLOW" -> view?.openPurchaseFlow()
            "NAVIGATE_TO_COLOR_SELECTION" -> view?.openProductForColorSelection(it.params)
            "NAVIGATE_TO_VIDEO_PLAYER" -> view?.playVideo(it.params)
            "NAVIGATE_CART" -> view?.openCart(it.params)
            "ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME" -> view?.openSportCategoryFromHome(it.params)
            "ACTION_SPORT_CATEGORY_CLICKED_FROM_OPECCO" -> view?.openSportCategoryFromOpecco(it.params)
            "ACTION_SPORT_CATEGORY_CLICKED_FROM_CATEGORY_PAGE" -> view?.openSportCategoryFromCategoryPage(it.params)
            "ACTION_SPORT_CATEGORY_ITEM_CLICKED" -> view?.openSportCategoryItem(it.params)
            "ACTION_SPORT_LIST_LOADED" -> view?.refreshList()
            "ACTION_SEARCH_CLICK" -> view?.openRecentSearch(it.params)
            "navigate_to_scan" -> view?.openScanTab(it.params)
            "UPDATE_CART_COUNT" -> view?.refreshCartCount()

        }
    }

    /**
     * Asks the repository to resolve a category page url and uses the response text as the
     * category id. It then posts ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME with a bundle for the
     * sport category screen. Errors are logged and captured, and no view call follows.
     */
    private fun openCategoryPage(url: String, shoppingParams: ShoppingTools?) {
        val sub = repository?.resolveCategory(JsonObject().apply { addProperty("url", url) })?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ response ->
                    val catId = response.string()
                    val arguments = Bundle()
                    // Title and name are the url without ".html" and without slashes, e.g.
                    // "/men/shoes.html" becomes "/men/shoes" and then "menshoes".
                    arguments.putString("catTitle", url.replace(".html", "").replace("/", ""))
                    arguments.putString("catImg", "")
                    arguments.putString("catId", catId)
                    arguments.putString("catName", url.replace(".html", "").replace("/", ""))
                    if (shoppingParams != null) {
                        // The shopping params object is changed in place to carry the derived
                        // label before it goes into the bundle, so the caller's instance also sees
                        // the new label.
                        shoppingParams.label = url.replace(".html", "").replace("/", "")
                        arguments.putParcelable("extra_shopping_tool_params", shoppingParams)
                    }
                    arguments.putInt("catGradient", R.drawable.gradient_sport)
                    arguments.putBoolean("TAG_NOT_SHOW_CHILD_CATEGORIES", true)
                    arguments.putInt("EXTRA_ACTION_ID", R.id.action_navigationHome_to_sportCategoryFragment)
                    // The post goes through the tracker bus, so observeHomeEvents must be
                    // subscribed for this to reach the view's openSportCategoryFromHome.
                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME", arguments))
                }, {
                    Logger.instance.logException(it)
                    capture(it)
                })
        track(sub)
    }

    /**
     * Any saved postal code other than the fixed value compared here restarts from the splash
     * screen at once. Only for that value is the stored preferred address read first.
     */
    fun refreshPostalCode() {
        val postalCode = repository?.appPreferences?.selectedPostalCode
        if (postalCode != "397799") {
            view?.restartFromSplash()
            return
        }
        val sub = repository?.storedPreferredAddress?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({
                    // A null address or a blank postal code saves an empty string. In every
                    // branch, errors included, the view restarts from the splash screen after the
                    // preference is written.
                    val address = if (it != null && !AppUtils.isBlank(it.postalCode)) {
                        it.postalCode
                    } else {
                        ""
                    }
                    repository?.appPreferences?.setSelectedPostalCode(address)
                    view?.restartFromSplash()
                }, {
                    Logger.instance.logException(it)
                    // On failure the same fixed value is written back, so the saved postal code
                    // stays as it was.
                    repository?.appPreferences?.setSelectedPostalCode("397799")
                    view?.restartFromSplash()
                })

        track(sub)
    }

    /**
     * Reports a change unless both saved coordinate strings equal the string forms of
     * userLocation's coordinates. A null userLocation gives null on its side, so it matches only
     * saved values that are also null.
     */
    fun isLocationChanged(): Boolean {
        var isLocationChanged = true
        try {
            val latitude = repository?.appPreferences?.latitude
            val longitude = repository?.appPreferences?.longitude
            // Example: a saved latitude "1.3521" and a userLocation latitude of 1.3521 give equal
            // strings; with equal longitudes too, the result is false.
            isLocationChanged = !(latitude == this.userLocation?.latitude?.toString() && longitude == this.userLocation?.longitude?.toString())
        } catch (e: Exception) {
            capture(e)
        }
        return isLocationChanged
    }

    /**
     * Pushes the state into stateSubject on the ui scheduler, using it as the onNext consumer. An
     * error is logged and captured through reportError.
     */
    fun setRequestState(requestState: RequestState) {
        val sub = Observable.just(requestState).subscribeOn(schedulers.ui())
                .subscribe(stateSubject) {
                    reportError(it)
                }
        track(sub)
    }

    private fun reportError(error: Throwable) {
        Logger.instance.logException(error)
        capture(error)
    }

    /**
     * Stores the coordinates as Double strings, the same form isLocationChanged compares against.
     * A null location writes null to both.
     */
    fun saveLocationCoordinates(location: Location?) {
        try {
            repository?.appPreferences?.latitude = location?.latitude?.toString()
            repository?.appPreferences?.longitude = location?.longitude?.toString()
        } catch (e: Exception) {
            capture(e)
        }
    }

    /**
     * Logged-in users get updateUserProfile with the saved member id, first name, birthdate and
     * sex; others get resetUserData.
     */
    fun loadStoreDetails() {
        if (isLoggedIn()) {
            // Fetch the encrypted member id only when it is not stored yet
            if (repository?.appPreferences?.encryptedMemberId.isNullOrEmpty()) {
                val objetMember = buildMemberIdObject()
                val sub = repository?.postCustomerData(objetMember)?.subscribeOn(schedulers.io())
                        ?.observeOn(schedulers.ui())
                        ?.subscribe({
                            // The response's value member becomes the saved encrypted member id.
                            // Once that is non-empty, later calls skip this request.
                            sendUserDetails(it)
                        }, { it?.let { it1 -> capture(it1) } })
                track(sub)
            } else {
                updateUserProfile(repository?.appPreferences?.encryptedMemberId, repository?.appPreferences?.firstName, repository?.appPreferences?.birthdate, repository?.appPreferences?.sex)
            }
        } else {
            resetUserData()
        }
    }

    /**
     * A null response is ignored. Otherwise the id is saved before updateUserProfile reads it back
     * from the preferences, so the order of these two lines matters.
     */
    private fun sendUserDetails(user: JsonObject?) {
        user?.let {
            val value = it["value"]
            repository?.appPreferences?.encryptedMemberId = value.asString
            updateUserProfile(repository?.appPreferences?.encryptedMemberId, repository?.appPreferences?.firstName, repository?.appPreferences?.birthdate, repository?.appPreferences?.sex)
        }
    }

    /**
     * Posts the logout analytics event, clears the notification status and calls
     * updateLocaleAttributes. It then wipes repository data off the main thread and reinstates the
     * view after the wipe, whether it succeeded or failed.
     */
    fun logOut() {
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        view?.setNotificationStatus(null)
        updateLocaleAttributes()
        // With a null repository, repository!! throws inside fromAction. That reaches the error
        // handler, which still reinstates the view.
        val sub = Completable.fromAction {
            repository!!.clearAllData()
        }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    view?.reinstate()
                }, {
                    Logger.instance.logException(it)
                    view?.reinstate()
                })
        track(sub)
    }

    /**
     * Each tracker event is dispatched on the ui scheduler. An error ends this subscription, and
     * no more events reach dispatchHomeEvent unless this method is called again.
     */
    fun observeHomeEvents() {
        val sub = ScreenTracker.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe({
                    dispatchHomeEvent(it)
                }, {
                    Logger.instance.logException(it)
                })
        track(sub)
    }

    /**
     * Chooses between local and remote stores, then hands the list to persistStores. When nothing
     * or an error comes back, it clears the inside store.
     */
    fun loadStoresNearLocation(currentLocation: Location?) {
        val downloadDate = repository?.appPreferences?.storeDownloadDate ?: -1L
        val storeFetched = repository?.appPreferences?.isStoreDataFetched ?: false
        val storeCount = repository?.storeCount
        // Stores downloaded today are read from the local store, otherwise they are fetched again
        val storeData = if (downloadDate > -1L && storeFetched) {
            if (DateUtils.isToday(downloadDate)) {
                storeCount
            } else {
                Single.just(0L)
            }
        } else {
            Single.just(0L)

        }
        // A count of 0 from storeCount also leads to fetchStores. Stores read locally still pass
        // through persistStores, so they are saved again and their download date is recorded.
        val sub = storeData?.flatMap {
            if (it > 0L) {
                return@flatMap repository?.allStores
            } else {
                return@flatMap repository?.fetchStores()
            }
        }?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { setRequestState(RequestState.LOADING) }
                ?.doOnError {
                    setRequestState(RequestState.ERROR)
                }
                ?.doOnSuccess { setRequestState(RequestState.COMPLETE) }
                ?.subscribe({
                    // A null list clears the inside store through saveStoreLocation, the same as a
                    // load error.
                    if (it != null) {
                        persistStores(it, currentLocation)
                    } else {
                        saveStoreLocation(null, currentLocation)
                    }


                }, {
                    Logger.instance.logException(it)
                    saveStoreLocation(null, currentLocation)
                })
        track(sub)
    }

    /**
     * Nothing is loaded without an access token. Otherwise a missing login auth token selects the
     * guest flow and a present one the logged-in flow. Both end by setting the badge count and the
     * saved cart count.
     */
    fun refreshCart() {
        val token = accessToken
        if (token.isNullOrEmpty()) return

        val authToken = repository?.appPreferences?.loginAuthToken
        if (authToken.isNullOrEmpty()) {
            // Guest session: use the stored guest token or fetch a new one, then load the guest cart
            val guestToken = repository?.appPreferences?.guestToken
            // The flag decides between fetching a new guest token and parsing the one stored as
            // JSON.
            val disposable = Single.just(guestToken.isNullOrEmpty())
                    .flatMap { hasToFetchGuestToken ->
                        if (hasToFetchGuestToken) {
                            repository?.fetchGuestToken()
                        } else {
                            Single.just(Gson().fromJson(repository?.appPreferences?.guestToken, AuthTokenResponse::class.java))
                        }
                    }
                    .flatMap { response ->
                        repository?.appPreferences?.guestToken = Gson().toJson(response.apply {
                            // A zero lastTokenCollected is set to now plus tokenExpire seconds,
                            // e.g. 3600 puts it one hour ahead in epoch milliseconds. A non-zero
                            // value is kept, and the token is stored back as JSON either way.
                            if (lastTokenCollected == 0L) {
                                val expiry = Calendar.getInstance()
                                expiry.add(Calendar.SECOND, tokenExpire.toInt())
                                lastTokenCollected = expiry.timeInMillis
                            }
                        })
                        // The cart is fetched with accessToken, not with the guest token.
                        repository?.fetchCart(accessToken ?: "")
                    }
                    .flatMap { newCartId ->
                        if (!newCartId.cartId.isNullOrEmpty()) {
                            // A non-empty cart id is saved in the slot selected by false.
                            repository?.appPreferences?.setOneCartId(false, newCartId.cartId)
                        }
                        Single.just(newCartId)
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response ->
                        if (response != null) {
                            if (!response.cartId.isNullOrEmpty()) {
                                repository?.appPreferences?.setOneCartId(false, response.cartId)
                            }
                            if (!response.items.isNullOrEmpty()) {
                                // The badge is the sum of item quantities, with null counted as 0,
                                // e.g. quantities 2, null and 3 give 5.
                                var count = 0
                                response.items?.forEach { item ->
                                    count += item.quantity ?: 0
                                }
                                view?.showBadgeCount(count.toLong())
                                repository?.saveCartCount(count.toLong())
                            } else {
                                // An empty item list, or a null response, sets both the badge and
                                // the saved count to 0.
                                view?.showBadgeCount(0L)
                                repository?.saveCartCount(0L)
                            }
                        } else {
                            view?.showBadgeCount(0L)
                            repository?.saveCartCount(0L)
                        }
                    }, {
                        // For HTTP errors the error body is parsed as JSON and its
                        // error_description is shown. A missing or non-JSON body throws inside the
                        // try and is only logged.
                        if (it is HttpException) {
                            try {
                                val errorBody = it.response()?.errorBody()
                                val json = JSONObject(errorBody?.string())
                                if (json.has("error_description")) {
                                    view?.showErrorMessage(json.getString("error_description").toString())
                                }
                            } catch (e: Exception) {
                                Logger.instance.logException(e)
                            }
                        }
                        it.printStackTrace()
                        Logger.instance.logException(it)
                    })
            track(disposable)
        } else {
            // This flow fetches the cart with the access token in every case. It saves a non-empty
            // cart id in the slot selected by true.
            val cartId = repository?.appPreferences?.getOneCartId(true)
            val disposable = Single.just(cartId.isNullOrEmpty())
                    .flatMap {
                        repository?.fetchCart(accessToken ?: "")
                    }
                    .flatMap { newCart ->
                        if (!newCart.cartId.isNullOrEmpty()) {
                            repository?.appPreferences?.setOneCartId(true, newCart.cartId)
                        }
                        Single.just(newCart)
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe({ response ->
                        if (response != null) {
                            // Same quantity sum as the guest flow, but here a null response leaves
                            // the badge and the saved count unchanged.
                            if (!response.items.isNullOrEmpty()) {
                                var count = 0
                                response.items?.forEach { item ->
                                    count += item.quantity ?: 0
                                }
                                view?.showBadgeCount(count.toLong())
                                repository?.saveCartCount(count.toLong())
                            } else {
                                view?.showBadgeCount(0L)
                                repository?.saveCartCount(0L)
                            }
                        }
                    }, {
                        // Error handling is the same as in the guest flow: error_description is
                        // shown when present, and the error is always logged.
                        if (it is HttpException) {
                            try {
                                val errorBody = it.response()?.errorBody()
                                val json = JSONObject(errorBody?.string())
                                if (json.has("error_description")) {
                                    view?.showErrorMessage(json.getString("error_description").toString())
                                }
                            } catch (e: Exception) {
                                Logger.instance.logException(e)
                            }
                        }
                        it.printStackTrace()
                        Logger.instance.logException(it)
                    })
            track(disposable)
        }
    }

    /**
     * Loads store and sport categories, marks and flattens them, then opens the category whose
     * urlShortName equals url. When no category matches a non-null url, openCategoryPage takes
     * over.
     */
    fun fetchCategoryCounts(url: String?, shoppingParams: ShoppingTools?) {
        val cacheTime = Single.just(0L)
        val sub = cacheTime
                .flatMap<Any> {
                    if (it == 0L) {
                        // Both category lists are fetched together. zip fails as soon as either
                        // fetch fails, which sets the ERROR state and ends in the error handler
                        // below.
                        Single.zip<List<SportCategory>, List<SportCategory>, Int, Any>(repository?.fetchStoreSportCategories(), repository?.fetchSportCategories(), Single.just(1)) { t1, t2, count ->
                            Triple.create(t1, t2, count)
                        }
                    } else {
                        Single.just(GenericResponse())
                    }
                }
                .flatMap<Any> {
                    if (it is Triple<*, *, *>) {
                        val first = it.first as List<SportCategory>
                        val second = it.second as List<SportCategory>
                        // Collections.sort sorts each list in place using SportCategory's natural
                        // order.
                        Collections.sort(first)
                        Collections.sort(second)
                        for (index in first.indices) {
                            // The first list is marked as heads that are not gender categories,
                            // and the second list as heads that are gender categories.
                            first[index].isHead = true
                            first[index].isGenderCategory = false
                        }
                        for (index in second.indices) {
                            second[index].isHead = true
                            second[index].isGenderCategory = true
                        }
                        Single.zip<List<SportCategory>, List<SportCategory>, Int, Any>(Single.just(first), Single.just(second), Single.just(1)) { t1, t2, count ->
                            Triple.create(t1, t2, count)
                        }
                    } else {
                        Single.zip<List<SportCategory>, List<SportCategory>, Any>(repository?.fetchCachedGenderCategories(), repository?.fetchCachedSportCategories()) { t1, t2 ->
                            Pair.create(t1, t2)
                        }
                    }
                }
                .subscribeOn(schedulers.io())
                .doOnSubscribe { setRequestState(RequestState.LOADING) }
                .doOnSuccess { setRequestState(RequestState.COMPLETE) }
                .doOnError { setRequestState(RequestState.ERROR) }
                .observeOn(schedulers.ui())
                .subscribe({
                    // Only a Triple result is handled. The merged lists replace sportCategories
                    // through collectSportCategories, so a match can be a nested subcategory; an
                    // empty merge changes nothing and opens no screen.
                    if (it is Triple<*, *, *>) {
                        val first = it.first as List<SportCategory>
                        val second = it.second as List<SportCategory>
                        val categoryList: MutableList<SportCategory> = arrayListOf()
                        categoryList.addAll(first)
                        categoryList.addAll(second)
                        if (categoryList.isNotEmpty()) {
                            sportCategories.clear()
                            collectSportCategories(categoryList)
                            // The first match in flattened order wins, so a head category comes
                            // before a subcategory with the same urlShortName listed after it.
                            val sportCategory: SportCategory? = sportCategories.firstOrNull { category -> category.urlShortName == url }
                            if (sportCategory != null) {
                                Logger.instance.logDebug("TAG_SHORT_NAME:-->${sportCategory.urlShortName}_${url}")
                                if (sportCategory.urlShortName == url) {
                                    Logger.instance.logDebug("TAG_SHORT_NAME_MATCHED_SLUG:-->${sportCategory.urlShortName}_${url}")
                                    val arguments = Bundle()
                                    arguments.putString("catTitle", sportCategory.name)
                                    arguments.putString("catImg", sportCategory.image
                                            ?: "")
                                    arguments.putString("catId", sportCategory.categoryId)
                                    arguments.putString("catName", sportCategory.name)
                                    if (shoppingParams != null) {
                                        shoppingParams.label = sportCategory.name
                                        arguments.putParcelable("extra_shopping_tool_params", shoppingParams)
                                    }
                                    arguments.putInt("catGradient", R.drawable.gradient_sport)
                                    arguments.putBoolean("TAG_NOT_SHOW_CHILD_CATEGORIES", true)
                                    arguments.putInt("EXTRA_ACTION_ID", R.id.action_navigationHome_to_sportCategoryFragment)
                                    // As in openCategoryPage, this event reaches the view only
                                    // through observeHomeEvents.
                                    ScreenTracker.getInstance().post(ScreenTracker.TrackingEvent("ACTION_SPORT_CATEGORY_CLICKED_FROM_HOME", arguments))
                                }
                            } else if (url != null) {
                                // Unknown slug: resolve the category id from the page url
                                openCategoryPage(url, shoppingParams)
                            }
                        }
                    }
                }, {
                    // Errors are logged as text and captured; no view call or fallback follows.
                    Logger.instance.logError(it.toString())
                    capture(it)
                })

        track(sub)

    }

    /**
     * Returns the repository's badge count, or 0 when there is no repository.
     */
    fun getCartCount(): Long {
        return repository?.getCartBadgeCount() ?: 0
    }

    /**
     * Reads the inside store id written by saveStoreLocation. When ViewUtils.isValidStoreId
     * accepts it, the store is loaded into selectedStore; otherwise nothing happens and
     * selectedStore keeps its value.
     */
    fun loadNearbyStore() {
        val storeId = repository?.appPreferences?.insideStore ?: ""

        if (ViewUtils.isValidStoreId(storeId)) {
            val sub = repository?.fetchStoreById(storeId)
                    ?.subscribeOn(schedulers.io())
                    ?.observeOn(schedulers.ui())
                    ?.subscribe({
                        selectedStore = it
                    }, {
                        Logger.instance.logException(it)
                    })
            track(sub)
        }
    }

    companion object {
        private val TAG = HomePresenter::class.java.simpleName
    }
}
