/*
 * Holds a seller's postal address and renders a subset of its fields as one display line.
 */
package sg.torrodex.app.common.data.dto.seller

class SellerAddress(
        private val streetAddress: String?,
        private val addressLocality: String?,
        val addressRegion: String?,
        private val addressCountry: String?,
        private val postOfficeBoxNumber: String?,
        private val postalCode: String?
) {
    /**
     * Joins only street, country and postal code with commas, so locality, region and PO box never
     * appear; a null part prints as the text "null".
     */
    fun formatAddress(): String {
        return "${streetAddress}, $addressCountry, $postalCode"
    }
}
