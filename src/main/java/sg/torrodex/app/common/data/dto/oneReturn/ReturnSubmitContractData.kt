/*
 * A single contract data name/value pair; as a data class, equality compares both fields.
 */
package sg.torrodex.app.common.data.dto.oneReturn

data class ReturnSubmitContractData(
    val name: String,
    val value: String
)
