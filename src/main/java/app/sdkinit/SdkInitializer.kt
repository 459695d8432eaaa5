/*
 * Performs one-time setup for a native SDK. It stores the application context and loads two native
 * libraries. It then installs thread, data decoding, filesystem, localization and HTTPS
 * implementations through the SDK's static setters. A compare-and-set guard makes repeated or
 * concurrent calls return at once.
 */
package app.sdkinit

import android.content.Context
import com.belritra.datacapture.core.internal.module.data.NativeDataDecodingFactory
import com.belritra.datacapture.core.internal.module.https.NativeHttps
import com.belritra.datacapture.core.AndroidFilesystem
import com.belritra.datacapture.core.DefaultHttpsFactory
import com.belritra.datacapture.core.SdkDefaults
import com.belritra.datacapture.core.Utf8DataDecoding
import com.belritra.internal.sdk.bar.Filesystem
import com.belritra.internal.sdk.bar.LocalizerHandler
import com.belritra.internal.sdk.bar.ThreadFactory
import java.util.concurrent.atomic.AtomicBoolean
import localization.LocalizerFactory
import app.scan.AppContextHolder
import app.scan.HandlerThreadFactory

object SdkInitializer {
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun initialize(context: Context) {
        // The flag is set before any work runs, so if a later step throws, later calls return
        // without retrying.
        if (!initialized.compareAndSet(false, true)) return

        // The application context lives as long as the process, so storing it globally holds no
        // activity in memory.
        val appContext = context.applicationContext
        AppContextHolder.applicationContext = appContext

        System.loadLibrary("bar")
        System.loadLibrary("sdc-core")

        val logLevel = SdkDefaults.THREAD_PRIORITY
        // The same value is passed to every thread the factory creates.
        ThreadFactory.setFactory(HandlerThreadFactory(logLevel))

        NativeDataDecodingFactory.setDataDecoding(Utf8DataDecoding())
        Filesystem.setInstance(AndroidFilesystem(appContext))
        LocalizerHandler.setDefaultLocalizer(LocalizerFactory(appContext))
        NativeHttps.setFactory(DefaultHttpsFactory())
    }
}
