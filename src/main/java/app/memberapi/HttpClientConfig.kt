package app.memberapi

import authstate.AuthStateManager

/**
 * Groups the session source, base URL and header values that the member API client reads.
 */
data class HttpClientConfig(
    val state: AuthStateManager,
    val memberBaseUrl: String,
    val sdkVersion: String,
    val apiKey: String,
)
