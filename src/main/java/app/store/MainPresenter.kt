package app.store

import android.location.Location
import android.text.format.DateUtils
import android.util.Base64
import app.analytics.NavViewMapper
import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.base.BasePresenter.RequestState
import app.callback.AppCallback
import app.log.Monitoring
import app.log.capture
import logging.Logger
import scheduler.SchedulerProvider
import app.userprofile.calculateAge
import app.userprofile.UserProfileEvent
import app.util.NavTracker
import app.util.decodeBase64
import app.util.getLanguageFeatureFlag
import app.util.AppUtils
import app.util.isMaintenanceVersion
import app.util.reportError
import app.util.resetApp
import app.util.resetUserData
import app.util.getRadiusValue
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.json.JSONObject
import org.json.JSONTokener
import sg.torrodex.app.App
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.MaintenanceNotice
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import sg.torrodex.app.common.data.dto.loginUser.UserPersonalDetails
import sg.torrodex.app.common.data.dto.multiLang.MultiLanguageSupport
import sg.torrodex.app.common.data.entity.StoreNew
import sg.torrodex.app.common.repo.UserRepository
import java.util.Date
import java.util.Locale

/**
 * Runs the splash screen's launch work. The constructor restores the language and monitoring data.
 * loadRemoteConfig decides between a maintenance notice, a forced update and carrying on.
 * refreshStores picks cached or remote stores, and updateNearestStore then ends in
 * navigateToDestination. Every stream helper reports LOADING, ERROR or COMPLETE through
 * postRequestState and hands its Disposable to track.
 */
