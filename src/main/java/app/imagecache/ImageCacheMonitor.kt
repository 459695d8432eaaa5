/*
 * Forwards system memory callbacks to an ImageLoader and keeps the latest connectivity state for
 * isOnline. The loader is held weakly. Any callback that finds it collected calls release, which
 * unregisters the callbacks and shuts the network monitor down.
 */
package app.imagecache

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import imageloader.ImageLoader
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import network.NetworkMonitor
import network.NetworkMonitor.NetworkListener

class ImageCacheMonitor(
    imageLoader: ImageLoader,
    private val context: Context,
    isNetworkObserverEnabled: Boolean,
) : ComponentCallbacks2, NetworkListener {
    private val imageLoaderRef = WeakReference(imageLoader)
    /**
     * getAndSet makes release run its teardown only once, even when several callbacks reach it
     * together.
     */
    private val released = AtomicBoolean(false)
    private val networkMonitor = run {
        imageLoader.logger()
        NetworkMonitor.factory.create(context, isNetworkObserverEnabled, this, null)
    }

    /**
     * Volatile so a value written in onConnectionChanged is seen by isOnline on other threads.
     */
    @Volatile
    private var online: Boolean = networkMonitor.isOnline()

    init {
        context.registerComponentCallbacks(this)
    }

    fun isOnline(): Boolean = online

    fun release() {
        if (released.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        networkMonitor.shutdown()
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        val imageLoader = imageLoaderRef.get() ?: run {
            release()
            return
        }
        online = isConnected
        imageLoader.logger()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Only checks whether the loader is gone; configuration changes are otherwise ignored.
        if (imageLoaderRef.get() == null) release()
    }

    override fun onLowMemory() {
        // Low memory is treated as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    override fun onTrimMemory(level: Int) {
        val imageLoader = imageLoaderRef.get() ?: run {
            release()
            return
        }
        imageLoader.trimMemory(level)
    }

    companion object
}
