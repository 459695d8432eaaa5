// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.barcode.data

enum class Symbology {
    EAN13_UPCA, EAN8, UPCE, QR, CODE39, CODE128, INTERLEAVED_TWO_OF_FIVE,
    GS1_DATABAR, GS1_DATABAR_EXPANDED, GS1_DATABAR_LIMITED
}
