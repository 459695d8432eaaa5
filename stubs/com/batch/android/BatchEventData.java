// Stand-in for the Batch SDK (not served by any registry here): the attributes attached to a
// tracked event, kept in a public map.
package com.batch.android;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class BatchEventData {

    /** The attributes put so far, by key. */
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    @NonNull
    public BatchEventData put(@NonNull String key, int value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, long value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, float value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, double value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, boolean value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, @NonNull String value) {
        attributes.put(key, value);
        return this;
    }

    @NonNull
    public BatchEventData put(@NonNull String key, @NonNull URI value) {
        attributes.put(key, value);
        return this;
    }
}
