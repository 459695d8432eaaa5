/*
 * Hosts the login flow as a navigation graph that starts either on a welcome screen or on a web
 * login page, depending on whether the starting intent carries the splash flag. The companion
 * builders put extras into the intent, and onCreate copies them into a bundle that saveState
 * returns and that is handed to the graph as start arguments. The presenter's callbacks
 * (finishLogin, openHome, completeProfile, openWebLogin, close) decide where the user goes next. A
 * request/result round trip with the profile form posts a contact-verified event on the event bus.
 */
package sg.torrodex.app.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ids.MvpActivity
import app.eventbus.EventBus
import app.eventbus.EventBusView
import app.eventbus.LoginPresenter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.NavTracker
import app.util.PermissionHelper
import app.settings.language.CountryDialogFragment
import androidx.navigation.Navigation
import io.sentry.android.navigation.SentryNavigationListener
import javax.inject.Inject
import kotlin.jvm.JvmField
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import app.ui.binding.LoginBinding
import com.torrodex.component.ui.CompleteUserInformationActivity
import logging.Logger

class LoginActivity : MvpActivity<LoginPresenter>(), EventBusView, HasAndroidInjector {

    @Inject
    @JvmField
    var fragmentInjector: DispatchingAndroidInjector<Any>? = null

    /**
     * Gives the presenter the string "yes" when fine location permission is not granted, and "no"
     * when it is.
     */
    override fun getLocationPermissionMissing(): String {
        return if (!PermissionHelper.hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION)) "yes" else "no";
    }

    override fun setUserId(userId: String?) {
        // Firebase
        FirebaseAnalytics.getInstance(applicationContext).setUserId(userId);
    }

    // extra data
    private var intentExtras: Bundle? = null

    // Whether to return a result instead of opening the home screen.
    private var setResultAfterLogin = false

    companion object {
        /**
         * The request code is shared by completeProfile and onActivityResult; both must use the
         * same value for the result to be matched.
         */
        private const val COMPLETE_PROFILE_REQUEST = 17

        /**
         * openHome later reads the two deep-link extras back under these same keys.
         */
        fun createIntentWithDeepLink(
            context: Context?,
            storeName: String?,
            firstName: String?,
            uri: String?,
            uriType: String?,
            isFromSplash: Boolean
        ): Intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("storeName", storeName)
            putExtra("firstName", firstName)
            putExtra("EXTRA_DEEP_LINK_URI", uri)
            putExtra("EXTRA_DEEP_LINK_URI_TYPE", uriType)
            if (isFromSplash) {
                // The flag is only ever put as true, so onCreate only checks whether the key is
                // present.
                putExtra("extra_is_from_splash", true)
            }
        }

        fun createSplashIntent(
            context: Context?,
            storeName: String?,
            firstName: String?,
            isFromSplash: Boolean
        ): Intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("storeName", storeName)
            putExtra("firstName", firstName)
            if (isFromSplash) {
                putExtra("extra_is_from_splash", true)
            }
        }

        /**
         * onCreate reads the result flag back into setResultAfterLogin, and finishLogin uses it to
         * return RESULT_OK instead of opening home.
         */
        fun createIntentWithResult(
            context: Context?,
            storeName: String?,
            firstName: String?,
            setResultAfterLogin: Boolean,
            isFromSplash: Boolean
        ): Intent =
            Intent(context, LoginActivity::class.java).apply {
                putExtra("storeName", storeName);//keep store information.
                putExtra("firstName", firstName); //keep first name information
                if (isFromSplash) {
                    putExtra("extra_is_from_splash", true)
                }
                putExtra("extra_set_result_after_login", setResultAfterLogin);
            }
    }

    /**
     * Looks up the nav host inside the content view, so it must not be touched before
     * setContentView has run in onCreate.
     */
    private val navController by lazy { Navigation.findNavController(this, R.id.loginNavigationFragment) }
    private val binding by lazy { LoginBinding.inflate(layoutInflater) }

    private var loginDialog: CountryDialogFragment? = null

    /**
     * The default of true applies only when data is null; a bundle without the key gives false,
     * because getBoolean falls back to false.
     */
    override fun showCountryDialog(data: Bundle?) {
        // Show popup again
        val ableBSDismiss = data?.getBoolean("IS_ABLE_BS_DISMISS") ?: true
        // The dialog is kept in a field so showErrorRes can clear its loading state later.
        val loginDialog = CountryDialogFragment(ableBSDismiss).also { this.loginDialog = it }
        loginDialog.show(supportFragmentManager, CountryDialogFragment::class.java.simpleName);
    }

    /**
     * A single instance is kept so that onDestroy can remove the same listener it added.
     */
    private val sentryListener = SentryNavigationListener();

    override fun onCreate(savedInstanceState: Bundle?) {
        setLifecycleManaged(true);
        super.onCreate(savedInstanceState);
        // A fresh bundle on every creation, so the start arguments only ever come from the current
        // intent.
        intentExtras = Bundle()

        if (intent != null && intent.extras != null) {
            intent.extras?.let { bundle ->
                saveState()?.also { menuBundle -> menuBundle.putAll(bundle) }
            }

            // If the key is missing, the field keeps its false default and finishLogin opens home.
            if (intent.extras?.containsKey("extra_set_result_after_login") == true) {
                setResultAfterLogin =
                    intent.getBooleanExtra("extra_set_result_after_login",false);
            }
        }

        // This must come before the first navController access below, because that lookup needs
        // the inflated nav host.
        setContentView(binding.root);

        presenter?.attach();
        presenter?.subscribeToLoginEvents();

        val navGraph = navController.navInflater.inflate(R.navigation.nav_login).apply {
            // Checks only for the key, not its value; for example, a splash intent starts on
            // welcomeFragment and any other intent starts on loginWebpageFragment.
            val isFromSplash = saveState()?.let { it.containsKey("extra_is_from_splash") } == true
            setStartDestination(if (isFromSplash) R.id.welcomeFragment else R.id.loginWebpageFragment);
        };

        // Passes the copied intent extras as arguments to the start destination, which is how
        // WelcomeFragment can read "firstName".
        navController.setGraph(navGraph, saveState());
        navController.addOnDestinationChangedListener(NavTracker);
        navController.addOnDestinationChangedListener(sentryListener);
    }

    override fun onBackPressed() {
        val currentFragment = navController.currentDestination;

        // On the web login page, back closes the whole activity instead of using the default back
        // handling.
        if (currentFragment != null && currentFragment.id == R.id.loginWebpageFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    override fun onDestroy() {
        // Both listeners are removed here because each was added in onCreate.
        navController.removeOnDestinationChangedListener(NavTracker);
        navController.removeOnDestinationChangedListener(sentryListener);
        super.onDestroy();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("Login o n Result");

        // Request 16 posts the event only on RESULT_OK. Request 17 below posts it for any result
        // code, so a cancelled profile form still continues the login.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            val event = EventBus.Event("ACTION_CONTACT_VERIFIED", null);
            EventBus.getInstance().post(event);
        }
        // The profile form answers with its own code (1989) whether it saved or was closed; the
        // login goes on either way.
        if (requestCode == COMPLETE_PROFILE_REQUEST) {
            EventBus.getInstance().post(EventBus.Event("ACTION_CONTACT_VERIFIED", null))
        }
    }

    override fun completeProfile() {
        startActivityForResult(Intent(this, CompleteUserInformationActivity::class.java), COMPLETE_PROFILE_REQUEST)
    }

    override fun openWebLogin() {
        NavTracker.navigateIfNotCurrent(
            navController,
            R.id.action_welcomeFragment_to_loginWebpageFragment
        );
    }

    /**
     * In result mode the caller gets RESULT_OK and home is not opened; in both branches the
     * activity finishes.
     */
    override fun finishLogin() {
        FirebaseCrashlytics.getInstance().log("Acme ShopshowHome:")
        if (setResultAfterLogin) {
            setResult(Activity.RESULT_OK);
        } else {
            startActivity(HomeActivity.createIntent(this))
        }
        finish();
    }

    override fun openHome(){
        // Forwards the deep-link extras put in by createIntentWithDeepLink; either one may be
        // null.
        val homeActIntent: Intent = HomeActivity.createIntentWithDeepLink(this, intent.getStringExtra(
            "EXTRA_DEEP_LINK_URI"), intent.getStringExtra("EXTRA_DEEP_LINK_URI_TYPE"))
        // Add request from notification type + orderId
        if(intent.hasExtra("notificationType") )
        {
            homeActIntent.putExtra("notificationType", intent.getStringExtra("notificationType"));
            // orderId and orderPartId are only forwarded when notificationType is present; an
            // intent with orderId but no notificationType drops it.
            if(intent.hasExtra("orderId")) {
                // Add orderid value
                homeActIntent.putExtra("orderId", intent.getStringExtra("orderId"));
            }
            if(intent.hasExtra("orderPartId")) {
                // Add orderPartId value
                homeActIntent.putExtra("orderPartId", intent.getStringExtra("orderPartId"));
            }
        }
        startActivity(homeActIntent);
        overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim);
        finish();
    }

    override fun showErrorRes(resId: Int) {
        super.showErrorRes(resId)
        // loginDialog is null unless showCountryDialog has run, and the call is then skipped.
        loginDialog?.setLoading(false)
    }

    override fun hasBackStack(): Boolean = NavTracker.hasBackStack(navController);

    override fun close() {
        // Pops one destination when the nav back stack has entries, otherwise finishes the
        // activity.
        if (NavTracker.hasBackStack(navController)) navController.popBackStack() else finish();
    }

    /**
     * Throws if injection has not set fragmentInjector before the first call.
     */
    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector!!

    /**
     * Returns the same bundle object that onCreate filled, not a copy; it is null only before
     * onCreate runs.
     */
    override fun saveState(): Bundle? = intentExtras
}
