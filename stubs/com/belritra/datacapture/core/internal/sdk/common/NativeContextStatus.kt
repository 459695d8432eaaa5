// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.common

/** The state of a capture context: code 0 is valid; any other code names why it is not. */
class NativeContextStatus(val code: Int, val message: String) {
    val isValid: Boolean get() = code == 0
}
