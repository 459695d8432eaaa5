package app.eventbus

import account.AccountRepository
import app.analytics.StatsigTracker
import app.base.BasePresenter
import app.log.Monitoring
import app.log.capture
import app.userprofile.UserProfileEvent
import app.userprofile.calculateAge
import app.util.getLoyaltyCardNumber
import auth.AuthResult
import io.reactivex.Single
import logging.Logger
import scheduler.SchedulerProvider
import sg.torrodex.app.R
import sg.torrodex.app.common.data.dto.loginUser.UserCompleteInfo
import sg.torrodex.app.common.repo.AddressRepository
import sg.torrodex.app.common.repo.StoreRepository
import sg.torrodex.app.common.repo.UserRepository

/**
 * Drives the login screens through the login [EventBus]: the welcome screen hands over to the web
 * login (or straight home for a signed-in or guest user), a completed login is stored as the
 * session (an incomplete profile is completed first), and skipping continues as guest.
 */
class LoginPresenter(
    view: EventBusView?,
    repository: UserRepository?,
    private val schedulers: SchedulerProvider,
    private val experimentManager: StatsigTracker,
    storeRepository: StoreRepository,
    addressRepository: AddressRepository
) : BasePresenter<EventBusView, UserRepository>(view, repository) {

    fun subscribeToLoginEvents() {
        track(
            EventBus.getInstance().events()
                .observeOn(schedulers.ui())
                .subscribe({ onLoginEvent(it) }, { capture(it) })
        )
    }

    private fun onLoginEvent(event: EventBus.Event) {
        when (event.event) {
            // A member or a guest who skipped before goes home; anyone else gets the web login.
            "WELCOME_SHOWN" ->
                if (isLoggedInFlagSet() || isLoginSkipped()) view?.openHome() else view?.openWebLogin()
            "ACTION_DKT_LOGIN" -> onLoggedIn(event.data?.getString("EXTRA_ACCESS_TOKEN"))
            "ACTION_SKIP_LOGIN" -> {
                repository?.appPreferences?.setSkippedLogin()
                view?.openHome()
            }
            "OPEN_CHOOSE_LANGUAGE" -> view?.showCountryDialog(null)
            "ACTION_CONTACT_VERIFIED" -> view?.finishLogin()
        }
    }

    /**
     * Stores the token as the session, then the member's profile; the screen closes (home or
     * RESULT_OK) once the profile is in, or after its error was shown.
     */
    private fun onLoggedIn(token: String?) {
        if (token.isNullOrEmpty()) {
            view?.showErrorRes(R.string.app_error_occured_try_again_label)
            return
        }
        repository?.appPreferences?.loginAuthToken = "Bearer $token"
        repository?.appPreferences?.loggedIn = 1

        val disposable = repository?.fetchUserInfo()
            ?.subscribeOn(schedulers.io())
            ?.observeOn(schedulers.ui())
            ?.doOnSubscribe { view?.setLoading(true) }
            ?.subscribe(
                {
                    view?.setLoading(false)
                    saveUser(it)
                    checkProfile()
                },
                {
                    view?.setLoading(false)
                    Logger.e(it)
                    capture(it)
                    view?.showErrorRes(R.string.app_something_went_wrong_label)
                    view?.finishLogin()
                })
        track(disposable)
    }

    /**
     * The identity's own check (AuthResult.Connected.needToCompleteProfile): a member missing a
     * required field completes the profile first. Any other answer, or a failed check, goes on.
     */
    private fun checkProfile() {
        val disposable = Single.fromCallable { AccountRepository.getInstance().fetchUserState().blockingGet() }
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe(
                { if (it is AuthResult.Connected && it.needToCompleteProfile) view?.completeProfile() else view?.finishLogin() },
                {
                    capture(it)
                    view?.finishLogin()
                })
        track(disposable)
    }

    private fun saveUser(info: UserCompleteInfo) {
        val prefs = repository?.appPreferences ?: return
        prefs.memberId = info.memberId
        prefs.name = info.userPersonalDetails?.name
        prefs.firstName = info.userPersonalDetails?.firstName
        prefs.surName = info.userPersonalDetails?.surName
        prefs.userMiddleName = info.userPersonalDetails?.middleName
        prefs.nickname = info.userPersonalDetails?.nickname
        prefs.preferredUsername = info.userPersonalDetails?.preferredUsername
        prefs.userPicture = info.userPersonalDetails?.picture
        prefs.userWebSite = info.userPersonalDetails?.website
        prefs.userProfile = info.userPersonalDetails?.profile
        prefs.userEmail = info.userPersonalDetails?.email
        prefs.setUserValidEmail(info.userPersonalDetails?.isEmailValidated ?: false)
        prefs.setSex(info.userPersonalDetails?.sexe)
        prefs.birthdate = info.userPersonalDetails?.birthdate
        prefs.userMobile = info.userPersonalDetails?.mobile
        prefs.setUserValidMobile(info.userPersonalDetails?.isMobileValidated ?: false)
        prefs.setUserLocale(info.userPersonalDetails?.locale)
        prefs.cardNumber = info.getLoyaltyCardNumber()

        view?.setUserId(info.memberId)
        view?.postAnalytics(
            UserProfileEvent.onUserLogin(
                prefs.cardNumber,
                prefs.selectedPostalCode,
                null,
                prefs.insideStore ?: "",
                prefs.birthdate.calculateAge(),
                prefs.userPreferredStore ?: "not indicated",
                prefs.userPreferredSports ?: "not indicated",
                prefs.userProfileCompilation ?: "0",
                prefs.userBuyerStatus
            )
        )
        Monitoring.setUser(info)
        experimentManager.runAsync { tracker -> tracker.updateUser(info) }
    }
}
