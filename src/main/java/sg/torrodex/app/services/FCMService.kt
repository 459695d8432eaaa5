/*
 * Turns incoming Firebase messages into local notifications that open the splash screen. Batch
 * pushes are ignored here. A data message that lacks the uninstall-tracking key but has a
 * notificationType or redirectionUrl gets a notification whose intent carries the type, plus order
 * ids for order notifications, or carries the redirect URL. A notification-only message is shown
 * only when the stored notification setting is on. Both paths build the channel, sound and colour
 * the same way and post under the same id. New tokens are saved to preferences and passed to
 * AppsFlyer.
 */
package sg.torrodex.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.analytics2.AppsFlyerManager
import com.batch.android.Batch
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.di.Injector
import logging.Logger
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.splash.SplashActivity
import app.util.getThemeColor
import javax.inject.Inject

class FCMService : FirebaseMessagingService() {
    /**
     * Stays null until injectPreferences sets it. While it is null, notification-only messages are
     * dropped and new tokens are not saved.
     */
    private var prefs: AppPreferences? = null

    override fun onCreate() {
        super.onCreate()
        // prefs is set only through the @Inject method below, so injection has to run here before
        // any message or token is handled.
        Injector.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val title = remoteMessage.notification?.title
        val message = remoteMessage.notification?.body
        Logger.apply {
            this.log("Notification Received : $title")
            this.log("Notification Received body : $message")
            // Logs the title, the body and the full data payload of every message, Batch pushes
            // included.
            this.log("Notification Received -- : ${remoteMessage.data}")
        }
        // Batch pushes return early, so this service posts no notification for them.
        if (Batch.Push.isBatchPush(remoteMessage)) return else {
            // A message that has both data and a notification block takes this branch, so the
            // notificationStatus preference is never checked for it.
            if (remoteMessage.data.isNotEmpty()) {
                // For Appsflyer
                if (!remoteMessage.data.containsKey("af-uinstall-tracking")) {
                    // A data message that has neither key falls through, and nothing is shown.
                    if (remoteMessage.data.containsKey("notificationType") || remoteMessage.data.containsKey("redirectionUrl")) {
                        val resultIntent = Intent(this, SplashActivity::class.java)
                        val data = remoteMessage.data
                        // notificationType takes priority, so when a payload has both keys the
                        // redirect URL is not attached.
                        if (data.containsKey("notificationType")) {
                            val notificationType = data["notificationType"]
                            resultIntent.putExtra("notificationType", notificationType)
                            // The comparison ignores case, so "order_notification" also adds the
                            // order extras.
                            if (notificationType?.equals("ORDER_NOTIFICATION", true) == true) {
                                if (data.containsKey("orderId") && data["orderId"] != null) {
                                    resultIntent.putExtra("orderId", data["orderId"])
                                }
                                if (data.containsKey("orderPartId") && data["orderPartId"] != null) {
                                    resultIntent.putExtra("orderPartId", data["orderPartId"])
                                }
                            }
                        } else if (data.containsKey("redirectionUrl")) {
                            val redirectionUrl = data["redirectionUrl"]
                            resultIntent.data = Uri.parse(redirectionUrl)
                            // The URL goes both into the intent data and into the "redirectUrl"
                            // extra, whose key differs from the payload key.
                            resultIntent.putExtra("redirectUrl", redirectionUrl)
                        }
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // The request code is always 0. Since extras do not count when Android
                        // matches pending intents, FLAG_UPDATE_CURRENT makes the existing one take
                        // this message's extras. FLAG_ONE_SHOT lets it fire only once.
                        val resultPendingIntent = PendingIntent.getActivity(
                            this, 0 /* Request code */, resultIntent,
                            PendingIntent.FLAG_ONE_SHOT or
                                    PendingIntent.FLAG_UPDATE_CURRENT or
                                    PendingIntent.FLAG_IMMUTABLE
                        )
                        // The same resource string serves as both the channel id and its
                        // user-visible name.
                        val channelId = getString(R.string.default_notification_channel_id)
                        val defaultSoundUri =
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                        val notificationBuilder =
                            NotificationCompat.Builder(this, channelId)
                                .setSmallIcon(R.drawable.ic_notification_icon)
                                .setContentTitle(title)
                                .setColor(this.applicationContext.getThemeColor(R.attr.vtmnContentColorActive))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(resultPendingIntent)

                        val notificationManager =
                            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

                        // Since android Oreo notification channel is needed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channel = NotificationChannel(
                                channelId,
                                channelId,
                                NotificationManager.IMPORTANCE_DEFAULT
                            )
                            // Creating a channel that already exists does not reset the importance
                            // the user chose, so calling this on every message is harmless.
                            notificationManager.createNotificationChannel(channel)
                        }
                        // The fixed id 0 means each new notification replaces the one before it.
                        notificationManager.notify(0, notificationBuilder.build())
                    }
                }
            } else if (remoteMessage.notification != null) {
                // A notification-only message is shown only when the preference is true; a false
                // value or missing prefs drops it.
                if (prefs?.notificationStatus == true) {
                    // No extras are added here, so the splash screen opens without any order or
                    // redirect information.
                    val resultIntent = Intent(this, SplashActivity::class.java)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Unlike the data branch, FLAG_UPDATE_CURRENT is not set here.
                    val resultPendingIntent = PendingIntent.getActivity(
                        this, 0 /* Request code */, resultIntent,
                        PendingIntent.FLAG_ONE_SHOT or
                                PendingIntent.FLAG_IMMUTABLE
                    )
                    val channelId = getString(R.string.default_notification_channel_id)
                    val defaultSoundUri =
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val notificationBuilder =
                        NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification_icon)
                            .setContentTitle(title)
                            .setColor(this.applicationContext.getThemeColor(R.attr.vtmnContentColorActive))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(resultPendingIntent)

                    val notificationManager =
                        applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

                    // Since android Oreo notification channel is needed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            channelId,
                            channelId,
                            NotificationManager.IMPORTANCE_DEFAULT
                        )
                        notificationManager.createNotificationChannel(channel)
                    }

                    // This uses the same id 0 as the data branch, so it also replaces any
                    // notification posted there.
                    notificationManager.notify(0, notificationBuilder.build())
                }
            }
        }
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // If prefs has not been injected yet, the token is not stored, although AppsFlyer below
        // still receives it.
        prefs?.setFcmToken(s)
        // Gives AppsFlyer the new token for its uninstall tracking, which is why the data branch
        // skips messages that carry the uninstall-tracking key.
        AppsFlyerManager.appsFlyerLib.updateServerUninstallToken(this.applicationContext, s)
    }

    @Inject
    fun injectPreferences(appPreferences: AppPreferences?) {
        prefs = appPreferences
    }
}
