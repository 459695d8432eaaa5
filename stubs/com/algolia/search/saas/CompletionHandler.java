// Stand-in for the Algolia Android client v3 (not served by any registry here): the callback of an
// async request, called on the main looper with the JSON answer or the error.
package com.algolia.search.saas;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface CompletionHandler {
    void requestCompleted(@Nullable JSONObject content, @Nullable AlgoliaException error);
}
