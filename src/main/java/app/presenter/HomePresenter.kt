/*
 * Presenter for the home/profile screen. It reads user and opt-in values from the repository's
 * preferences, fetches and updates the opt-in consent for one purpose id, and opens a hidden
 * dialog after rapid logo taps. It also decides whether the user is inside a store: stores come
 * from the local count or a network fetch based on the saved download date, are saved, and are
 * then checked against the device location. Rx chains do their work on the io scheduler, deliver
 * results on the ui scheduler and are passed to track. The base presenter supplies `view`,
 * `repository`, `scope` and `stateSubject`.
 */
package app.presenter

import android.location.Location
import android.os.Handler
import android.text.format.DateUtils
import app.base.BasePresenter
import app.home.ScreenTracker
import app.home.ScreenTracker.TrackingEvent
import app.log.capture
import scheduler.SchedulerProvider
import app.userprofile.UserProfileEvent
import app.util.ViewUtils
import app.util.reportError
import app.util.resetUserData
import io.reactivex.disposables.Disposable
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.OptinResponse
import sg.torrodex.app.common.data.dto.OptinUpdateRequest
import sg.torrodex.app.common.data.dto.OptinUpdateResponse
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.CartRepository
import sg.torrodex.app.common.repo.ShopRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import timber.log.Timber

/**
 * The view and repository go to BasePresenter as nullable values, and the members here reach them
 * with ?. or !!. The cart repository is used only by loadHomeCount.
 */
