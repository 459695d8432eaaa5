/*
 * Holds a two-line delivery address with an id; every field defaults to null.
 */
package sg.torrodex.app.common.data.dto.userCartObjects

data class OneCartTempAddress(
    val deliveryAddress1: String? = null,
    val deliveryAddress2: String? = null,

    val id: Int? = null
)
