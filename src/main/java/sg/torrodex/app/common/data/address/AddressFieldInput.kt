/*
 * Holds a field's entered data: select choices go in text, and every other type goes in value.
 */
package sg.torrodex.app.common.data.address

data class AddressFieldInput(
    val value: String? = null, // depends on input type
    val text: String? = null, // only for select
) {
    companion object {
        /**
         * Data is stored as its toString, so a Boolean true becomes "true".
         */
        fun fromType(type: AddressFieldInputType, data: Any): AddressFieldInput {
            return when (type) {
                AddressFieldInputType.SELECT -> AddressFieldInput(text = data.toString())
                else -> AddressFieldInput(value = data.toString())
            }
        }
    }

    fun pickDataByType(type: AddressFieldInputType): Any? {
        return when (type) {
            AddressFieldInputType.SELECT -> text
            // Gives true only for "true", ignoring case; null gives false.
            AddressFieldInputType.CHECKBOX -> value.toBoolean()
            else -> value
        }
    }
}
