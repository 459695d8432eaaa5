/*
 * One entry of a response list: a value and its text.
 */
package sg.torrodex.app.common.data.address

data class AddressFieldActionResponseItem(
    val value: String,
    val text: String
)
