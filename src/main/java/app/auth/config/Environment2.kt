/*
 * Maps each deployment stage to its API base and its account web pages. The base is resolved
 * through baseUrl on every access rather than stored, and the discovery endpoint is built from it.
 */
package app.auth.config

import api.baseUrl

/**
 * env is private and is read only through memberBaseUrl, while the four page addresses are used
 * exactly as given.
 */
enum class Environment2(
    private val env: String,
    internal val logoutSocialConnectionsUrl: String,
    internal val deleteAccountWebUrl: String,
    internal val updatePasswordWebUrl: String,
    internal val updateEmailWebUrl: String
) {
    PROD(
        "https://api-global.company.example",
        "https://account.company.example/fr-FR/security/permissions",
        "https://account.company.example/security/account-deletion",
        "https://account.company.example/security/change-password",
        "https://account.company.example/profile"
    ),
    PREPROD(
        "https://api-global.preprod.company.example",
        "https://account-preprod.stg.member.company.example/fr-FR/security/permissions",
        "https://account-preprod.stg.member.company.example/security/account-deletion",
        "https://account-preprod.stg.member.company.example/security/change-password",
        "https://account-preprod.stg.member.company.example/profile"
    );

    /**
     * Because memberBaseUrl strips trailing slashes first, a base ending in "/" still yields a
     * single "/connect" joint rather than "//connect".
     */
    internal val discoveryEndpoint: String
        get() = "$memberBaseUrl/connect"

    /**
     * Returns the API base unchanged, or the stand-in server when "stub.server" is set.
     */
    internal val memberBaseUrl: String
        get() = baseUrl(env).trimEnd('/')
}
