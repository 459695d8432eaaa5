package sg.torrodex.app.common.prefs

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(SecurePreferences(context), context)

    @Test
    fun theCartIdFollowsTheSignInState() {
        preferences.setOneCartIdByLoginStatus("guest-cart")
        assertFalse(preferences.isUserLoggedIn)

        preferences.loginAuthToken = "token"
        assertTrue(preferences.isUserLoggedIn)
        preferences.setOneCartIdByLoginStatus("member-cart")
        assertEquals("member-cart", preferences.getOneCartId(true))
        assertEquals("guest-cart", preferences.getOneCartId(false))

        preferences.clearSession()
        assertFalse(preferences.isUserLoggedIn)
        assertEquals("", preferences.getOneCartId(true))
        assertEquals("", preferences.getOneCartId(false))
    }

    @Test
    fun flagsReadBackAsTheyWereSet() {
        assertFalse(preferences.isPermissionDescShown)
        preferences.setPermissionDescShown()
        assertTrue(AppPreferences(SecurePreferences(context), context).isPermissionDescShown)

        preferences.setSecurityCheck(true)
        assertEquals(true, preferences.pdpSecurityCheck)
        preferences.setSecurityCheck(null)
        assertEquals(false, preferences.pdpSecurityCheck)
    }
}
