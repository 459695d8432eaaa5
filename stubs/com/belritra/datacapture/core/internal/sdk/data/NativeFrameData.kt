// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.data

/** One camera frame (or a frame a caller feeds in): its size and its image bytes. */
class NativeFrameData(val width: Int, val height: Int, val data: ByteArray = ByteArray(0), val timestamp: Long = System.currentTimeMillis())
