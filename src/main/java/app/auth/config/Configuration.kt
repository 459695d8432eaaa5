/*
 * Bundles the settings for signing in against one Environment2, with separate redirect hosts for
 * login and logout.
 */
package app.auth.config

data class Configuration(
    val environment: Environment2,
    val clientId: String,
    val redirectScheme: String,
    val redirectHostLogin: String,
    val redirectHostLogout: String,
    val identityApiKey: String,
    val additionalInformation: AdditionalInformation?,
)
