/*
 * Opens HTTP connections only for https URIs. Each connection gets fixed connect and read timeouts
 * and has automatic redirects turned off, and one shared instance serves all callers.
 */
package app.net.http;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import app.util.Preconditions;

public final class HttpsConnectionFactory implements HttpConnectionFactory {
    public static final HttpsConnectionFactory INSTANCE = new HttpsConnectionFactory();
    private static final int CONNECT_TIMEOUT_MS;
    private static final int READ_TIMEOUT_MS;

    @Override
    @NonNull
    public HttpURLConnection openConnection(@NonNull Uri url) throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");
        // The scheme must equal "https" exactly: a Uri with no scheme yields null and fails, and
        // so does an upper-case "HTTPS".
        Preconditions.checkArgument("https".equals(url.getScheme()), "only https connections are permitted");
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        urlConnection.setReadTimeout(READ_TIMEOUT_MS);
        // Redirects are not followed automatically
        urlConnection.setInstanceFollowRedirects(false);
        // Callers receive 3xx responses themselves, so a redirect never moves the request to a URL
        // that has not passed the scheme check above.
        return urlConnection;
    }

    private HttpsConnectionFactory() {
    }

    static {
        TimeUnit unit = TimeUnit.SECONDS;
        // 15 seconds converts to 15000 ms for connecting, and 10 seconds converts to 10000 ms for
        // each read.
        CONNECT_TIMEOUT_MS = (int) unit.toMillis(15L);
        READ_TIMEOUT_MS = (int) unit.toMillis(10L);
    }
}