class MainPresenter(view: SplashView?,
                    repository: UserRepository?,
                    private val schedulers: SchedulerProvider,
                    private val experimentManager: StatsigTracker
) :
    BasePresenter<SplashView, UserRepository>(view, repository), SplashFlowHelper {

    /**
     * Runs once per presenter. A stored language is reapplied through resetApp. A missing or empty
     * one is replaced by en-SG only when isLoggedInFlagSet() holds. Either way, applyUserLocale
     * runs last.
     */
    init {
        // An empty language while logged out sets nothing here; applyUserLocale below still runs
        // and skips the locale.
        if (repository?.appPreferences?.selectedLanguage.isNullOrEmpty()) {
            // No language chosen yet: fall back to en-SG
            if (isLoggedInFlagSet()) {
                // The default is written first so that the let below reads it back as a non-null
                // tag; resetApp then receives "en-SG".
                repository?.appPreferences?.selectedLanguage = "en-SG"
                repository?.appPreferences?.selectedLanguage?.let { tag ->
                    resetApp(tag, object : AppCallback {
                        override fun onFailure() {
                            view?.showErrorRes(R.string.app_something_went_wrong_label)
                        }

                        // The change flag is ignored; only a failure reaches the view, as a
                        // generic error message.
                        override fun onComplete(change: Boolean) {}
                    }, false)
                }
            }
        } else {
            repository?.appPreferences?.selectedLanguage?.let { tag ->
                resetApp(tag, object : AppCallback {
                    override fun onFailure() {
                        view?.showErrorRes(R.string.app_something_went_wrong_label)
                    }

                    override fun onComplete(change: Boolean) {}
                }, false)
            }
        }
        // Comes after the language step, so Monitoring sees the tag just written, for example
        // en-SG for a logged-in user who had no language stored.
        applyUserLocale()
    }

    /**
     * A failed store query still calls updateNearestStore with no list. That clears the stored
     * store and navigates to "Sports Hub", so the splash still moves on.
     */
    private fun onLocationFailure(location: Location?, e: Throwable) {
        Logger.tag(TAG).e(e)
        updateNearestStore(null, location)
    }

    /**
     * Only the messaging token is requested here; it arrives asynchronously in onFcmTokenResult.
     */
    private fun subscribeFcmTopic() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(this::onFcmTokenResult)
    }

    /**
     * Called from initRemoteConfig's listener. A failed fetch writes nothing and does not start
     * launchUserSync. Inside the try, any exception (bad JSON, a failed cast) is reported and
     * stops the remaining steps. Writes made before the throw stay, and later writes,
     * applyCountryConfig and launchUserSync are skipped.
     */
    private fun applyRemoteConfig(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Boolean>
    ) {
        if (task.isSuccessful) {
            try {
                // The entry's key comes from getLanguageFeatureFlag(). Its JSON is parsed into
                // MultiLanguageSupport, whose commonKeys feed the key lookups below and whose
                // countryList is stored further down.
                val multiLanguageSupport = remoteConfig.getString(getLanguageFeatureFlag())
                val supportObj = Gson().fromJson(multiLanguageSupport, MultiLanguageSupport::class.java)

                // Every key value is stored Base64-encoded by findEncodedKeyValue; the debug logs
                // below decode such values with decodeBase64 before printing.
                val encodeMemberAPIKey = supportObj.findEncodedKeyValue("android_member_identity_key")

                val encodeSmartSizeAPIKey = supportObj.findEncodedKeyValue("android_smart_size_key")
                val encodedSphereRichContentType = supportObj.findEncodedKeyValue("android_sphere_rich_content_type")

                val encodeOneCheckoutAPIKey = supportObj.findEncodedKeyValue("android_one_checkout_key")
                val encodeOneCheckoutGuestAPIKey =
                    supportObj.findEncodedKeyValue("android_one_checkout_guest_key")
                val encodeOnePromotionAPIKey = supportObj.findEncodedKeyValue("android_one_promotion_key")
                val encodeOneInvoiceAPIKey = supportObj.findEncodedKeyValue("android_one_invoice_key")
                val encodeOneMemberAddressAPIKey = supportObj.findEncodedKeyValue("android_member_address_key")

                val encodeOptInConsentManagementAPIKey = supportObj.findEncodedKeyValue("android_opt_in_consent_management_key")

                // Product detail page
                val isShowWishListIcon = remoteConfig.getBoolean("wishlist_icon_display")
                val isShowRichContent = remoteConfig.getBoolean("rich_content_pdp_display")
                val productFloorPosition = remoteConfig.getString("product_floor_position")

                val isSimilarRecommendedProductsExpanded = remoteConfig.getBoolean("similar_recommended_products_expanded")
                val isShowFeedbackButton = remoteConfig.getBoolean("is_show_feedback_button")
                val notifyMe = remoteConfig.getBoolean("notify_me")
                val securityCheckStoresInfo = remoteConfig.getString("security_check_info")
                val scanPayAfterPayment = remoteConfig.getString("tag_oblanor_scan_and_pay_after_payment")
                // An empty security_check_info skips both writes, so values stored on an earlier
                // launch stay in place. A string that parses to something other than a JSON object
                // fails the cast and falls into the catch.
                if(securityCheckStoresInfo.isNotEmpty()){
                    val json = JSONTokener(securityCheckStoresInfo).nextValue() as JSONObject
                    if(json.has("security_check")){
                        val isSecurityCheck = json.getBoolean("security_check")
                        repository?.appPreferences?.setSecurityCheck(isSecurityCheck)
                    }
                    if(json.has("stores")){
                        // The stores array is saved as its serialized JSON text, not as parsed
                        // entries.
                        val storeList = json.getJSONArray("stores").toString()
                        repository?.appPreferences?.setSecurityCheckStores(storeList)
                    }
                }
                val oblanorAfterPayment = remoteConfig.getString("tag_oblanor_after_payment")
                val oblanorBeforePayment = remoteConfig.getString("tag_oblanor_before_payment")


                repository?.appPreferences?.memberIdentityApiKey = encodeMemberAPIKey
                repository?.appPreferences?.smartSizeApiKey = encodeSmartSizeAPIKey
                repository?.appPreferences?.setSphereRichContentType(encodedSphereRichContentType)
                // Written as true on every successful fetch, independent of any config entry.
                repository?.appPreferences?.setProductPageRevamp(true)
                repository?.appPreferences?.setProductPageWishlistDisplay(isShowWishListIcon)
                repository?.appPreferences?.setProductPageRichContentDisplay(isShowRichContent)
                repository?.appPreferences?.setProductFloorPosition(productFloorPosition)

                repository?.appPreferences?.oneCheckoutApiKey = encodeOneCheckoutAPIKey
                repository?.appPreferences?.oneCheckoutGuestApiKey = encodeOneCheckoutGuestAPIKey

                repository?.appPreferences?.onePromotionApiKey = encodeOnePromotionAPIKey
                repository?.appPreferences?.oneInvoiceApiKey = encodeOneInvoiceAPIKey
                repository?.appPreferences?.oneMemberAddressApiKey = encodeOneMemberAddressAPIKey

                repository?.appPreferences?.optInConsentManagementApiKey = encodeOptInConsentManagementAPIKey
                repository?.appPreferences?.setSimilarRecommendedProductsExpanded(isSimilarRecommendedProductsExpanded)
                repository?.appPreferences?.setShowFeedbackButton(isShowFeedbackButton)
                repository?.appPreferences?.setNotifyMe(notifyMe)
                repository?.appPreferences?.setOblanorAfterPayment(oblanorAfterPayment)
                repository?.appPreferences?.setOblanorBeforePayment(oblanorBeforePayment)
                repository?.appPreferences?.setOblanorScanAndPayAfterPayment(scanPayAfterPayment)
                // The raw language JSON is stored as fetched, while the country list is
                // re-serialized from the parsed object by Gson.
                repository?.appPreferences?.setMultiLanguageSupport(multiLanguageSupport)
                repository?.appPreferences?.setCountryLanguageData(Gson().toJson(supportObj.countryList))
                // Reached only after every preference write above has succeeded.
                App.getInstance()?.applyCountryConfig()
                launchUserSync()

                // These logs read values back from preferences rather than from the locals. The
                // sport and other category keys are not written in this method.
                Logger.d("TAG_IS_SHOW_NEW_PDP:--->${repository?.appPreferences?.productPageRevamp}")
                Logger.d("TAG_PRODUCT_FLOOR_POSITION:--->${repository?.appPreferences?.productFloorPosition}")
                Logger.d("TAG_DISPLAY_WISH_LIST_ICON:--->${repository?.appPreferences?.pdpWishlistDisplay}")
                Logger.d("TAG_DISPLAY_RICH_CONTENT:--->${repository?.appPreferences?.pdpRichContentDisplay}")
                Logger.d("TAG_PDP_MORE_PRODUCTS_EXPAND:--->${repository?.appPreferences?.pdpSimilarRecommendedProductsExpanded}")
                Logger.d("TAG_PDP_SHOW_FEEDBACK_BTN:--->${repository?.appPreferences?.pdpIsShowFeedbackButton}")
                Logger.d("TAG_SHOW_NOTIFY_ME:--->${repository?.appPreferences?.pdpNotifyMe}")
                Logger.d("TAG_SHOW_SECURITY_CHECK:--->${repository?.appPreferences?.pdpSecurityCheck}")
                Logger.d("TAG_SECURITY_CHECK_STORES:--->${repository?.appPreferences?.securityStores}")
                Logger.d("TAG_OBLANOR_AFTER_PAYMENT:--->${repository?.appPreferences?.oblanorAfterPayment}")
                Logger.d("TAG_OBLANOR_BEFORE_PAYMENT:--->${repository?.appPreferences?.oblanorBeforePayment}")
                Logger.d("TAG_OBLANOR_SCAN_PAY_AFTER_PAYMENT:--->${repository?.appPreferences?.oblanorScanAndPayAfterPayment}")
                Logger.d("TAG_WEBLINK_URLS:--->${repository?.appPreferences?.weblinkUrls}")
                Logger.d("TAG_SPHERE_RICH_CONTENT_TYPE:--->${repository?.appPreferences?.sphereRichContentType?.decodeBase64()}")
                Logger.d("TAG_SPORT_CATEGORY_KEY:--->${repository?.appPreferences?.sportCategoryApiKey?.decodeBase64()}")
                Logger.d("TAG_OTHER_CATEGORY_KEY:--->${repository?.appPreferences?.otherCategoryApiKey?.decodeBase64()}")
                Logger.d("TAG_COUNTRY_LANGUAGE_KEY:--->${repository?.appPreferences?.countryLanguageData}")
            } catch (e: Exception) {
                e.reportError()
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts LOADING when the user-info request in loadUserInfo subscribes.
     */
    private fun setStoresLoading(disposable: Disposable) {
        postRequestState(RequestState.LOADING)
    }

    private fun setStoresError(throwable: Throwable) {
        postRequestState(RequestState.ERROR)
    }

    /**
     * Runs in doOnSuccess, ahead of onUserInfoLoaded, and posts COMPLETE.
     */
    private fun onUserInfoSaved(result: UserCompleteInfo) {
        postRequestState(RequestState.COMPLETE)
    }

    /**
     * Personal details in the result mean the account still exists, so the delete flag is cleared
     * and the view hears onAccountDeleted(false). A null result or null details changes nothing.
     */
    private fun onUserInfoLoaded(result: UserCompleteInfo?) {
        if (result?.userPersonalDetails != null) {
            setDeleteInitiated(false)
            view?.onAccountDeleted(false)
        }
    }

    /**
     * Any failure of the user-info request is handled as a deleted account: the flag is cleared
     * and onAccountDeleted(true) is sent, followed by a generic error message.
     */
    private fun onUserInfoError(throwable: Throwable) {
        capture(throwable)

        setDeleteInitiated(false)
        view?.onAccountDeleted(true)

        Logger.e(throwable)

        view?.showErrorRes(R.string.app_something_went_wrong_label)
    }

    /**
     * Builds the user from stored preferences only: member id, email and sex.
     */
    private fun buildUserCompleteInfo(): UserCompleteInfo? {
        // Returns null unless isLoggedInFlagSet() holds; callers then skip setUser or updateUser.
        if (!isLoggedInFlagSet()) {
            return null
        }

        return repository?.appPreferences?.let {
            UserCompleteInfo().apply {
                memberId = it.memberId
                userPersonalDetails = UserPersonalDetails().apply {
                    email = it.userEmail
                    sexe = it.sex
                }
            }
        }
    }

    /**
     * Every store is stamped with the current time before the list is saved on the io scheduler.
     * Success and failure both end in updateNearestStore with this same list, so navigation
     * happens either way.
     */
    private fun fetchStores(stores: List<StoreNew>, currentLocation: Location?) {
        for (store in stores) {
            store.lastModified = Date()
        }

        // The doOn hooks post LOADING, ERROR and COMPLETE around the save itself.
        val disposable = Completable.fromAction { cacheStores(stores) }
            .doOnSubscribe { setNearbyLoading(it) }
            .doOnError { setNearbyError(it) }
            .doOnComplete { setNearbyComplete() }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { onStoresFetched(stores, currentLocation) },
                {
                    onStoresFetchError(stores, currentLocation, it)
                }
            )
        track(disposable)
    }

    /**
     * The download date and the fetched flag are what refreshStores checks on the next launch to
     * decide whether the cache can be reused that day.
     */
    private fun onStoresFetched(result: List<StoreNew>, location: Location?) {
        repository?.appPreferences?.saveStoreDownloadDate()
        repository?.appPreferences?.isStoreDataFetched = true

        updateNearestStore(result, location)
    }

    /**
     * A save failure still uses the in-memory list for the store match. The download date and
     * fetched flag are left as they were.
     */
    private fun onStoresFetchError(stores: List<StoreNew>, location: Location?, throwable: Throwable) {
        capture(throwable)

        Logger.e(throwable)

        updateNearestStore(stores, location)
    }

    /**
     * Runs on the io scheduler inside the Completable built in fetchStores.
     */
    private fun cacheStores(stores: List<StoreNew>) {
        repository?.saveStores(stores)
    }

    private fun setNearbyLoading(disposable: Disposable) {
        postRequestState(RequestState.LOADING)
    }

    private fun setNearbyError(throwable: Throwable) {
        postRequestState(RequestState.ERROR)
    }

    private fun setNearbyComplete() {
        postRequestState(RequestState.COMPLETE)
    }

    /**
     * Runs on the io scheduler from clearCart; the flag is passed to clearCartData unchanged.
     */
    private fun applyClearCartFlag(clearOneCartID: Boolean) {
        repository?.clearCartData(clearOneCartID)
    }

    private fun refreshCartView() {
        view!!.onCartCleared()
    }

    /**
     * On a failure the error is captured and the view still receives onCartCleared, the same call
     * as on success.
     */
    private fun onCartRefreshError(it: Throwable) {
        capture(it)

        view!!.onCartCleared()
        Logger.e(it)
    }

    /**
     * Each state is wrapped in a one-item Observable subscribed on the ui scheduler and emitted
     * into stateSubject. A failure there is logged and captured.
     */
    private fun postRequestState(state: RequestState) {
        val disposable = Observable.just(state)
            .subscribeOn(schedulers.ui())
            .subscribe(stateSubject, Consumer { e -> logError(e) })
        track(disposable)
    }

    private fun logError(e: Throwable) {
        Logger.e(e)
        capture(e)
    }

    /**
     * Monitoring gets a user only when buildUserCompleteInfo returns one, meaning the logged-in
     * flag is set. A null language tag skips setLocale.
     */
    private fun applyUserLocale() {
        val userInfo = buildUserCompleteInfo()
        if (userInfo != null) {
            Monitoring.setUser(userInfo)
        }

        val languageTag = repository?.appPreferences?.selectedLanguage
        val currentLocale = languageTag?.let { Locale.forLanguageTag(it) }
        if (currentLocale != null) {
            Monitoring.setLocale(currentLocale)
        }
    }

    /**
     * A failed task is dropped silently. Only a non-null token is written to preferences.
     */
    private fun onFcmTokenResult(result: Task<String>) {
        if (!result.isSuccessful) {
            return
        }

        if (result.result != null) {
            val token: String = result.result
            repository?.appPreferences?.setFcmToken(token)
        }
    }

    /**
     * Called from loadRemoteConfig's listener; every path ends in exactly one view call. Missing
     * view keys throw through requireNotNull or !!, and non-numeric versions throw from toInt. The
     * catch captures these and calls onMaintenanceCheckDone, so the launch continues. A failed
     * fetch also continues straight away.
     */
    private fun applyMaintenanceNotice(
        remoteConfig: FirebaseRemoteConfig,
        task: Task<Boolean>
    ) {
        if (task.isSuccessful) {
            try {
                val noticeKey = requireNotNull(view?.maintenanceMsgKey)

                val noticeJson = remoteConfig.getString(noticeKey)

                val storeKey = view?.maintenanceVersionKey!!
                val currentStoreCode = remoteConfig.getString(storeKey)

                // Parsing uses the view's Gson; a null view leaves notice null, which skips both
                // notice branches.
                val notice: MaintenanceNotice? = view?.gson?.fromJson(noticeJson, MaintenanceNotice::class.java)

                val formUrl = remoteConfig.getString(requireNotNull(view?.deliveryReturnFormKey))
                repository?.appPreferences?.setReturnItemForm(formUrl)

                // There is no blank check here. A blank or non-numeric value throws and ends the
                // check through the catch.
                val requiredBuild = remoteConfig.getString(requireNotNull(view?.latestAppVersionKey)).toInt()
                // A blank value counts as 0, so the forced-update branch below cannot match for
                // any positive version code.
                val suggestedBuild = remoteConfig.getString(requireNotNull(view?.forceUpdateVersionKey)).let { if (!AppUtils.isBlank(it)) it.toInt() else 0 }
                val currentBuild = requireNotNull(view?.appVersionCode)

                val currentStore = view?.appVersion

                // When the notice carries a non-empty code that does not match isMaintenanceVersion,
                // no notice is shown and the update checks below run.
                if (notice != null && notice.isShouldShow && currentStoreCode.isNotEmpty() && isMaintenanceVersion(currentStore!!, currentStoreCode)) {
                    // A maintenance notice outranks both update checks, and the forced update
                    // outranks the required one. For example, with build 120: forced 125 shows the
                    // forced update; forced 0 and required 125 marks the app outdated and
                    // continues; both at or below 120 marks it latest.
                    view?.showErrorDialog(notice.title, notice.description)
                } else if (notice != null && notice.isShouldShow && AppUtils.isBlank(currentStoreCode)) {
                    view?.showErrorDialog(notice.title, notice.description)
                } else if (suggestedBuild > currentBuild) {
                    // The dialog title comes from a separate config entry named by
                    // forceUpdateMsgKey.
                    val title = remoteConfig.getString(requireNotNull(view?.forceUpdateMsgKey))

                    repository?.appPreferences?.setOnLatestVersion(false)
                    view?.showForceUpdate(true, title)
                } else if (requiredBuild > currentBuild) {
                    // A newer required build only records that the app is not the latest. No
                    // dialog is shown and the launch continues.
                    repository?.appPreferences?.setOnLatestVersion(false)
                    view?.onMaintenanceCheckDone()
                } else {
                    repository?.appPreferences?.setOnLatestVersion(true)
                    view?.onMaintenanceCheckDone()
                }
            } catch (e: Exception) {
                capture(e)
                view?.onMaintenanceCheckDone()
            }
        } else {
            view?.onMaintenanceCheckDone()
        }
    }

    /**
     * Takes the first commonKeys entry whose key matches, converts its value to UTF-8 bytes, and
     * encodes them with Base64.DEFAULT. That mode ends the text with a newline, so "abc" is stored
     * as "YWJj" followed by a line break.
     */
    private fun MultiLanguageSupport.findEncodedKeyValue(findKeyFromCommonList: String): String{
        val value = this.commonKeys?.find { it.key == findKeyFromCommonList }?.value
        return Base64.encodeToString(value?.toByteArray(), Base64.DEFAULT)
    }

    /**
     * The previous store is read before any write, so setUserExperienceChanged can compare the old
     * state with the state this method leaves behind.
     */
    private fun updateNearestStore(nearbyStores: List<StoreNew>?, currentLocation: Location?) {
        val previousStore = repository?.appPreferences?.insideStore.orEmpty()

        // With no location or no stores, both store preferences are cleared and navigation goes to
        // "Sports Hub". The early return skips setUserExperienceChanged.
        if (currentLocation == null || nearbyStores.isNullOrEmpty()) {
            repository?.appPreferences?.insideStore = ""
            repository?.appPreferences?.insideStoreName = ""
            view?.navigateToDestination("Sports Hub")
            return
        }

        // A location from a mock provider is handled exactly like a missing location.
        val mockProvider = currentLocation.isFromMockProvider

        if (mockProvider) {
            repository?.appPreferences?.insideStore = ""
            repository?.appPreferences?.insideStoreName = ""
            view?.navigateToDestination("Sports Hub")
            return
        }

        // This destination is used when no store lies within its radius.
        var storeName: String = "Sports Hub"

        for (store in nearbyStores) {
            // A store with no address or a latitude of 0.0 is skipped without touching
            // preferences. If every store is skipped, the previously stored store stays in place.
            val storeLatitude = store.address?.latitude ?: 0.0

            if (storeLatitude != 0.0) {
                // getRadiusValue gives the per-store radius that the distance below is compared
                // with.
                val area = getRadiusValue(store)

                // The provider string only labels this Location object; the distance calculation
                // uses just the coordinates set here.
                val storeLocation = Location("?").apply {
                    latitude = storeLatitude
                    longitude = store.address?.longitude ?: 0.0
                }

                // distanceTo gives metres, which are compared with the store radius. For example, 80 m
                // against a 150 radius counts as inside.
                val distance: Float = currentLocation.distanceTo(storeLocation)

                // The first store within range wins and the loop stops, so list order decides
                // between overlapping stores. Each store out of range clears both preferences
                // before the next one is tried.
                if (distance <= area) {
                    storeName = store.name

                    repository?.appPreferences?.insideStore = store.storeId
                    repository?.appPreferences?.insideStoreName = store.name

                    break
                } else {
                    repository?.appPreferences?.insideStore = ""
                    repository?.appPreferences?.insideStoreName = ""
                }
            }
        }

        // The destination is the matched store's name, or "Sports Hub" when none matched.
        repository?.appPreferences?.setUserExperienceChanged(isOutsideStore(previousStore))
        view?.navigateToDestination(storeName)
    }

    /**
     * The value is the cached store count from getStoreCount, or 0 when refreshStores forces a
     * reload. Any positive count reads the cache; 0 loads the stores remotely.
     */
    private fun selectStoreSource(elapsed: Long): SingleSource<List<StoreNew>>? {
        return if (elapsed > 0) {
            repository?.getCachedStores()
        } else {
            repository?.loadRemoteStores()
        }
    }

    /**
     * This and the two handlers below post the request state around the store query started in
     * refreshStores.
     */
    private fun setLocationLoading(disposable: Disposable) {
        postRequestState(RequestState.LOADING)
    }

    private fun setLocationError(throwable: Throwable) {
        postRequestState(RequestState.ERROR)
    }

    private fun setLocationComplete(stores: List<StoreNew>) {
        postRequestState(RequestState.COMPLETE)
    }

    /**
     * A null list still navigates, through updateNearestStore with no stores.
     */
    private fun onLocationStores(location: Location?, result: List<StoreNew>?) {
        if (result != null) {
            fetchStores(result, location)
        } else {
            updateNearestStore(null, location)
        }
    }
    /**
     * Sets a minimum fetch interval of 600 seconds and the XML defaults. Neither async call is
     * awaited before fetchAndActivate. The result goes to applyRemoteConfig; loadRemoteConfig uses
     * the same instance but routes its result to applyMaintenanceNotice.
     */
    fun initRemoteConfig() {
        val cacheExpiration: Long = 600
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build()

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_defaults)

        remoteConfig.fetchAndActivate().addOnCompleteListener { result ->
            applyRemoteConfig(remoteConfig, result)
        }
    }
    /**
     * Without a network a message is shown and no request starts. Otherwise the fetch runs on io,
     * and its success or error decides whether the account is reported as deleted.
     */
    fun loadUserInfo() {
        if (view?.isNetworkAvailable() == false) {
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }

        val disposable = repository?.fetchUserInfo()?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { setStoresLoading(it) }
            ?.doOnError { setStoresError(it) }
            ?.doOnSuccess { onUserInfoSaved(it) }
            ?.subscribe(
                { onUserInfoLoaded(it) },
                { onUserInfoError(it) }
            )
        track(disposable)
    }

    /**
     * Logs the user out of analytics and resets user data synchronously, then clears the cart on
     * the io scheduler. The view receives onCartCleared whether the clear succeeds or fails.
     */
    override fun clearCart(clearOneCartID: Boolean) {
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        view?.setAnalyticsUserId(null)

        resetUserData()

        val disposable = Completable.fromAction { applyClearCartFlag(clearOneCartID) }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                {
                    refreshCartView()
                },
                {
                    onCartRefreshError(it)
                }
            )
        track(disposable)
    }
     fun logAnalyticsState() {
        // A login state of -1 means logged out. Every other value is reported as logged in with
        // the stored card number, postal code, birth date and profile values.
        val loggedIn =
            if (repository?.appPreferences?.loggedIn == -1) "no" else "yes"
        // The logged-out event carries fixed placeholder values; only the current inside-store id
        // comes from preferences.
        if (loggedIn == "no") {
            view?.postAnalytics(
                UserProfileEvent.onAppLaunch(
                    loggedIn,
                    "",
                    "not indicated",
                    repository?.appPreferences?.insideStore ?: "",
                    "not indicated",
                    "N/A",
                    "N/A",
                    "N/A",
                    "N/A"
                )
            )
        } else {
            view?.postAnalytics(
                UserProfileEvent.onAppLaunch(
                    loggedIn,
                    repository?.appPreferences?.cardNumber,
                    repository?.appPreferences?.selectedPostalCode,
                    repository?.appPreferences?.insideStore ?: "",
                    repository?.appPreferences?.birthdate.calculateAge(),
                    repository?.appPreferences?.userPreferredStore ?: "not indicated",
                    repository?.appPreferences?.userPreferredSports ?: "not indicated",
                    repository?.appPreferences?.userProfileCompilation ?: "0",
                    repository?.appPreferences?.userBuyerStatus
                )
            )
        }
    }

    /**
     * The explanation dialog is shown until markPermissionDescShown has been called; after that,
     * the permission request is started directly.
     */
    override fun toggleStoreSection() {
        if (!repository?.appPreferences?.isPermissionDescShown!!) {
            view?.showPermissionDialog()
        } else {
            view?.onLocationPermissionNeeded()
        }
    }

    /**
     * A null location stores null for both coordinates, which clearLocation relies on.
     */
    override fun saveLocation(location: Location?) {
        repository?.appPreferences?.latitude = location?.latitude?.toString()
        repository?.appPreferences?.longitude = location?.longitude?.toString()
    }
    /**
     * Posts LOADING, starts the token request, then fetches config with the same settings as
     * initRemoteConfig. The result drives applyMaintenanceNotice.
     */
    override fun loadRemoteConfig() {
        postRequestState(RequestState.LOADING)

        subscribeFcmTopic()

        val cacheExpiration: Long = 600
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build()

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.firebase_remote_defaults)

        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            applyMaintenanceNotice(remoteConfig, task)
        }
    }
    /**
     * Clears the stored coordinates, the store name and the store id.
     */
    fun clearLocation() {
        saveLocation(null)

        repository?.appPreferences?.insideStoreName = ""
        repository?.appPreferences?.insideStore = ""
    }

    /**
     * A missing download date reads as -1. The cached count is used only when the last download
     * was today and succeeded; otherwise the source becomes 0, which forces a remote load. For
     * example, yesterday's download, or today's download with a cached count of 0, both lead to a
     * remote load; today's download with 35 cached stores reads the cache.
     */
    override fun refreshStores(currentLocation: Location?) {
        val ttl = repository?.appPreferences?.storeDownloadDate ?: -1L
        val isSucceeded = repository?.appPreferences?.isStoreDataFetched ?: false

        var source = repository?.getStoreCount()
        if (ttl > -1L && isSucceeded) {
            if (!DateUtils.isToday(ttl)) {
                source = Single.just(0L)
            }
        } else {
            source = Single.just(0L)
        }

        // flatMap passes the count or the forced 0 to selectStoreSource. The handlers then either
        // fetch and save the list or fall back to navigating without stores.
        val request = source?.flatMap { selectStoreSource(it) }
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { setLocationLoading(it) }
            ?.doOnError { setLocationError(it) }
            ?.doOnSuccess { setLocationComplete(it) }
            ?.subscribe(
                { onLocationStores(currentLocation, it) },
                { onLocationFailure(currentLocation, it) }
            )
        track(request)
    }

    /**
     * The splash attaches once it may proceed; the launch goes on with the location permission
     * check, which ends in navigateToDestination.
     */
    override fun attach() {
        super.attach()
        view?.retryPermissionCheck()
    }

    fun getAuthToken(): String? {
        return repository?.appPreferences?.loginAuthToken
    }

    /**
     * Returns false on every call.
     */
    fun isFeatureDisabled() = false

    override fun isUserLoggedIn(): Boolean {
        return repository?.appPreferences?.isUserLoggedIn ?: false
    }

    override fun isSecurityCheckEnabled(): Boolean {
        return repository?.appPreferences?.pdpSecurityCheck ?: false
    }

    override fun markPermissionDescShown() {
        repository?.appPreferences?.setPermissionDescShown()
    }

    override fun setDeleteInitiated(initiateDelete: Boolean) {
        repository?.appPreferences?.isInitiateDeleteAccount = initiateDelete
    }

    /**
     * The flag is stored through setLocationEnabled.
     */
    fun setNotificationEnabled(isEnabled: Boolean) = repository?.appPreferences?.setLocationEnabled(isEnabled)

    /**
     * The status is written to notificationStatus.
     */
    fun setConsentStatus(status: Boolean) {
        repository?.appPreferences?.notificationStatus = status
    }

    /**
     * The flag is written through setOpenDefaultDomain.
     */
    override fun setPromoShown(isShown: Boolean) {
        repository?.appPreferences?.setOpenDefaultDomain(isShown)
    }

    /**
     * Runs inside experimentManager.runAsync, after the tracker has been initialized with the App
     * instance. It stops early when there is no App, the tracker is disabled, or there are no
     * preferences. It then sets the locale and the user, and registers a navigation listener for
     * page views.
     */
    private fun launchUserSync() {
        experimentManager.runAsync { tracker ->
            val app = App.getInstance() ?: return@runAsync

            tracker.initialize(app)

            if (!tracker.isEnabled) {
                return@runAsync
            }

            val prefs = repository?.appPreferences ?: return@runAsync

            val tag = prefs.selectedLanguage
            val loc = tag?.let { Locale.forLanguageTag(it) }

            if (loc != null) {
                tracker.updateLocale(loc)
            }

            val userInfo = buildUserCompleteInfo()
            if (userInfo != null) {
                tracker.updateUser(userInfo)
            }

            NavTracker.setNavigationListener { previous, current ->
                val curLabel = NavViewMapper.toRoute(current)
                // The first screen is reported as coming from "root". A current screen without a
                // route is not tracked, and a previous screen without a route is sent as an empty
                // string.
                val prevLabel = if (previous == null) "root" else NavViewMapper.toRoute(previous)

                if (curLabel != null) {
                    tracker.trackPageView(prevLabel ?: "", curLabel)
                }
            }
        }
    }

    /**
     * TAG labels the error log in onLocationFailure.
     */
    companion object {
        private val TAG = MainPresenter::class.java.simpleName
    }

}
