// Stand-in for the Algolia Android client v3 (not served by any registry here): one index of a
// Client. A search POSTs <stub.server>/1/indexes/<index>/query with {"params": "<query params>"}.
package com.algolia.search.saas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Index {

    private final Client client;
    private final String rawIndexName;

    Index(Client client, String rawIndexName) {
        this.client = client;
        this.rawIndexName = rawIndexName;
    }

    @NonNull
    public String getRawIndexName() {
        return rawIndexName;
    }

    /** Searches on the calling thread. requestOptions is not used. */
    @NonNull
    public JSONObject searchSync(@Nullable Query query, @Nullable RequestOptions requestOptions) throws AlgoliaException {
        return client.post(path(), body(query));
    }

    /** Searches on a background thread; the handler gets the answer on the main looper. */
    @NonNull
    public Request searchAsync(@Nullable Query query, @NonNull CompletionHandler completionHandler) {
        JSONObject body = body(query);
        return client.runAsync(() -> client.post(path(), body), completionHandler);
    }

    private String path() {
        try {
            return "/1/indexes/" + URLEncoder.encode(rawIndexName, "UTF-8").replace("+", "%20") + "/query";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject body(Query query) {
        try {
            return new JSONObject().put("params", (query == null ? new Query() : query).build());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
