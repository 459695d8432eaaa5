/*
 * ProfilePresenter connects the MemberProfile view to the profile values stored in
 * UserRepository's appPreferences. submitProfileUpdate merges view input with stored values and
 * sends the update. On success it writes the server's copy back into preferences, then refreshes
 * the view from those preferences. deleteAccount checks the account by fetching user info. logout
 * clears local and repository user data. While a request runs, publishState pushes RequestState
 * values to stateSubject, and each subscription goes to track. The read-only properties expose
 * stored preference values and fill in defaults when preferences are unavailable.
 */
package app.account

import app.base.BasePresenter
import app.log.capture
import app.userprofile.UserProfileEvent
import app.util.getAppLanguageTag
import app.util.getLoyaltyCardNumber
import app.util.AppUtils
import app.util.reportError
import app.util.resetUserData
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.loginUser.UserPersonalDetails
import sg.torrodex.app.common.repo.UserRepository
import scheduler.SchedulerProvider

/**
 * The view and repository are passed to BasePresenter. schedulers decides which threads do the
 * work (io) and which deliver results (ui).
 */
class ProfilePresenter(
    view: MemberProfile,
    repository: UserRepository,
    private val schedulers: SchedulerProvider
) :
    BasePresenter<MemberProfile, UserRepository>(view, repository) {

    /**
     * Updates the [RequestState] of the UI.
     */
    private fun publishState(requestState: RequestState) {
        // Emits one state into stateSubject on the UI scheduler. A failure is logged and captured
        // instead of being rethrown, so a state emission cannot crash the caller.
        track(io.reactivex.Observable.just(requestState).observeOn(schedulers.ui()).subscribe(stateSubject) {
            timber.log.Timber.e(it)
            capture(it)
        })
    }

    /**
     * Fields the view lets the user edit come from the view. Every other field comes from stored
     * preferences, so the request carries the whole profile and not only the changed parts.
     */
    fun submitProfileUpdate() {
        // When showOfflineIfNeeded returns true, the method stops before reading any view field.
        if(showOfflineIfNeeded()){
            return
        }
        val userPersonalDetails = UserPersonalDetails()
        val firstName = view?.getFirstName()
        val surName = view?.getLastName()
        val nickname = view?.getNickname()
        val birthDate = view?.getBirthDate()
        // The request is built and sent only when the value read from view.getFirstName() is not blank.
        // Otherwise the method returns without showing any message.
        if (!AppUtils.isBlank(firstName)) {
            userPersonalDetails.firstName = firstName
            // Empty strings are sent as null. For example, a surname of "" goes out as null, not
            // "". The same rule applies to each optional text field below.
            userPersonalDetails.surName = if (!surName.isNullOrEmpty()) surName else null
            // These values have no input on this screen, so the stored copies are resent unchanged
            // to keep them from being lost in the update.
            userPersonalDetails.name = if (!repository?.appPreferences?.name.isNullOrEmpty()) repository?.appPreferences?.name else null
            userPersonalDetails.middleName = if (!repository?.appPreferences?.userMiddleName.isNullOrEmpty()) repository?.appPreferences?.userMiddleName else null
            userPersonalDetails.nickname = if (!nickname.isNullOrEmpty()) nickname else null
            userPersonalDetails.preferredUsername = if (!repository?.appPreferences?.preferredUsername.isNullOrEmpty()) repository?.appPreferences?.preferredUsername else null
            userPersonalDetails.picture = if (!repository?.appPreferences?.userPicture.isNullOrEmpty()) repository?.appPreferences?.userPicture else null
            userPersonalDetails.website = if (!repository?.appPreferences?.userWebSite.isNullOrEmpty()) repository?.appPreferences?.userWebSite else null
            userPersonalDetails.profile = if (!repository?.appPreferences?.userProfile.isNullOrEmpty()) repository?.appPreferences?.userProfile else null
            userPersonalDetails.email = if (!repository?.appPreferences?.userEmail.isNullOrEmpty()) repository?.appPreferences?.userEmail else null
            // When preferences are unavailable, the validation flags are sent as false.
            userPersonalDetails.isEmailValidated = repository?.appPreferences?.isUserValidEmail ?: false
            userPersonalDetails.sexe = view?.getGenderCode()
            userPersonalDetails.birthdate = if (!birthDate.isNullOrEmpty()) birthDate else null
            userPersonalDetails.mobile = if (!repository?.appPreferences?.userMobile.isNullOrEmpty()) repository?.appPreferences?.userMobile else null
            userPersonalDetails.isMobileValidated = repository?.appPreferences?.isUserValidMobile ?: false
            // The locale comes from the current app language, not from a stored user value.
            userPersonalDetails.locale = getAppLanguageTag()
            // This check runs after the payload is built. When the view reports no network, the
            // no-connection message is shown and nothing is sent. A null view does not stop the
            // request.
            if(view?.isNetworkAvailable() == false){
                view?.showMessageRes(R.string.app_no_internet_connection_label)
                return
            }
            // Marks the view busy. The error handler clears this, and so does the success handler
            // when a response is present.
            view?.setActive(true)
            // The work runs on io and results are observed on ui. LOADING is published on
            // subscribe, and ERROR or COMPLETE before the matching handler runs. If repository is
            // null the chain yields null, and no request is made.
            val subscription: io.reactivex.disposables.Disposable? = repository?.updatePersonalDetails(userPersonalDetails)
                ?.subscribeOn(schedulers.io())
                ?.observeOn(schedulers.ui())
                ?.doOnSubscribe { publishState(RequestState.LOADING) }
                ?.doOnError { publishState(RequestState.ERROR) }
                ?.doOnSuccess { publishState(RequestState.COMPLETE) }
                ?.subscribe(
                    {
                        // A null response leaves preferences and the view untouched.
                        if (it != null) {
                            // Every stored profile value is overwritten from the response. A field
                            // the server returns as null therefore clears the stored value.
                            repository?.appPreferences?.memberId = it.memberId
                            repository?.appPreferences?.name =it?.userPersonalDetails?.name
                            repository?.appPreferences?.firstName =it?.userPersonalDetails?.firstName
                            repository?.appPreferences?.surName =it?.userPersonalDetails?.surName
                            repository?.appPreferences?.userMiddleName =it?.userPersonalDetails?.middleName
                            repository?.appPreferences?.nickname =it?.userPersonalDetails?.nickname
                            repository?.appPreferences?.preferredUsername =it?.userPersonalDetails?.preferredUsername
                            repository?.appPreferences?.userPicture =it?.userPersonalDetails?.picture
                            repository?.appPreferences?.userWebSite =it?.userPersonalDetails?.website
                            repository?.appPreferences?.userProfile =it?.userPersonalDetails?.profile
                            repository?.appPreferences?.userEmail =it?.userPersonalDetails?.email
                            repository?.appPreferences?.setUserValidEmail(it?.userPersonalDetails?.isEmailValidated ?: false)
                            repository?.appPreferences?.setSex(it?.userPersonalDetails?.sexe)
                            repository?.appPreferences?.birthdate =it?.userPersonalDetails?.birthdate
                            repository?.appPreferences?.userMobile =it?.userPersonalDetails?.mobile
                            repository?.appPreferences?.setUserValidMobile(it?.userPersonalDetails?.isMobileValidated ?: false)
                            repository?.appPreferences?.setUserLocale(it?.userPersonalDetails?.locale)
                            // The card number is derived from the whole response through
                            // getLoyaltyCardNumber.
                            repository?.appPreferences?.cardNumber = it?.getLoyaltyCardNumber()
                            view?.setActive(false)
                            // The view is refreshed from the preferences just written, so it shows
                            // the server's values rather than what the user typed.
                            view?.updateMemberDetails(repository?.appPreferences?.encryptedMemberId, repository?.appPreferences?.firstName, repository?.appPreferences?.birthdate, repository?.appPreferences?.sex)
                            view?.clearData()
                        }
                    }, {
                        // On failure the busy state is cleared, the error is logged and captured,
                        // and a generic error message is shown.
                        view?.setActive(false)
                        timber.log.Timber.e(it)
                        capture(it)
                        view?.showErrorRes(R.string.app_something_went_wrong_label)
                    })
            // track holds the subscription. A null subscription, from a missing repository, is
            // passed as well.
            track(subscription)
        }

    }

    /**
     * Analytics are posted before the user id is cleared, so the logout event is still sent with
     * the current user's details.
     */
    fun logout() {
        view?.postAnalytics(UserProfileEvent.onUserLogout())
        view?.setUserId(null)
        resetUserData()
        // The repository reset runs on io. save is called on both success and failure, so the view
        // goes on with logout even if the reset fails.
        val subscription = io.reactivex.Completable.fromAction { repository?.resetUserData(true) }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                view?.save()
            }, {
                view?.save()
                capture(it)
                timber.log.Timber.e(it)
            })
        track(subscription)
    }

    /**
     * Always true; it reads no state.
     */
    val isSupported: Boolean
        get() {
            return true
        }
    val birthdateOrEmpty: String
        get() {
            return repository?.appPreferences?.birthdate ?: ""
        }
    /**
     * Returns null when no email is stored. If lowercasing throws, the error is reported and the
     * stored email is returned unchanged.
     */
    val emailLowerCase: String?
        get() {
            val userEmail = repository?.appPreferences?.userEmail
            return try {
                userEmail?.lowercase()
            } catch (e: Exception) {
                e.reportError()
                userEmail
            }
        }
    /**
     * Empty string when preferences or the stored sex value are missing.
     */
    val genderOrEmpty: String
        get() = repository?.appPreferences?.sex ?: ""


    val nicknameOrEmpty: String
        get() = repository?.appPreferences?.nickname ?: ""

    /**
     * Sends no delete request. It fetches user info and derives the outcome from that fetch, after
     * the same network check used for profile updates.
     */
    fun deleteAccount() {
        if(view?.isNetworkAvailable() == false){
            view?.showMessageRes(R.string.app_no_internet_connection_label)
            return
        }
        view?.setActive(true)
        val subscription: io.reactivex.disposables.Disposable? = repository?.fetchUserInfo()
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { publishState(RequestState.LOADING) }
            ?.doOnError { publishState(RequestState.ERROR) }
            ?.doOnSuccess { publishState(RequestState.COMPLETE) }
            ?.subscribe(
                {
                    view?.setActive(false)
                    // If details are present, the account is treated as not deleted and the
                    // initiated flag is reset. A response without details changes neither flag,
                    // and the busy state is still cleared.
                    if (it?.userPersonalDetails != null) {
                        setDeleteInitiated(false)
                        view?.setDeleted(false)
                    }
                }, {
                    // Any fetch failure is reported to the view as deleted, with the initiated
                    // flag reset and a generic error message shown.
                    view?.setActive(false)
                    setDeleteInitiated(false)
                    view?.setDeleted(true)
                    timber.log.Timber.e(it)
                    view?.showErrorRes(R.string.app_something_went_wrong_label)
                    capture(it)
                })
        track(subscription)
    }

    /**
     * isDeleteInitiated reads this same preference, so setting it also changes that value.
     */
    fun setDeleteInitiated(initiateDelete: Boolean) {
        // The value lives in appPreferences, so it lasts beyond this presenter and any copy of it.
        repository?.appPreferences?.isInitiateDeleteAccount = initiateDelete
    }

    val firstName: String?
        get() = repository?.appPreferences?.firstName

    val mobile: String?
        get() = repository?.appPreferences?.userMobile

    val surname: String?
        get() = repository?.appPreferences?.surName

    /**
     * The Boolean properties below return false when repository or preferences are null.
     */
    val isEmailValidated: Boolean
        get() = repository?.appPreferences?.isUserValidEmail ?: false

    val isDeleteInitiated: Boolean
        get() = repository?.appPreferences?.isInitiateDeleteAccount ?: false

    val isLoggedInByPhone: Boolean
        get() = repository?.appPreferences?.isLoggedInByPhone ?: false

}
