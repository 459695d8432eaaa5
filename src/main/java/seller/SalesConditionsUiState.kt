/*
 * Holds one resolved string per sales condition, empty where no localized value matched.
 */
package seller

data class SalesConditionsUiState(
    val guaranteeModality: String,
    val refundModality: String,
    val returnModality: String,
    val returnFees: String,
    val carriersDeliveryTimes: String,
    val returnDelay: String
)
