/*
 * Full address form for one country; the LinkedHashMap keeps its fields in insertion order.
 */
package sg.torrodex.app.common.data.address

data class AddressFormFormat(
    val countryCodeIso3: String,
    val fields: LinkedHashMap<String, AddressFieldFormat>,
    val config: RemoteAddressConfig,
)