class HomePresenter @Inject
constructor(
    view: ProfileView?,
    private val schedulers: SchedulerProvider,
    repository: ShopRepository?,
    private val cartRepository: CartRepository
) : BasePresenter<ProfileView, ShopRepository>(view, repository) {

    // These getters read preferences on every access with nothing cached, and they need a non-null
    // repository.
    val cardNumber: String?
        get() = repository!!.appPreferences.cardNumber

    // Kotlin string templates render a null part as the text null, so a missing first or last name
    // shows up that way in the result.
    val userFullName: String
        get() = ("${repository!!.appPreferences.firstName} ${repository!!.appPreferences.surName}")

    val userAvatar: Int
        get() = repository!!.appPreferences.userAvatar

    val isOnLatestVersion: Boolean
        get() = repository!!.appPreferences.isOnLatestVersion

    val isOptedIn: Boolean
        get() = repository!!.appPreferences.isOptStatus

    // clickCount and handler hold the logo-tap window, and a non-null handler means a reset is
    // still pending.
    private var clickCount: Int = 0
    private var handler: Handler? = null

    // Falls back to the fixed purpose id when the stored id is null or empty. onOptinResponse only
    // stores an id after matching that same constant, so both paths normally give the same value.
    val optinPurposeId: String?
        get() {
            val optinId = repository?.appPreferences?.optinId
            return if (optinId.isNullOrEmpty()) {
                "mysports-RmzeVX4K"
            } else {
                repository?.appPreferences?.optinId
            }
        }

    fun checkOptin() {
        // Returns early without making a request when isLoggedInFlagSet is false.
        if (!isLoggedInFlagSet()) return

        // The whole chain is null when repository is null, and track then receives null.
        val disposable = repository?.getOptin()
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe({ this.onOptinResponse(it) }, { this.logError(it) })

        track(disposable)
    }

    override fun attach() {
        super.attach()
        // The home event stream is subscribed after the base attach on every attach call.
        loadHomeEvents()
    }

    // The first tap posts a reset 3000 ms later. If taps 2 to 6 land within that window, the count
    // reaches 6 and the dialog opens. With slower taps the delayed reset sets the count back to 0.
    // Handler() binds to the calling thread's Looper, so this must run on a Looper thread such as
    // main.
    fun onLogoClick() {
        // The click count is reset 3 seconds after the first click
        if (clickCount == 0 && handler == null) {
            handler = Handler()
            handler!!.postDelayed({ this.resetClickCount() }, 3000)
        }

        clickCount++

        if (clickCount == 6) {
            view!!.showTrapDoorDialog()

            clickCount = 0
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    private fun resetClickCount() {
        clickCount = 0
        handler = null
    }

    fun selectStore(storeId: String, password: String?) {
        // On success the loaded store is recorded as the current store. On any failure the view
        // only shows the not-found message.
        val disposable = repository?.fetchStoreById(storeId)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe(
                        { this.onStoreLoaded(it) },
                        { this.onStoreLoadFailed(it) })

        track(disposable)
    }

    private fun onStoreLoaded(store: StoreNew?) {
        // A null store writes null into both preferences and passes a null name to the view.
        repository?.appPreferences?.insideStore = store?.storeId
        repository?.appPreferences?.insideStoreName = store?.name
        view?.showWelcomeToStore(store?.name)
    }

    private fun onStoreLoadFailed(thr: Throwable) {
        view?.showInfoRes(R.string.msg_store_not_found)
    }

    fun saveLocation(location: Location?) {
        // Coordinates are kept as strings, and a null location throws here.
        repository!!.appPreferences.latitude = location!!.latitude.toString()
        repository!!.appPreferences.longitude = location.longitude.toString()
    }

    fun loadHomeEvents() {
        // There is no subscribeOn, so events are taken on the tracker's emitting thread and
        // handled on the ui scheduler.
        val disposable = ScreenTracker.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe(
                        { this.onHomeEvent(it) },
                        { this.onHomeEventFailed(it) })

        track(disposable)
    }

    fun updateOptin(isOptedIn: Boolean) {
        // The request holds exactly one consent purpose, built from optinPurposeId with the
        // requested enabled flag.
        val updateRequest = OptinUpdateRequest()
        val consent = OptinUpdateRequest.Consents.ConsentPurpose()
        consent.id = optinPurposeId
        consent.enabled = isOptedIn
        val consents = java.util.ArrayList<OptinUpdateRequest.Consents.ConsentPurpose>()
        consents.add(consent)
        val purposes = OptinUpdateRequest.Consents()
        purposes.purposes = consents
        updateRequest.consents = purposes

        val disposable = repository?.updateOptin(updateRequest)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.subscribe(
                        { optinResponse -> this.onOptinUpdated(isOptedIn, optinResponse) },
                        { this.onOptinUpdateFailed(it) })

        track(disposable)
    }

    fun clearStoreData() {
        // Tokens and both cart ids (flag true and false) are cleared synchronously before
        // refreshOptin clears the rest off the main thread.
        repository?.appPreferences?.loginAuthToken = null
        repository?.appPreferences?.loginRefreshToken = null
        repository?.appPreferences?.guestToken = null
        repository?.appPreferences?.setOneCartId(true, null)
        repository?.appPreferences?.setOneCartId(false, null)
        refreshOptin()
    }

    fun findNearestStore(currentLocation: Location?) {
        val lastFetchedDate = repository?.appPreferences?.storeDownloadDate ?: -1
        val isStoreDataFetched = repository?.appPreferences?.isStoreDataFetched ?: false

        // For example, a download date from today with the fetched flag set uses the database
        // count. Yesterday's date, or no date at all (-1), yields 0, and selectStoreSource then
        // goes to the network.
        var source = if (lastFetchedDate > -1 && isStoreDataFetched) {
            if (DateUtils.isToday(lastFetchedDate)) {
                repository?.getStoreCount() // Stores were fetched today: use the saved count
            } else {
                Single.just(0L) // A count of 0 loads the stores again
            }
        } else {
            Single.just(0L) // A count of 0 loads the stores again
        }

        val disposable = source
                ?.flatMap { this.selectStoreSource(it) }
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { subscription -> ignoreSubscription(subscription) }
                ?.doOnError { this.onStoresFetchError(it) }
                ?.doOnSuccess { this.onStoresFetchComplete(it) }
                ?.subscribe(
                        { stores -> this.onStoresFetched(currentLocation, stores) },
                        { thr -> this.onStoresFetchFailed(currentLocation, thr) })

        track(disposable)
    }

    fun setLocationEnabled(status: Boolean) {
        repository?.appPreferences?.notificationStatus = status
    }

    fun loadHomeCount() {
        // On failure the error is reported and showCount is not called.
        scope.launch {
            try {
                val count = cartRepository.getCartItemCount()
                view?.showCount(count)
            } catch (e: Throwable) {
                e.reportError()
            }
        }
    }

    // Only the first event is examined. A missing level, an empty list or no purpose with the
    // fixed id returns silently and leaves preferences unchanged.
    private fun onOptinResponse(optinResponses: OptinResponse?) {
        if (optinResponses == null) return
        val events = optinResponses.events ?: return
        if (events.isEmpty()) return
        val eventConsents = events[0].consents ?: return
        val consentPurposes = eventConsents.purposes ?: return
        val homePurpose = consentPurposes.find { it.id == "mysports-RmzeVX4K" } ?: return
        repository!!.appPreferences.isOptStatus = homePurpose.enabled
        repository!!.appPreferences.optinId = homePurpose.id
        view?.setOptinSwitch(homePurpose.enabled)
    }

    private fun logError(thr: Throwable) {
        Timber.e(thr)
        thr.capture()
    }

    private fun refreshOptin() {
        // The logout analytics and the cleared user id are sent before the data wipe. clearAllData
        // runs on io, and the account screen is rebound whether it succeeds or fails.
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        view?.setAnalyticsUserId(null)
        resetUserData()
        val disposable = io.reactivex.Completable.fromAction { this.clearStoreCache() }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(
                        { this.onRefreshComplete() },
                        { this.onRefreshFailed(it) })
        track(disposable)
    }

    private fun clearStoreCache() {
        repository?.clearAllData()
    }

    private fun onRefreshComplete() {
        view!!.bindAccountScreen()
    }

    private fun onRefreshFailed(thr: Throwable) {
        view!!.bindAccountScreen()
        Timber.e(thr)
        thr.capture()
    }

    private fun selectStoreSource(storeCount: Long): SingleSource<List<StoreNew>>? {
        // A positive count reads the locally saved stores, while zero or a negative value calls
        // fetchStores.
        return if (storeCount > 0) repository?.getAllStores() else repository?.fetchStores()
    }

    private fun ignoreSubscription(disposable: Disposable) {
        // Ignore
    }

    private fun onStoresFetchError(thr: Throwable) {
        showRequestState(BasePresenter.RequestState.ERROR)
    }

    private fun onStoresFetchComplete(storeList: List<StoreNew>?) {
        showRequestState(BasePresenter.RequestState.COMPLETE)
    }

    private fun onStoresFetched(currentLocation: Location?, storeList: List<StoreNew>?) {
        // A null list is treated like no stores, which clears the inside-store values.
        if (storeList != null) {
            saveStores(storeList, currentLocation)
        } else {
            updateNearestStore(null, currentLocation)
        }
    }

    private fun onStoresFetchFailed(currentLocation: Location?, thr: Throwable) {
        Timber.tag(TAG).e(thr)
        updateNearestStore(null, currentLocation)
    }

    private fun saveStores(storeList: List<StoreNew>, currentLocation: Location?) {
        // Each store gets its own Date() taken during the loop, just before saving.
        for (store in storeList) {
            store.lastModified = Date()
        }

        // If the save fails, updateNearestStore still runs with the in-memory list, but the
        // download date is not recorded, so the next call refetches.
        val disposable = io.reactivex.Completable.fromAction { this.saveStoresToRepo(storeList) }
                .doOnSubscribe { this.ignoreResult(it) }
                .doOnError { this.onSaveStoresError(it) }
                .doOnComplete { this.onSaveStoresComplete() }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(
                        { this.onStoresSaved(storeList, currentLocation) },
                        { thr -> this.onStoresSaveFailed(storeList, currentLocation, thr) }
                )
        track(disposable)
    }

    private fun saveStoresToRepo(storeList: List<StoreNew>) {
        repository?.saveStores(storeList)
    }

    private fun ignoreResult(disposable: Disposable) {
        // Ignore
    }

    private fun onSaveStoresError(thr: Throwable) {
        showRequestState(BasePresenter.RequestState.ERROR)
    }

    private fun onSaveStoresComplete() {
        showRequestState(BasePresenter.RequestState.COMPLETE)
    }

    private fun onStoresSaved(storeList: List<StoreNew>, currentLocation: Location?) {
        // The download date written here is what lets findNearestStore take the local-count path
        // later the same day.
        repository?.appPreferences?.resetStoreDataFetched()
        repository?.appPreferences?.saveStoreDownloadDate()
        updateNearestStore(storeList, currentLocation)
    }

    private fun onStoresSaveFailed(storeList: List<StoreNew>, currentLocation: Location?, thr: Throwable) {
        Timber.e(thr)
        updateNearestStore(storeList, currentLocation)
        thr.capture()
    }

    private fun showRequestState(requestState: BasePresenter.RequestState) {
        // Emits the state into stateSubject on the ui scheduler, so callers on io threads can
        // publish state.
        val disposable = Observable.just(requestState)
                .observeOn(schedulers.ui())
                .subscribe(stateSubject, { this.logAndReport(it) })

        track(disposable)
    }

    private fun logAndReport(thr: Throwable?) {
        Timber.e(thr)
        if (thr != null) thr.capture()
    }

    private fun onHomeEvent(homeEvent: TrackingEvent) {
        handleHomeEvent(homeEvent)
    }

    private fun onHomeEventFailed(thr: Throwable) {
        Timber.e(thr)
        thr.capture()
    }

    private fun onOptinUpdated(isOptedIn: Boolean, optinResponse: java.util.ArrayList<OptinUpdateResponse>) {
        // The flag is only stored when the response list is non-empty, and an empty reply leaves
        // it unchanged.
        if (!optinResponse.isEmpty()) repository?.appPreferences?.isOptStatus = isOptedIn
    }

    private fun onOptinUpdateFailed(thr: Throwable) {
        Timber.e(thr)
        view!!.showInfoRes(R.string.app_something_went_wrong_label)
        thr.capture()
    }

    private fun handleHomeEvent(homeEvent: TrackingEvent) {
        val eventName = homeEvent.name
        // Only AVATAR_SELECTED is acted on, and every other event name is ignored.
        if ("AVATAR_SELECTED" == eventName) {
            view!!.showAvatar()
        }
    }

    private fun updateNearestStore(storeList: List<StoreNew>?, currentLocation: Location?) {
        // The previous inside-store id is captured before the loop overwrites it, and it is passed
        // to isOutsideStore afterwards.
        val outsideStore = repository?.appPreferences?.insideStore ?: ""

        if (currentLocation != null && storeList != null && storeList.isNotEmpty()) {

            // With a mock location both values are cleared and the method returns before
            // setUserExperienceChanged.
            if (currentLocation.isFromMockProvider) {
                repository!!.appPreferences.insideStore = ""
                repository!!.appPreferences.insideStoreName = ""
                return
            }

            for (store in storeList) {
                // Elvis binds tighter than ==, so a null or zero latitude skips the store.
                if (store.address?.latitude ?: 0.0 == 0.0) continue
                val storeRange = ViewUtils.getStoreRadius(store)
                val storeLocation = Location("?")
                storeLocation.latitude = store.address?.latitude ?: 0.0
                storeLocation.longitude = store.address?.longitude ?: 0.0
                // distanceTo gives metres, and that value is compared directly with
                // getStoreRadius. For example, a distance of 120 against a radius of 150 records
                // the store and stops the loop, while 200 clears the values and moves on.
                val distance = currentLocation.distanceTo(storeLocation).toDouble()
                if (!(distance <= storeRange)) {
                    // Each store out of range clears the values, so if no store matches they end
                    // up empty. The first store in range wins.
                    repository!!.appPreferences.insideStore = ""
                    repository!!.appPreferences.insideStoreName = ""
                    continue
                }
                val storeName = store.name
                repository!!.appPreferences.insideStore = store.storeId
                repository!!.appPreferences.insideStoreName = store.name
                break
            }

            repository!!.appPreferences.setUserExperienceChanged(isOutsideStore(outsideStore))

        } else {
            repository!!.appPreferences.insideStore = ""
            repository!!.appPreferences.insideStoreName = ""
        }

    }

    companion object {
        /**
         * Used only as the Timber tag in onStoresFetchFailed.
         */
        private val TAG = HomePresenter::class.java.simpleName
    }
}
