package app.sdkinit

import android.content.Context
import com.belritra.datacapture.core.internal.module.data.NativeDataDecodingFactory
import com.belritra.datacapture.core.internal.module.https.NativeHttps
import com.belritra.datacapture.core.l2_2
import com.belritra.datacapture.core.p_2
import com.belritra.datacapture.core.r1_2
import com.belritra.datacapture.core.x0_2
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
        // Only the first call runs setup. The flag is set before the work, so the work is never
        // repeated, even if it throws.
        if (!initialized.compareAndSet(false, true)) return

        // The application context is stored rather than the caller's, so it outlives any activity
        // passed in.
        val appContext = context.applicationContext
        AppContextHolder.instance.setApplicationContext(appContext)

        // The native libraries load before any of the native-backed factories below are installed.
        System.loadLibrary("bar")
        System.loadLibrary("sdc-core")

        val logLevel = context.resources.getInteger(x0_2.a)
        ThreadFactory.setFactory(HandlerThreadFactory(logLevel))

        NativeDataDecodingFactory.setDataDecoding(r1_2())
        Filesystem.setInstance(l2_2(context))
        LocalizerHandler.setDefaultLocalizer(LocalizerFactory(context))
        NativeHttps.setFactory(p_2())
    }
}
