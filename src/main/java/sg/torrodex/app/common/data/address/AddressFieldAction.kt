/*
 * Describes a field action: trigger, endpoint, parameters and destinations.
 */
package sg.torrodex.app.common.data.address

data class AddressFieldAction(
    val trigger: String?,
    val api: String?,
    val pathParams: Map<String, String>?,
    val queryParams: Map<String, String>?,
    val destinations: List<AddressFieldActionDestination>?,
) {
    /**
     * A null or any other trigger makes both flags false.
     */
    val isOnCreate get() = trigger == "onCreate"
    val isOnChange get() = trigger == "onChange"
}
