// Stand-in for the Xiaomi GetApps install-referrer client (not served by any registry), which the
// AppsFlyer SDK loads at start. Only the members AppsFlyer calls. There is no GetApps store on this
// device: a connection reports the service as unavailable, and no referrer is ever handed out.
package com.miui.referrer.api

import android.content.Context

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}

class GetAppsReferrerDetails(
    private val referrer: String?,
    private val clickSeconds: Long,
    private val installSeconds: Long,
    private val version: String?
) {
    fun getInstallReferrer(): String? = referrer
    fun getReferrerClickTimestampSeconds(): Long = clickSeconds
    fun getInstallBeginTimestampSeconds(): Long = installSeconds
    fun getReferrerClickTimestampServerSeconds(): Long = clickSeconds
    fun getInstallBeginTimestampServerSeconds(): Long = installSeconds
    fun getInstallVersion(): String? = version
}

class GetAppsReferrerClient private constructor() {
    private var ready = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        ready = false
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE)
    }

    fun endConnection() {
        ready = false
    }

    fun isReady(): Boolean = ready

    fun getInstallReferrer(): GetAppsReferrerDetails =
        throw IllegalStateException("not connected to the GetApps store")

    class Builder internal constructor(@Suppress("unused") private val context: Context) {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient()
    }

    companion object {
        const val SERVICE_UNAVAILABLE = 1

        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
