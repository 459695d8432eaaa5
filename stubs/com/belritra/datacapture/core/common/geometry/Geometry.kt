// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.common.geometry

data class Point(val x: Float, val y: Float)

data class Size2(val width: Float, val height: Float)

/** A rectangle in relative coordinates (0..1). */
data class Rect(val origin: Point, val size: Size2)
