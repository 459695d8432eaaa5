/*
 * Holds the address form's field order, the address-line order and the phone validation regex,
 * with a built-in default in local.
 */
package sg.torrodex.app.common.data.address

/**
 *
 * @property formOrder Order of fields from top to bottom
 *
 */
class RemoteAddressConfig(
    val formOrder: List<String>,

    val addressLinesOrder: List<String>,

    val phonePattern: String,
) {
    companion object {
        /**
         * Default config: addressLinesOrder reuses four of the formOrder ids. phonePattern accepts
         * only "+" followed by one or more digits, so "+6512345678" matches, while "6512345678"
         * and "+65 1234" do not.
         */
        val local = RemoteAddressConfig(
            formOrder = listOf(
                "title",
                "firstname",
                "lastname",
                "phone_number",
                "country",
                "province",
                "city",
                "district",
                "postalCode",
                "locality",
                "street",
                "complement",
                "additionalNumber",
                "streetNumber",
                "line3",
                "additionalPostalCode",
                "additionalData",
                "house",
                "block",
                "building",
                "flat",
                "is_favorite"
            ),
            addressLinesOrder = listOf(
                "province",
                "district",
                "street",
                "complement"
            ),
            phonePattern = "^\\+\\d+$"
        )
    }
}
