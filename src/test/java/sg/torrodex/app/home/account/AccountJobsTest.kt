package sg.torrodex.app.home.account

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.accountDetails.UserAccountDetailsKotlinFragment
import start.AppTest
import start.Host
import stubs.server.StubServer

/** The account jobs (hub, sign out, profile), each driven from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppTest() {
    private val throughSplash = listOf("android:button2", "android:button2")
    private val signedIn = throughSplash + "btnLogin" + "email=alex.tan@example.com&password=run-2-win"
    private val asGuest = throughSplash + "txvSkip"

    private fun shownFragment(top: Activity?): Fragment? {
        val host = (top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    private fun text(top: Activity?, id: Int): String = top!!.findViewById<TextView>(id)!!.text.toString()

    private fun shown(top: Activity?, id: Int): Boolean = top!!.findViewById<View>(id)?.isShown == true

    /** A member's hub shows name, card number, app version and the member rows. */
    @Test
    fun theAccountHubShowsTheMembersNameCardNumberVersionAndRows() {
        val top = Host(signedIn + "navigationAccount").run()
        assertTrue("on top: $top", shownFragment(top) is HomeUserAccountFragment)
        assertEquals("Alex Tan", text(top, R.id.txvFullName))
        assertTrue(text(top, R.id.txvCustomerId), text(top, R.id.txvCustomerId).endsWith("2090001234567"))
        assertTrue(text(top, R.id.txvAppVersion), "3.7.0(181)" in text(top, R.id.txvAppVersion))
        assertTrue(shown(top, R.id.txvAccountDetails))
        assertTrue(shown(top, R.id.txvLogOutAllDevices))
        assertFalse(shown(top, R.id.btnLogin))
    }

    /** Guest branch: the login button instead of the member rows and header. */
    @Test
    fun aGuestSeesTheLoginButtonInsteadOfTheMemberRows() {
        val top = Host(asGuest + "navigationAccount").run()
        assertTrue("on top: $top", shownFragment(top) is HomeUserAccountFragment)
        assertTrue(shown(top, R.id.btnLogin))
        assertFalse(shown(top, R.id.txvAccountDetails))
        assertFalse(shown(top, R.id.txvLogOutAllDevices))
        assertFalse(shown(top, R.id.txvFullName))
    }

    /** Yes on the sign-out dialog ends the session in the app and at the server. */
    @Test
    fun signingOutFromTheHubLeavesTheAppSignedOut() {
        val top = Host(signedIn + "navigationAccount" + "txvLogOutAllDevices" + "android:button1").run()
        assertTrue("on top: $top", shownFragment(top) is HomeUserAccountFragment)
        val app = RuntimeEnvironment.getApplication()
        assertFalse(AppPreferences(SecurePreferences(app), app).isUserLoggedIn)
        assertTrue(shown(top, R.id.btnLogin))
        assertFalse(shown(top, R.id.txvLogOutAllDevices))
        val member = StubServer.state!!.catalogue.member.sub
        assertTrue(StubServer.state!!.sessions.values.none { it.sub == member })
    }

    /** The account details screen shows the member's details from the stand-in. */
    @Test
    fun theProfileShowsTheMembersDetails() {
        val top = Host(signedIn + "navigationAccount" + "txvAccountDetails").run()
        val screen = shownFragment(top)
        assertTrue("shown: $screen", screen is UserAccountDetailsKotlinFragment)
        // The field ids are crossed in the layout as in the code: etEmail_et holds the first name,
        // etMemberId_et the last name, etFirstName_et the nickname.
        val fields = mapOf(
            R.id.etEmail_et to "Alex",
            R.id.etMemberId_et to "Tan",
            R.id.etFirstName_et to "alex",
            R.id.etEmail to "alex.tan@example.com",
            R.id.etMobile to "+6591234567",
            R.id.etBirthDate to "1990-04-18",
            R.id.etGender to top!!.getString(R.string.app_gender_male)
        )
        for ((id, expected) in fields) {
            assertEquals(top.resources.getResourceEntryName(id), expected, text(top, id))
        }
        // The read-only email and mobile fields have no hint of their own to mark.
        for (id in listOf(R.id.l_loginTypes, R.id.l_loginTypes_mobile)) {
            val hint = top.findViewById<TextInputLayout>(id)!!.hint?.toString().orEmpty()
            assertFalse(hint, "null" in hint)
        }
    }
}
