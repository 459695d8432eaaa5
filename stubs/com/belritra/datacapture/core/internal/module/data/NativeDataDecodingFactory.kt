// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.module.data

/** Turns the bytes of a scanned code into text. */
abstract class NativeDataDecoding {
    abstract fun decode(data: ByteArray): String?
}

object NativeDataDecodingFactory {
    @Volatile
    var dataDecoding: NativeDataDecoding? = null
        private set

    @JvmStatic
    fun setDataDecoding(decoding: NativeDataDecoding) {
        dataDecoding = decoding
    }
}
