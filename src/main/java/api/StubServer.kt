package api

import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.net.HttpURLConnection
import java.net.URL

/**
 * Base URL of a local stand-in server for runs and tests, read from the system property
 * "stub.server" (for example http://127.0.0.1:8080); null when the property is not set.
 */
val stubServer: String?
    get() = System.getProperty("stub.server")?.trimEnd('/')

/**
 * [default], or the stand-in server followed by [stubPath] when "stub.server" is set. A host that
 * must stay apart from the API host gets its own [stubPath] (for example "reviews/").
 */
fun baseUrl(default: String, stubPath: String = ""): String =
    stubServer?.let { "$it/$stubPath" } ?: default

/**
 * Base of the reviews host. The Authenticator answers a 401 from any URL under it with a review
 * token.
 */
val reviewsBaseUrl: String
    get() = baseUrl("https://reviews.store.example/", "reviews/")

/**
 * The connections of the sign-in client (AppAuth): its default, which allows https only, or plain
 * connections to the stand-in server, which serves http on this machine, when "stub.server" is set.
 */
val authConnectionBuilder: ConnectionBuilder
    get() = if (stubServer == null) DefaultConnectionBuilder.INSTANCE
    else ConnectionBuilder { uri -> URL(uri.toString()).openConnection() as HttpURLConnection }
