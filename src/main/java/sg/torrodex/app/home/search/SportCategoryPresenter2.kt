/*
 * Loads sport categories for a search screen and the user's cart, then hands results to a
 * SearchResultsView. loadCartCount chooses between fetching both category lists from the server or
 * reading the stored ones, based on pullToRefresh, the day of the last update and the stored
 * count. Fetched lists are flagged, turned into facet filters, saved level by level through
 * saveCategoryTree and shown. The stored path goes through loadAllCategories. initCart picks a
 * login or guest token path before fetching the cart, and onCartCountUpdated turns the items into
 * a badge count. Request states are pushed to stateSubject on the UI thread, and the gender
 * categories last shown are kept in sportCategories.
 */
package sg.torrodex.app.home.search

import android.text.format.DateUtils
import android.util.Pair
import app.base.BasePresenter
import app.checkout.ListItem
import app.home.ScreenTracker
import app.log.capture
import logging.Logger
import scheduler.SchedulerProvider
import app.util.AppUtils
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject
import retrofit2.HttpException
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.data.dto.GenericResponse
import sg.torrodex.app.common.data.dto.NewCartResponse
import sg.torrodex.app.common.data.dto.Section
import sg.torrodex.app.common.data.entity.SportCategory
import sg.torrodex.app.common.repo.ShopRepository
import util.tuple.Triple
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class SportCategoryPresenter2(
        view: SearchResultsView?,
        private val schedulers: SchedulerProvider,
        searchRepository: ShopRepository?) :
        BasePresenter<SearchResultsView, ShopRepository>(view, searchRepository) {

    /**
     * Holds the gender categories from the last display. It is refilled in place by
     * setSportCategories, so the same list instance lives as long as the presenter.
     */
    private val sportCategories: MutableList<SportCategory> = ArrayList()

    /**
     * Despite its name, this drives category loading. pullToRefresh true always refetches from the
     * server. false refetches only when the last update was not today or the stored count is 0.
     */
    fun loadCartCount(pullToRefresh: Boolean) {
        // A count of 0 makes the categories be fetched again from the server
        var source: Single<Long> = Single.just(0L)
        if (!pullToRefresh) {
            // A missing timestamp reads as -1, which forces an update. A timestamp from yesterday
            // also gives true, and one from today gives false.
            val isNewUpdateNeeded =
                    (repository?.appPreferences?.lastUpdateForSport ?: -1L).let { lastUpdatedTime ->
                        if (lastUpdatedTime > -1L) {
                            !DateUtils.isToday(lastUpdatedTime)
                        } else {
                            true
                        }
                    }
            source = repository?.sportCategoryCount!!
            if (isNewUpdateNeeded) {
                source = Single.just(0L)
            }
        }

        // The first step yields a Triple of the two server lists and the constant 1 when the count
        // is 0. Otherwise it yields an empty GenericResponse, which the next step treats as "use
        // stored data".
        track(source.flatMap {
            if (it == 0L) {
                Single.zip(
                        repository?.fetchStoreSportCategories(),
                        repository?.fetchSportCategories(),
                        Single.just(1)
                ) { storeSports, sportsListing, storeCategory ->
                    Triple.create(storeSports, sportsListing, storeCategory)
                }
            } else {
                Single.just(GenericResponse())
            }
        }.flatMap {
            // The Triple type check is what tells the refetch path apart from the stored path.
            if (it is Triple<*, *, *>) {
                val allSports = it.first as List<SportCategory>
                val genderSports = it.second as List<SportCategory>
                repository?.setFacetFilters(
                        AppUtils.collectFilters(
                                allSports,
                                genderSports
                        )
                )
                // Saving today's time here lets a later non-refresh call on the same day skip the
                // server, provided the stored count is non-zero.
                repository?.appPreferences?.lastUpdateForSport = Date().time
                // Every top-level item is marked as a head. The isGenderCategory flag records
                // which of the two server lists it came from.
                for (category in allSports) {
                    category.isHead = true
                    category.isGenderCategory = false
                }
                for (category in genderSports) {
                    category.isHead = true
                    category.isGenderCategory = true
                }
                Single.zip(
                        Single.just(allSports),
                        Single.just(genderSports),
                        Single.just(1)
                ) { allSportsList, genderSportsList, count ->
                    Triple.create(allSportsList, genderSportsList, count)
                }
            } else {
                val genderSportCategories = repository?.genderSports
                val allSports = repository?.allCategories
                Single.zip(genderSportCategories, allSports) { genderSports, allSports_ ->
                    Pair.create(genderSports, allSports_)
                }
            }
        }
                .subscribeOn(schedulers.io())
                .doOnSubscribe {
                    updateRequestState(RequestState.LOADING)
                }
                .doOnSuccess {
                    updateRequestState(RequestState.COMPLETE)
                }
                .doOnError {
                    updateRequestState(RequestState.ERROR)
                }
                .observeOn(schedulers.ui())
                .subscribe({
                    if (pullToRefresh) {
                        view?.hideEmpty()
                    }

                    // Only the refetch path saves data. Both lists are saved together, including
                    // nested subcategories, before the freshly fetched lists are shown.
                    if (it is Triple<*, *, *>) {
                        val allSports = it.first as List<SportCategory>
                        val genderSports = it.second as List<SportCategory>
                        val combined = ArrayList<SportCategory>()
                        combined.addAll(allSports)
                        combined.addAll(genderSports)
                        saveCategoryTree(combined)
                        showCategoryList(allSports, genderSports)
                    } else {
                        // The stored path produces a Pair, not a Triple, so the stored lists are
                        // read again and shown by loadAllCategories.
                        loadAllCategories()
                    }
                }) { error ->
                    if (pullToRefresh) view?.hideEmpty()
                    Logger.debug(error.toString())
                    // On any failure the view receives null in place of a list.
                    view?.showCountries(null)
                })
    }

    /**
     * The load finishes asynchronously on the io scheduler, so showEmpty runs before any result
     * arrives.
     */
    fun refresh() {
        loadCartCount(false)
        view?.showEmpty()
    }

    fun subscribeToHomeEvents() {
        // Only events named TOOLBAR_CLICKED react; every other event name is ignored.
        track(ScreenTracker.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe { scrollableEvent: ScreenTracker.TrackingEvent ->
                    if ("TOOLBAR_CLICKED" == scrollableEvent.name) {
                        view?.showError()
                    }
                })
    }

    /**
     * With no login token, a guest token is used. If none is stored, a new one is requested from
     * the repository; otherwise the stored JSON is parsed back into an AuthTokenResponse.
     */
    fun initCart() {
        val tokenFromPrefs = repository?.appPreferences?.loginAuthToken
        if (tokenFromPrefs == null || tokenFromPrefs.isEmpty()) {
            val tokenFromPref = repository?.appPreferences?.guestToken
            track(Single.just(tokenFromPref == null || tokenFromPref.isEmpty())
                    .flatMap { isGuestToken->
                        if (isGuestToken) {
                            repository?.authToken
                        } else {
                            Single.just(Gson().fromJson(repository?.appPreferences?.guestToken, AuthTokenResponse::class.java))
                        }
                    }
                    .flatMap {
                        repository?.appPreferences?.let { appPreferences->
                            if (it.lastTokenCollected == 0L) {
                                val cal = Calendar.getInstance()
                                cal.add(Calendar.SECOND, it.tokenExpire.toInt())
                                it.lastTokenCollected = cal.timeInMillis
                            }
                            val authToken = Gson().toJson(it)
                            appPreferences.guestToken = authToken
                        }
                        // accessToken comes from the base class; when it is null, an empty string
                        // is sent.
                        repository?.getCart(accessToken ?: "")
                    }
                    .flatMap {
                        if (!it.cartId.isNullOrEmpty()){
                            // Guest carts are stored with false as the flag passed to
                            // setOneCartId. The logged-in path below passes true.
                            repository?.appPreferences?.setOneCartId(false, it.cartId)
                        }
                        Single.just(it)
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe(
                            this::onCartCountUpdated,
                            this::onCartCountError
                    ))

        } else {
            // Logged-in path: the cart is fetched directly with accessToken, and any returned cart
            // id is stored with the flag true.
            val tokenFromPref = repository?.appPreferences?.getOneCartId(true)
            track(Single.just(tokenFromPref == null || tokenFromPref.isEmpty())
                    .flatMap {
                        repository?.getCart(accessToken ?: "")
                    }
                    .flatMap {
                        if (!it.cartId.isNullOrEmpty()){
                            repository?.appPreferences?.setOneCartId(true, it.cartId)
                        }
                        Single.just(it)
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe(
                            this::onCartCountUpdated,
                            this::onCartCountError
                    ))

        }
    }

    /**
     * Recurses depth-first, so each category's subcategory lists are submitted for saving before
     * the list that contains them. Every non-empty list is saved as its own Completable on io, and
     * null or empty lists stop the recursion. For example, two top categories with three and zero
     * subcategories give two saves: the three-item list first, then the top list.
     */
    private fun saveCategoryTree(sportCategories: List<SportCategory>?) {
        sportCategories?.let { categoryList ->
            if (categoryList.isNotEmpty()) {
                for (category in categoryList) {
                    saveCategoryTree(category.subCategories)
                }

                // The result of saving is ignored
                track(
                        Completable.fromAction { repository?.saveSportCategories(categoryList) }
                                .subscribeOn(schedulers.io())
                                .observeOn(schedulers.ui())
                                .subscribe({
                                }) { ignored: Throwable? ->
                                })
            }
        }
    }

    /**
     * Replaces the kept gender categories in place; null or an empty list just clears them.
     */
    private fun setSportCategories(sportCategories: List<SportCategory>?) {
        if (!sportCategories.isNullOrEmpty()) {
            this.sportCategories.clear()
            this.sportCategories.addAll(sportCategories)
        } else
            this.sportCategories.clear()
    }

    /**
     * When gender categories exist, they are only stored, not displayed. The display then holds a
     * Section with the query text (or "") followed by allSports, or is empty if allSports is null
     * or empty. When no gender categories exist, the Section is always added, so an empty
     * allSports gives a one-item list.
     */
    private fun showCategoryList(allSports: List<SportCategory>?, genderSportCategories: List<SportCategory>?) {
        if (genderSportCategories != null && genderSportCategories.isNotEmpty()) {
            val display = ArrayList<ListItem>()
            setSportCategories(genderSportCategories)
            allSports?.let { allList ->
                if (allList.isNotEmpty()) {
                    display.add(Section(view?.getQuery()?.toString() ?: ""))
                    display.addAll(allList)
                }
            }
            view?.showCountries(display)
        } else {
            val display = ArrayList<ListItem>()
            display.add(Section(view?.getQuery()?.toString() ?: ""))
            display.addAll(allSports ?: emptyList())
            view?.showCountries(display)
        }
    }

    // Loads the stored categories and shows them
    private fun loadAllCategories() {
        // Reads both stored lists in parallel via zip; if either Single fails, the whole read
        // fails and the error goes to capture.
        val genderSportCategories = repository?.genderSports
        val allSports = repository?.allCategories
        track(Single.zip(genderSportCategories, allSports){
            genderSports, allSports ->
            Pair.create(genderSports, allSports)
        }.subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ pair ->
                    val sports = AppUtils.castList(pair.first, SportCategory::class.java)
                    val allSportsList = AppUtils.castList(pair.second, SportCategory::class.java)
                    // Same display rules as showCategoryList. In the else branch, sportCategories
                    // is left as it was rather than cleared.
                    if (sports?.isNotEmpty() == true) {
                        val display = ArrayList<ListItem>()
                        setSportCategories(sports)
                        allSportsList?.let {
                            if (it.isNotEmpty()) {
                                display.add(Section(view?.getQuery()?.toString() ?: ""))
                                display.addAll(it)
                            }
                        }
                        view?.showCountries(display)
                    } else {
                        val display = ArrayList<ListItem>()
                        display.add(Section(view?.getQuery()?.toString() ?: ""))
                        display.addAll(allSportsList!!)
                        view?.showCountries(display)
                    }
                }) { error: Throwable? ->
                    capture(error)
                })

    }

    /**
     * Routes the state through Observable so that stateSubject always receives it on the UI
     * thread, even when called from io. Errors go to reportError.
     */
    private fun updateRequestState(requestState: RequestState) {
        track(Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject) { e -> reportError(e) })
    }

    private fun onCartCountUpdated(response: NewCartResponse?) {
        if (response != null) {
            // The cart id is stored whichever login state is current, before the count is worked
            // out.
            repository?.appPreferences?.setOneCartIdByLoginStatus(response.cartId)
            // Null or empty items give a count of 0. Otherwise the quantities are summed with null
            // as 0, so 2, null and 3 give 5. The same number is passed to setCartBadgeCount.
            if (response.items.isNullOrEmpty()) {
                view?.showResultCount(0)
                repository?.setCartBadgeCount(0L)
            } else {
                val quantity = response.items?.sumBy { it.quantity ?: 0 }?.toLong() ?: 0L
                view?.showResultCount(quantity)
                repository?.setCartBadgeCount(quantity)
            }
        } else {
            // A null response resets both the view count and the badge to 0.
            view?.showResultCount(0)
            repository?.setCartBadgeCount(0L)
        }
    }

    private fun onCartCountError(throwable: Throwable?) {
        // A message is shown only for an HttpException whose error body is JSON with an
        // error_description field. Bodies that are missing or fail to parse are silently dropped.
        if (throwable is HttpException) {
            try {
                val errObj = throwable.response()?.errorBody()
                val jObjError = JSONObject(errObj?.string())
                if (jObjError.has("error_description")) {
                    view?.showMessage(jObjError.getString("error_description").toString())
                }
            } catch (ignored: Exception) {
            }
        }

        // Every error is printed and logged, whether or not a message was shown.
        throwable?.printStackTrace()
        Logger.error(throwable)
    }

    private fun reportError(throwable: Throwable) {
        Logger.error(throwable)
        capture(throwable)
    }

    /**
     * Returns the backing list itself, so callers see later updates made by setSportCategories.
     */
    fun getSportCategories(): List<SportCategory> = sportCategories

    companion object {
        private val TAG = SportCategoryPresenter2::class.java.simpleName
    }

}
