/*
 * Each test runs the app through Host with a list of user steps and checks the activity that ends
 * on top. throughSplash answers the splash's two dialogs, and later steps build on it. The sign-in
 * tests then read the logged-in flag from an AppPreferences they build over the running
 * application.
 */
package start

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.login.LoginActivity
import sg.torrodex.app.splash.SplashActivity

/** The start jobs: the app from its start, as the user goes through the splash's dialogs. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    /** "Cancel" on the open-by-default dialog, then "Later" on the location dialog. */
    private val throughSplash = listOf("android:button2", "android:button2")

    @Test
    fun firstRunRoutesToSignIn() {
        // No step follows the two dismissals, so the run ends on whatever screen the app routes a
        // first run to.
        val top = Host(throughSplash).run()
        assertTrue("on top: $top", top is LoginActivity)
    }

    @Test
    fun guestSkipsSignInToHome() {
        // "txvSkip" is the id of a view, tapped once the splash's dialogs are gone.
        val top = Host(throughSplash + "txvSkip").run()
        assertTrue("on top: $top", top is HomeActivity)
    }

    @Test
    fun signInThroughTheBrowserStoresTheSessionAndOpensHome() {
        // After "btnLogin" taps the sign-in button, the form text is passed as one more step,
        // carrying the email and password.
        val top = Host(throughSplash + "btnLogin" + "email=alex.tan@example.com&password=run-2-win").run()
        assertTrue("on top: $top", top is HomeActivity)
        val app = RuntimeEnvironment.getApplication()
        val preferences = AppPreferences(SecurePreferences(app), app)
        assertTrue(preferences.isUserLoggedIn)
    }

    @Test
    fun aWrongPasswordLeavesTheUserSignedOut() {
        val top = Host(throughSplash + "btnLogin" + "email=alex.tan@example.com&password=wrong").run()
        // This only rules out Home; the test does not fix which screen the failed sign-in leaves
        // on top.
        assertFalse("on top: $top", top is HomeActivity)
        val app = RuntimeEnvironment.getApplication()
        assertFalse(AppPreferences(SecurePreferences(app), app).isUserLoggedIn)
    }

    @Test
    fun allowOnTheLocationDialogAsksForFineLocation() {
        // The location dialog gets its first button instead of "Later". No "grant" or "deny" step
        // follows, so the splash stays on top and the permission request it made can be read, with
        // request code 1.
        val top = Host(listOf("android:button2", "android:button1")).run()
        assertTrue("on top: $top", top is SplashActivity)
        val asked = shadowOf(top).lastRequestedPermission
        assertEquals(1, asked.requestCode)
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in asked.requestedPermissions)
    }
}
