// Stand-in for the Algolia Android client v3 (not served by any registry here): search parameters,
// set with the setters the app uses and sent as a URL-encoded string (build()); list values are
// encoded as JSON arrays.
package com.algolia.search.saas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Query {

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public Query() {
    }

    public Query(@Nullable String query) {
        setQuery(query);
    }

    /** A copy of other's parameters. */
    public Query(@NonNull Query other) {
        parameters.putAll(other.parameters);
    }

    @NonNull
    public Query setQuery(@Nullable String query) {
        return set("query", query);
    }

    @NonNull
    public Query setFilters(@Nullable String filters) {
        return set("filters", filters);
    }

    @Nullable
    public String getFilters() {
        return parameters.get("filters");
    }

    @NonNull
    public Query setAttributesToRetrieve(@Nullable String... attributes) {
        return setList("attributesToRetrieve", attributes);
    }

    @Nullable
    public String[] getAttributesToRetrieve() {
        String raw = parameters.get("attributesToRetrieve");
        if (raw == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(raw);
            String[] values = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                values[i] = array.getString(i);
            }
            return values;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    @NonNull
    public Query setFacets(@Nullable String... facets) {
        return setList("facets", facets);
    }

    @NonNull
    public Query setHitsPerPage(@Nullable Integer hitsPerPage) {
        return set("hitsPerPage", hitsPerPage == null ? null : hitsPerPage.toString());
    }

    @NonNull
    public Query setMaxValuesPerFacet(@Nullable Integer maxValuesPerFacet) {
        return set("maxValuesPerFacet", maxValuesPerFacet == null ? null : maxValuesPerFacet.toString());
    }

    @NonNull
    public Query setPage(@Nullable Integer page) {
        return set("page", page == null ? null : page.toString());
    }

    @NonNull
    public Query setResponseFields(@Nullable String... responseFields) {
        return setList("responseFields", responseFields);
    }

    @NonNull
    public Query setAnalyticsTags(@Nullable String... analyticsTags) {
        return setList("analyticsTags", analyticsTags);
    }

    @NonNull
    public Query setClickAnalytics(@Nullable Boolean clickAnalytics) {
        return set("clickAnalytics", clickAnalytics == null ? null : clickAnalytics.toString());
    }

    /** The parameters as a URL-encoded string, e.g. query=shoes&amp;hitsPerPage=20. */
    @NonNull
    public String build() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "Query{" + build() + "}";
    }

    private Query set(String name, String value) {
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
        return this;
    }

    private Query setList(String name, String[] values) {
        return set(name, values == null ? null : new JSONArray(Arrays.asList(values)).toString());
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
