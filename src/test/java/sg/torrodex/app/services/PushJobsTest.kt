/*
 * Feeds data-only push messages to the app's FCMService and checks what gets posted and where a
 * tapped notification leads. Each push creates a fresh service through Robolectric, and posted
 * notifications are read back from the shadow NotificationManager. The order test signs in through
 * Host first, then replays the notification's content intent through Host.open, so the app resumes
 * from it and its navigation controller can be inspected.
 */
package sg.torrodex.app.services

import android.app.NotificationManager
import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity
import start.AppTest
import start.Host

/** Push messages: a push with a place in it opens the app there. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PushJobsTest.Notifications::class])
class PushJobsTest : AppTest() {
    /** As on a device, a channel outside any group has no group (Robolectric's throws for a null id). */
    @Implements(NotificationManager::class)
    class Notifications : ShadowNotificationManager() {
        @Implementation
        override fun getNotificationChannelGroup(id: String?): android.app.NotificationChannelGroup? = id?.let { super.getNotificationChannelGroup(it) }
    }

    private val signedIn = listOf("android:button2", "android:button2", "btnLogin", "email=alex.tan@example.com&password=run-2-win")

    private fun push(data: Map<String, String>) {
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(data).build())
    }

    /**
     * A getter, so each read lists every notification posted up to that moment.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun anOrderPushOpensThatOrder() {
        val host = Host(signedIn)
        host.run()
        push(mapOf("notificationType" to "ORDER_NOTIFICATION", "orderId" to "SG0000000901"))
        // Exactly one notification must have been posted, and its pending intent's saved intent is
        // what a tap would launch.
        val tapped = shadowOf(notifications.single().contentIntent).savedIntent
        val top = host.open(tapped, listOf("android:button2", "deny")) as HomeActivity
        val nav = (top.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.purchaseHistoryDetailFragment, nav.currentDestination?.id)
        assertEquals("SG0000000901", nav.currentBackStackEntry?.arguments?.getString("argument_new_purchase_history_reference"))
    }

    @Test
    fun aBatchPushOrAnUninstallCheckShowsNothing() {
        push(mapOf("com.batch" to "{}", "notificationType" to "ORDER_NOTIFICATION"))
        push(mapOf("af-uinstall-tracking" to "1", "notificationType" to "ORDER_NOTIFICATION"))
        // Both pushes carry an order type, so the lack of a notification can only come from the
        // extra key in each.
        assertTrue(notifications.isEmpty())
    }
}
