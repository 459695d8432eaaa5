/*
 * Delivers intents through LocalBroadcastManager, so only receivers registered with it inside this
 * process get them. One shared instance is built lazily on first request.
 */
package broadcast

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Sends download events (e.g. "file_download") to receivers inside the app process only.
 */
class DownloadBroadcaster private constructor(context: Context) {

    private val manager = LocalBroadcastManager.getInstance(context.applicationContext)

    fun send(intent: Intent): Boolean = manager.sendBroadcast(intent)

    companion object {
        @Volatile
        private var instance: DownloadBroadcaster? = null

        fun getInstance(context: Context): DownloadBroadcaster =
            instance ?: synchronized(this) {
                // The volatile field and the second check under the lock mean concurrent first
                // calls still build just one instance. Later calls ignore the context they pass.
                instance ?: DownloadBroadcaster(context).also { instance = it }
            }
    }
}
