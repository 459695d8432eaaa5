// Stand-in for the Algolia Android client v3 (not served by any registry here): a query aimed at
// one index, for Client.multipleQueriesAsync.
package com.algolia.search.saas;

import androidx.annotation.NonNull;

public class IndexQuery {

    private final String indexName;
    private final Query query;

    public IndexQuery(@NonNull String indexName, @NonNull Query query) {
        this.indexName = indexName;
        this.query = query;
    }

    @NonNull
    public String getIndexName() {
        return indexName;
    }

    @NonNull
    public Query getQuery() {
        return query;
    }
}
