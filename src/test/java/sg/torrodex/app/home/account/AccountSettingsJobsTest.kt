package sg.torrodex.app.home.account

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.util.DrawableResolver
import com.torrodex.component.ui.CompleteUserInformationActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.splash.SplashActivity
import start.AppTest
import start.Host
import stubs.server.StubServer
import stubs.server.str

/**
 * The account screen's other jobs (avatar, delete the account, complete the profile, privacy and
 * terms, info links, staff store, country and language, push opt-in), each
 * driven from the app's start; and the profile form's own check.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsJobsTest : AppTest() {
    private val throughSplash = listOf("android:button2", "android:button2")
    private val signedIn = throughSplash + "btnLogin" + "email=alex.tan@example.com&password=run-2-win"
    private val asGuest = throughSplash + "txvSkip"

    /** Each test starts from the stand-in's first state (deleting the account removes the member, completing the profile changes it), at the same address. */
    @Before
    fun freshServer() {
        StubServer.start(StubServer.baseUrl!!.substringAfterLast(':').toInt())
    }

    private fun prefs() = RuntimeEnvironment.getApplication().let { AppPreferences(SecurePreferences(it), it) }

    private fun hub(top: Activity?): Fragment =
        ((top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? =
        if (type.isInstance(view) && test(type.cast(view))) type.cast(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type, test) } }

    private fun webView(top: Activity?) = find(top!!.window.decorView, WebView::class.java)!!

    /** The avatar picked in the sheet is kept and drawn on the hub. */
    @Test
    fun anAvatarPickedInTheSheetIsKeptAndShown() {
        val host = Host(signedIn + "navigationAccount" + "lytCamera")
        val top = host.run()
        val sheet = hub(top).childFragmentManager.findFragmentByTag("AvatarSheetFragment")!!
        val grid = sheet.requireView().findViewById<GridView>(R.id.avatarGrid)!!
        grid.performItemClick(grid, 2, 0)
        host.follow(listOf("selectButton"))
        assertEquals(2, prefs().userAvatar)
        val avatar = top!!.findViewById<ImageView>(R.id.imvAvatar)!!
        assertEquals(DrawableResolver.vitaminIds[2], shadowOf(avatar.drawable).createdFromResId)
    }

    /** Web branch: without a chosen language the terms of sale open as the shop's web page. */
    @Test
    fun theTermsOfSaleOpenAsTheWebPage() {
        val top = Host(asGuest + "navigationAccount" + "txvTnC").run()
        assertTrue("on top: $top", top is WebViewActivity)
        assertEquals(top!!.getString(R.string.app_weblink_terms_conditions), shadowOf(webView(top)).lastLoadedUrl)
    }

    /** In-app branch: in English (Singapore) the privacy policy is the CMS text card. */
    @Test
    fun thePrivacyPolicyInEnglishShowsTheCmsText() {
        Host(signedIn).run()
        // The next start of a signed-in member sets English (Singapore).
        val top = Host(listOf("android:button2", "deny", "navigationAccount", "txvPrivacyPolicy")).run()
        assertTrue("on top: $top", top is TnCActivity)
        val page = shadowOf(webView(top)).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(page, "We keep the data you give us" in page)
    }

    /** Each info row opens its own page in the app's web view. */
    @Test
    fun theInfoRowsOpenTheirPages() {
        val host = Host(asGuest + "navigationAccount")
        host.run()
        val rows = mapOf(
            "txvCustomerService" to R.string.app_weblink_customer_service,
            "txvDeliveryOptions" to R.string.app_weblink_our_deliveries,
            "txvReturnPolicy" to R.string.app_weblink_return_and_exchange,
            "txvBareItAll" to R.string.app_weblink_decathlon_careers
        )
        for ((row, link) in rows) {
            val page = host.follow(listOf(row))
            assertTrue("$row: $page", page is WebViewActivity)
            assertEquals(row, page!!.getString(link), shadowOf(webView(page)).lastLoadedUrl)
            page.finish()
        }
    }

    /** Six quick taps on the logo open the staff password; a wrong one is refused, the right one selects the store. */
    @Test
    fun theStaffPasswordSelectsTheStore() {
        val host = Host(asGuest + "navigationAccount")
        val top = host.run()!!
        fun enter(password: String) {
            val logo = top.findViewById<View>(R.id.txvAppVersion_3)!!
            repeat(6) { logo.performClick() }
            host.settle()
            val door = hub(top).childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
            door.dialog!!.findViewById<EditText>(R.id.passwordInput)!!.setText(password)
            host.follow(listOf("android:button1"))
        }
        enter("0070001")
        assertEquals(top.getString(R.string.msg_error_incorrect_trap_door_pwd), ShadowToast.getTextOfLatestToast())
        assertTrue(prefs().insideStore.isNullOrEmpty())
        enter("TRAPDOORPREFIX_0070001")
        assertEquals("0070001", prefs().insideStore)
        assertEquals("Torrodex Marina", prefs().insideStoreName)
    }

    /** Proceed signs out, opens the account website's deletion page, and the account is gone there. */
    @Test
    fun deletingTheAccountRemovesItAtTheServerAndSignsOut() {
        Host(signedIn + "navigationAccount" + "txvAccountDetails" + "bt_deleteAction" + "android:button1" +
            "email=alex.tan@example.com&password=run-2-win").run()
        val member = StubServer.state!!.catalogue.member.sub
        assertTrue(StubServer.state!!.members[member] == null)
        assertTrue(StubServer.state!!.sessions.values.none { it.sub == member })
        assertFalse(prefs().isUserLoggedIn)
    }

    /** A member whose identity has no gender completes the profile after signing in, then goes home. */
    @Test
    fun aMemberWithoutAGenderCompletesTheProfileAfterSigningIn() {
        val member = StubServer.state!!.members.values.single()
        member.identity.addProperty("gender", "NOT_KNOWN")
        val host = Host(signedIn)
        val form = host.run()
        assertTrue("on top: $form", form is CompleteUserInformationActivity)
        assertEquals("Alex", form!!.findViewById<TextView>(R.id.firstNameEdit)!!.text.toString())
        val top = host.follow(listOf("femaleRadio", "submitButton"))
        assertEquals("FEMALE", member.identity.str("gender"))
        assertTrue("on top: $top", top is HomeActivity)
    }

    /** A new first name is saved at the stand-in, and the screen closes back to the account hub. */
    @Test
    fun theProfileSavesANewFirstName() {
        val host = Host(signedIn + "navigationAccount" + "txvAccountDetails")
        val top = host.run()!!
        top.findViewById<EditText>(R.id.etEmail_et)!!.setText("Ann")
        host.follow(listOf("btSave"))
        assertEquals("Ann", StubServer.state!!.members.values.single().identity.str("firstname"))
        assertTrue("shown: ${hub(top)}", hub(top) is HomeUserAccountFragment)
    }

    /** The profile form's check: a first name with a digit is refused on its field and nothing is sent. */
    @Test
    fun theProfileRefusesAFirstNameWithADigit() {
        val host = Host(signedIn + "navigationAccount" + "txvAccountDetails")
        val top = host.run()!!
        // etEmail_et holds the first name (the ids are crossed in the layout as in the code).
        top.findViewById<EditText>(R.id.etEmail_et)!!.setText("Ann3")
        host.follow(listOf("btSave"))
        val field = top.findViewById<TextInputLayout>(R.id.inputLayoutFirstName)!!
        assertEquals(top.getString(R.string.app_first_name_error_label), field.error?.toString())
        assertEquals("Alex", StubServer.state!!.members.values.single().identity.str("firstname"))
    }

    /** Choosing Singapore / English stores the language and restarts the app at the splash. */
    @Test
    fun choosingACountryAndLanguageRestartsAtTheSplash() {
        val host = Host(asGuest + "navigationAccount" + "txvCountry" + "countryLayout")
        val home = host.run() as HomeActivity
        val sheet = home.supportFragmentManager.findFragmentByTag("CountryDialogFragment") as DialogFragment
        // The language row (its whole item) is what takes the tap.
        val english = find(sheet.dialog!!.window!!.decorView, TextView::class.java) { it.text == "English" }!!
        (english.parent as View).performClick()
        val top = host.follow(listOf("btnContinue"))
        assertEquals("en-SG", prefs().selectedLanguage)
        assertTrue("on top: $top", top is SplashActivity)
    }

    /**
     * In the push-notification dialog the opt-in switch records the consent at the server; the
     * notification switch leads to the system settings, and once notifications are on there the
     * app asks for the notification permission (NotificationPermissionDialog).
     */
    @Test
    fun optingInToPushNotificationsIsRecordedAndThePermissionAsked() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        val host = Host(signedIn + "navigationAccount" + "txvOptIn" + "switchSettings" + "switchNotificationSettings" + "android:button1")
        val top = host.run()!!
        val member = StubServer.state!!.members.values.single()
        assertEquals(true, member.consents["mysports-RmzeVX4K"])
        assertTrue(prefs().isOptStatus)
        // The user turns notifications on in the system settings and comes back.
        notifications.setNotificationsEnabled(true)
        host.leaveAndComeBack(top)
        host.follow(listOf("btnEnableNotification", "grant"))
        assertTrue(prefs().notificationStatus)
        assertEquals(false, prefs().isShowEnableNotificationFirstTime)
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS))
    }
}
