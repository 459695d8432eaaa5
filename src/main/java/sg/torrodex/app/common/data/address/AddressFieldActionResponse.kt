/*
 * Result for one field: an optional value and an optional option list.
 */
package sg.torrodex.app.common.data.address

data class AddressFieldActionResponse(
    val fieldId: String,
    val value: String?,
    val list: List<AddressFieldActionResponseItem>?
)
