/*
 * Splits a scanned code into an item code and an EPC after removing parentheses. parseBarcode
 * always fills the item code, and fills the EPC only when the raw code has at least 30 characters.
 */
package app.util

import logging.Logger

object BarcodeParser {
    private val TAG: String = BarcodeParser::class.java.name

    private fun extractItemCode(epc: String): String {
        var cEPC = epc.replace("(", "").replace(")", "")
        if (cEPC.length >= 17) {
            // Keeps characters 3 to 15, thirteen in all; a 12-character code gets a leading zero
            // to reach thirteen, and other lengths pass through unchanged.
            cEPC = cEPC.substring(3, 16)
        } else if (cEPC.length == 12) {
            cEPC = "0$cEPC"
        }

        return cEPC
    }

    private fun extractEpc(epc: String): String {
        val cEPC = epc.replace("(", "").replace(")", "")
        var value = ""
        if (cEPC.length >= 30) {
            value = cEPC.substring(18)
        }

        Logger.instance.log("Barcode beforecEPC value: $cEPC")
        Logger.instance.log("EPC value: $value")
        return value
    }

    fun parseBarcode(code: String): Array<String> {
        val results: Array<String> = arrayOf("", "")
        results[0] = extractItemCode(code)
        if (code.length >= 30) {
            results[1] = extractEpc(code)
        } else {
            results[1] = ""
        }

        return results
    }
}
