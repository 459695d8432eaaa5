/*
 * Holds what presenters share: a view and repository reference, a CompositeDisposable for Rx
 * subscriptions, a main-thread coroutine scope, and helpers that read app preferences and country
 * settings from the repository. attach recreates the scope if it was cancelled and subscribes to
 * stateSubject, so each RequestState pushed later turns the view's loading indicator on or off.
 * detach clears the disposables and cancels the scope, and the pair can be repeated. Subclasses
 * must route their subscriptions through track for detach to release them.
 */
package app.base

import app.ids.TrackingEventBus
import app.log.capture
import app.util.ResourceException
import app.util.ViewUtils
import app.util.getAppLanguageTag
import app.util.getIso3Country
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.jakewharton.rxrelay2.BehaviorRelay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import logging.Logger
import sg.torrodex.app.common.data.dto.AuthTokenResponse
import sg.torrodex.app.common.repo.Repository

/**
 * Abstract base presenter with basic functionality: [attach] and [detach] operations,
 * subscribing to errors and showing the error message on the view.
 *
 * Use [track] for all subscriptions so they are released on [detach].
 */
abstract class BasePresenter<out V : ErrorDialogView?, out R : Repository?> constructor(
    @Volatile protected var view: @UnsafeVariance V?,
    @Volatile var repository: @UnsafeVariance R?
) {

    /**
     * A BehaviorRelay replays the latest state, so a view attached later gets the current
     * loading state at once. It starts as IDLE. Being a Consumer, it can be passed to subscribe.
     */
    @JvmField
    protected val stateSubject = BehaviorRelay.createDefault<RequestState>(RequestState.IDLE)
    /**
     * clear in detach disposes everything added through track but leaves the container open, which
     * lets a later attach add subscriptions again.
     */
    private val disposables = CompositeDisposable()
    /**
     * A cancelled scope cannot launch new coroutines, so attach replaces it. The private setter
     * keeps subclasses from swapping it.
     */
    protected var scope: CoroutineScope = MainScope()
        private set
    /**
     * The lambda reads view at each emission, so a null view makes applyState do nothing. Each
     * call adds another subscription, so attach is meant to be paired with detach.
     */
    private fun subscribeState() {
        track(stateSubject.subscribe({ applyState(it, view) }, ::logStateError))
    }

    /**
     * Can be called again to re-attach a presenter
     */
    open fun attach() {
        // Only a cancelled scope is replaced, so attach on a live presenter keeps coroutines
        // already running in it.
        if (!scope.isActive) {
            scope = MainScope()
        }
        subscribeState()
    }

    /**
     * A ResourceException shows its message text if it has one, and otherwise its resource id if
     * that is non-null. Any other throwable shows its message. With no view or nothing to show,
     * nothing happens.
     */
    fun Throwable.showError() {
        val mView = view ?: return

        if (this is ResourceException && message != null) {
            mView.showMessage(message!!)
        } else if (this is ResourceException) {
            resId?.let { mView.showErrorRes(it) }
        } else if (message != null) {
            mView.showMessage(message!!)
        }
    }

    /**
     * attach does not call this, so a subclass must call it to receive bus events. The
     * subscription is tracked, so detach ends it. Events move to the main thread before
     * onBaseEvent touches the view.
     */
    fun subscribeEvents() {
        track(TrackingEventBus.getInstance().events()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onBaseEvent(event) }, ::logEventError))
    }

    fun getStoreCode() = repository?.getAppPreferences()?.insideStore

    /**
     * The comparison ignores case, so "ab12" against a stored "AB12" is inside and gives false. A
     * missing repository or preference counts as outside and gives true.
     */
    fun isOutsideStore(insideStore: String) =
        insideStore.equals(repository?.getAppPreferences()?.insideStore, true).not()

    fun isWishlistDisplayEnabled() = repository?.getAppPreferences()?.pdpWishlistDisplay

    fun track(vararg d: Disposable?) {
        disposables.addAll(*d)
    }

    /**
     * Can be called again to disconnect a presenter
     */
    open fun detach() {
        disposables.clear()
        scope.cancel()
    }


    /**
     * Dispatches on the event name. Logout hides progress, and an auth error passes the API code
     * and URL from the event data to the view. Other events are ignored.
     */
    private fun onBaseEvent(baseEvents: TrackingEventBus.TrackingEvent) {

        if ("LOGOUT_USER" == baseEvents.event) {
            view?.hideProgress()
        } else if ("ERROR_AUTH" == baseEvents.event) {
            view?.handleApiError(
                baseEvents.data?.getString("TAG_ERROR_AUTH_API_CODE"),
                baseEvents.data?.getString("TAG_ERROR_AUTH_URL")
            )
        }
    }

    /**
     * Prefers the login token. If that is null or empty, the stored guest token JSON is parsed
     * into AuthTokenResponse on every call and its full token is returned. With neither token, the
     * result is null.
     */
    val accessToken: String?
        get() {
        return if (!repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty()) repository?.getAppPreferences()
            ?.loginAuthToken else if (!repository?.getAppPreferences()?.guestToken.isNullOrEmpty()) Gson().fromJson(
            repository?.getAppPreferences()?.guestToken,
            AuthTokenResponse::class.java
        ).getFullToken() else null
    }

    /**
     * True only when the stored loggedIn counter is above zero, e.g. 1 gives true and 0 gives
     * false.
     */
    fun isLoggedInFlagSet(): Boolean {
        val loggedInFlag = repository?.getAppPreferences()?.loggedIn
        return loggedInFlag!! > 0
    }
    /**
     * Logged in when a login auth token is stored; null and "" count as a guest.
     */
    fun isLoggedIn(): Boolean = !repository?.getAppPreferences()?.loginAuthToken.isNullOrEmpty()

    /**
     * ViewUtils.isValidStore decides whether the stored store code counts, not merely whether one
     * is present.
     */
    open fun isInsideStore(): Boolean {
        return ViewUtils.isValidStore(repository?.getAppPreferences()?.insideStore)
    }

    open fun isLoginSkipped(): Boolean {
        return repository?.getAppPreferences()?.isSkippedLogin ?: false
    }

    fun isFeatureEnabled(): Boolean {
        return repository!!.isExitQrEnabled(getIso3Country())
    }
    /**
     * Asks the view for the network state. Offline, or with no view attached, it returns true, and
     * the no-internet message is shown when a view is there.
     */
    fun showOfflineIfNeeded(): Boolean {
        if (view?.isNetworkAvailable() == true) {
            return false
        } else {
            view?.showInfoRes(sg.torrodex.app.R.string.app_no_internet_connection_label)
            return true
        }
    }

    /**
     * These values are pushed to stateSubject. applyState shows the loader only for LOADING, hides
     * it for the three finishing states, and ignores IDLE.
     */
    enum class RequestState {
        /**
         * Not loading
         */
        IDLE,

        /**
         * Currently loading
         */
        LOADING,

        /**
         * Completed without errors.
         */
        COMPLETE,

        /**
         * Errored out while loading
         */
        ERROR,

        /**
         * Loading was stopped
         */
        STOPPED
    }


    companion object {
        private fun applyState(
            it: RequestState,
            view: ErrorDialogView?
        ) {
            when (it) {
                RequestState.IDLE -> {

                }
                RequestState.LOADING -> {
                    view?.setLoading(true)
                }
                RequestState.COMPLETE, RequestState.ERROR, RequestState.STOPPED -> {
                    view?.setLoading(false)
                }
            }
        }

        /**
         * The error callbacks log locally and report through capture. Without an onError handler,
         * RxJava would send stream errors to its global error handler.
         */
        private fun logStateError(e: Throwable) {
            Logger.instance.error(e)
            capture(e)
        }

        private fun logEventError(e: Throwable) {
            Logger.instance.error(e)
            capture(e)
        }
    }

    fun isEnabled(): Boolean? {
        return true
    }
    /**
     * Looks up the current country by ISO3 code and returns the value of its first payment-URL
     * entry with type "payment" and the matching key. The result is null if any step is missing.
     */
    val onepayBaseUrl: String?
        get() = repository?.findCountryByIsoCode(getIso3Country())
            ?.let { it.paymentUrl?.firstOrNull { it.type == "payment" && it.key == "onepay_base_url" } }?.value
    val onepayDomain: String?
        get() = repository?.findCountryByIsoCode(getIso3Country())
            ?.let { it.paymentUrl?.firstOrNull { it.type == "payment" && it.key == "onepay_domain" } }?.value
    /**
     * Concatenates, in this order, the base URL entry, the country language code equal to the app
     * language tag, and the URL schema entry. For example, "base/", "en" and "/return" give
     * "base/en/return". Each part repeats the country lookup.
     */
    fun getPaymentRedirectUrl(): String {
       return StringBuilder().append(repository?.findCountryByIsoCode(getIso3Country())?.paymentUrl?.firstOrNull { it.type == "payment" && it.key == "onepay_base_url" }?.value)
                .append(repository?.findCountryByIsoCode(getIso3Country())?.languages?.firstOrNull { it.languageCode == getAppLanguageTag() }?.languageCode)
               .append(repository?.findCountryByIsoCode(getIso3Country())?.paymentUrl?.firstOrNull { it.type == "payment" && it.key == "onepay_url_schema" }?.value)
               .toString()

    }

    /**
     * Compares against the country's addressIsoCode, not the ISO3 code, with plain equality, so a
     * null input matches a null addressIsoCode.
     */
    fun isSameCountry(addressCountyCode: String?): Boolean =
        addressCountyCode == repository?.findCountryByIsoCode(getIso3Country())?.addressIsoCode
    val countryName: String?
        get() = repository?.findCountryByIsoCode(getIso3Country())?.countryName

    val selectedLanguage: String?
        get() = repository?.getAppPreferences()?.selectedLanguage
    /**
     * The size guide path is appended directly to the base URL, e.g. "base/" gives
     * "base/sizeguide_en?revampMode=true".
     */
    val sizeGuideUrl: String
        get() = "${onepayBaseUrl}sizeguide_en?revampMode=true"

    fun isRichContentDisplayEnabled(): Boolean? = repository?.getAppPreferences()?.pdpRichContentDisplay
    /**
     * The nullable flag is compared with true, so a missing country or flag gives false.
     */
    fun isOblaNorEnabled() = (repository?.findCountryByIsoCode(getIso3Country())?.enableOblaNor == true)
    fun isPaymentEnabled() = repository!!.isScanEnabled(getIso3Country())
}
