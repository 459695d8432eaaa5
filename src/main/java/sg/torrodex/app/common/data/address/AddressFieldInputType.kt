/*
 * Input kinds an address field maps to from the server's type string.
 */
package sg.torrodex.app.common.data.address

enum class AddressFieldInputType {
    SELECT, TEXT, NUMBER, CHECKBOX, AUTOCOMPLETE;
}
