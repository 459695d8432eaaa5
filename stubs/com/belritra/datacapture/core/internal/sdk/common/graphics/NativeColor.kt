// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.internal.sdk.common.graphics

/** A colour with its channels as fractions 0..1. */
data class NativeColor(val r: Float, val g: Float, val b: Float, val a: Float)
