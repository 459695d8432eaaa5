/*
 * Holds the auth manager, base URL, SDK version and API key for the member client.
 */
package app.memberapi

import authstate.AuthStateManager

data class HttpClientConfig(
    val authManager: AuthStateManager,
    val baseUrl: String,
    val version: String,
    val apiKey: String,
)
