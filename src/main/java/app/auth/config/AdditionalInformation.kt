/*
 * Carries optional extra display settings, and headerColor defaults to null.
 */
package app.auth.config

data class AdditionalInformation(
    val headerColor : Int? = null
)
