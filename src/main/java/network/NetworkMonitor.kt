/*
 * Reports whether any network with internet capability exists, and tells a listener when the
 * default network appears or is lost. The companion factory picks the implementation. It returns
 * AlwaysOnline when monitoring is disabled, when there is no ConnectivityManager, or when building
 * ConnectivityNetworkMonitor throws; a throw is logged first. ConnectivityNetworkMonitor registers
 * its callback as soon as it is constructed, so it stays registered until shutdown is called.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import imageloader.ImageLoader

/**
 * Tells whether the device is online and reports changes to its listener.
 */
interface NetworkMonitor {
    fun isOnline(): Boolean
    fun shutdown()

    fun interface NetworkListener {
        fun onConnectionChanged(isConnected: Boolean)
    }

    fun interface Factory {
        fun create(context: Context, isEnabled: Boolean, listener: NetworkListener, logger: ImageLoader.Logger?): NetworkMonitor
    }

    companion object {
        /**
         * A disabled monitor, or one without a connectivity service, always reports online.
         */
        @JvmField
        val factory: Factory = Factory { context, isEnabled, listener, logger ->
            val manager = context.getSystemService(ConnectivityManager::class.java)
            if (!isEnabled || manager == null) AlwaysOnline
            else try {
                ConnectivityNetworkMonitor(manager, listener)
            } catch (e: Exception) {
                logger?.log("NetworkMonitor", "Cannot watch the network: $e")
                AlwaysOnline
            }
        }
    }
}

private object AlwaysOnline : NetworkMonitor {
    override fun isOnline() = true
    override fun shutdown() {}
}

private class ConnectivityNetworkMonitor(
    private val manager: ConnectivityManager,
    private val listener: NetworkMonitor.NetworkListener
) : NetworkMonitor {
    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Each callback checks all networks again instead of using the one it was given. So losing
        // one network while another with internet remains still reports true.
        override fun onAvailable(network: Network) = listener.onConnectionChanged(isOnline())
        override fun onLost(network: Network) = listener.onConnectionChanged(isOnline())
    }

    init {
        manager.registerDefaultNetworkCallback(callback)
    }

    /**
     * True when at least one network currently has NET_CAPABILITY_INTERNET. A network whose
     * capabilities come back null counts as offline.
     */
    override fun isOnline(): Boolean =
        manager.allNetworks.any {
            manager.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }

    /**
     * The counterpart of the registration in init, so call it once when the monitor is no longer
     * needed.
     */
    override fun shutdown() {
        manager.unregisterNetworkCallback(callback)
    }
}
