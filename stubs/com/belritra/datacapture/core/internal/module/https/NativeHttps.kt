// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.module.https

import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** Opens the HTTPS connections the SDK makes (licence and analytics calls). */
abstract class NativeHttpsFactory {
    abstract fun open(url: URL): HttpsURLConnection
}

object NativeHttps {
    @Volatile
    var factory: NativeHttpsFactory? = null
        private set

    @JvmStatic
    fun setFactory(factory: NativeHttpsFactory) {
        this.factory = factory
    }
}
