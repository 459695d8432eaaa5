/*
 * Lets callers obtain an HttpURLConnection for a Uri without fixing how that connection is
 * configured.
 */
package app.net.http;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface HttpConnectionFactory {
    @NonNull
    HttpURLConnection openConnection(@NonNull Uri uri) throws IOException;
}
