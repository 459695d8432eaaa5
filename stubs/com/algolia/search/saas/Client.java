// Stand-in for the Algolia Android client v3 (not served by any registry here): a Client for one
// application. It sends searches over HTTP (OkHttp) in Algolia's REST shape to the server whose
// base URL is in the system property stub.server, e.g. http://127.0.0.1:1234; async calls run on a
// background thread and answer their CompletionHandler on the main looper.
package com.algolia.search.saas;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Client {

    /** How the server runs a list of queries. */
    public enum MultipleQueriesStrategy {
        /** Run every query. */
        NONE("none");

        private final String rawValue;

        MultipleQueriesStrategy(String rawValue) {
            this.rawValue = rawValue;
        }

        public String toString() {
            return rawValue;
        }
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "algolia-search");
        thread.setDaemon(true);
        return thread;
    });

    private final String applicationID;
    private final String apiKey;
    private final OkHttpClient http = new OkHttpClient();

    public Client(@NonNull String applicationID, @NonNull String apiKey) {
        this.applicationID = applicationID;
        this.apiKey = apiKey;
    }

    @NonNull
    public Index getIndex(@NonNull String indexName) {
        return new Index(this, indexName);
    }

    /** POSTs &lt;base&gt;/1/indexes/*&#47;queries with {"requests":[{"indexName":..,"params":..}],"strategy":..}. */
    @NonNull
    public Request multipleQueriesAsync(@NonNull List<IndexQuery> queries, @Nullable MultipleQueriesStrategy strategy,
                                        @NonNull CompletionHandler completionHandler) {
        JSONObject body = new JSONObject();
        try {
            JSONArray requests = new JSONArray();
            for (IndexQuery query : queries) {
                requests.put(new JSONObject()
                        .put("indexName", query.getIndexName())
                        .put("params", query.getQuery().build()));
            }
            body.put("requests", requests);
            if (strategy != null) {
                body.put("strategy", strategy.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return runAsync(() -> post("/1/indexes/*/queries", body), completionHandler);
    }

    interface Work {
        JSONObject run() throws AlgoliaException;
    }

    /** Runs work on a background thread and hands its answer to the handler on the main looper. */
    Request runAsync(Work work, CompletionHandler handler) {
        Request request = new Request();
        Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            JSONObject content = null;
            AlgoliaException error = null;
            try {
                content = work.run();
            } catch (AlgoliaException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new AlgoliaException(String.valueOf(e), e);
            }
            JSONObject finalContent = content;
            AlgoliaException finalError = error;
            mainThread.post(() -> {
                if (!request.isCancelled()) {
                    handler.requestCompleted(finalContent, finalError);
                }
            });
        });
        return request;
    }

    /** POSTs the JSON body to base + path and answers the JSON object the server returns. */
    JSONObject post(String path, JSONObject body) throws AlgoliaException {
        String base = System.getProperty("stub.server");
        if (base == null || base.isEmpty()) {
            throw new AlgoliaException("No search server: the system property stub.server is not set");
        }
        String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + path;
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .header("X-Algolia-Application-Id", applicationID)
                .header("X-Algolia-API-Key", apiKey)
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        try (Response response = http.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                String message = text;
                try {
                    message = new JSONObject(text).optString("message", text);
                } catch (JSONException ignored) {
                    // not JSON: keep the raw body as the message
                }
                throw new AlgoliaException(message, response.code());
            }
            return new JSONObject(text);
        } catch (IOException e) {
            throw new AlgoliaException("POST " + url + " failed: " + e.getMessage(), e);
        } catch (JSONException e) {
            throw new AlgoliaException("POST " + url + " did not answer a JSON object: " + e.getMessage(), e);
        }
    }
}
