package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class BarcodeParserTest {

    @Test
    fun gs1CodeGivesTheEan13OfItsGtinAndTheSerialAsEpc() {
        assertArrayEquals(
            arrayOf("3583788888888", "123456789012"),
            BarcodeParser.parseBarcode("(01)03583788888888(21)123456789012")
        )
    }

    @Test
    fun plainCodesKeepTheirDigitsAndHaveNoEpc() {
        // A 12-digit UPC-A gets the leading zero of its EAN-13 form; an EAN-13 stays as it is.
        assertArrayEquals(arrayOf("0123456789012", ""), BarcodeParser.parseBarcode("123456789012"))
        assertArrayEquals(arrayOf("3583788888888", ""), BarcodeParser.parseBarcode("3583788888888"))
    }
}
