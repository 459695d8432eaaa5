// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core

import android.content.Context
import com.belritra.datacapture.core.internal.module.data.NativeDataDecoding
import com.belritra.datacapture.core.internal.module.https.NativeHttpsFactory
import com.belritra.internal.sdk.bar.Filesystem
import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** The SDK's files, kept under the app's files directory. */
class AndroidFilesystem(context: Context) : Filesystem() {
    private val root = File(context.applicationContext.filesDir, "belritra")

    override fun readFile(path: String): ByteArray? = File(root, path).takeIf { it.isFile }?.readBytes()

    override fun writeFile(path: String, data: ByteArray): Boolean = try {
        File(root, path).apply { parentFile?.mkdirs() }.writeBytes(data)
        true
    } catch (e: java.io.IOException) {
        false
    }
}

/** Opens plain HTTPS connections. */
class DefaultHttpsFactory : NativeHttpsFactory() {
    override fun open(url: URL): HttpsURLConnection = url.openConnection() as HttpsURLConnection
}

/** Decodes code bytes as UTF-8, falling back to ISO-8859-1 when they are not valid UTF-8. */
class Utf8DataDecoding : NativeDataDecoding() {
    override fun decode(data: ByteArray): String? {
        val decoder = Charsets.UTF_8.newDecoder()
        return try {
            decoder.decode(java.nio.ByteBuffer.wrap(data)).toString()
        } catch (e: java.nio.charset.CharacterCodingException) {
            String(data, Charsets.ISO_8859_1)
        }
    }
}

/** Where the SDK reports errors it cannot pass on. */
object SdkErrorLogger {
    @JvmStatic
    fun log(e: Throwable) {
        android.util.Log.e("Belritra", e.message, e)
    }
}

/** Formats a packed ARGB colour as #AARRGGBB. */
object ColorFormatter {
    @JvmStatic
    fun toHex(color: Int): String = String.format("#%08X", color)
}

/** Values the SDK otherwise reads from its own resources. */
object SdkDefaults {
    /** The priority of the SDK's threads (android.os.Process.THREAD_PRIORITY_DEFAULT). */
    const val THREAD_PRIORITY = 0
}
