// Stand-in for the Batch SDK (not served by any registry here): collects user data changes and
// applies them, in the order made, to Batch.User's recorded user data on save().
package com.batch.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BatchUserDataEditor {

    private final List<Runnable> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    @NonNull
    public BatchUserDataEditor setIdentifier(@Nullable String identifier) {
        changes.add(() -> Batch.User.identifier = identifier);
        return this;
    }

    @NonNull
    public BatchUserDataEditor setLanguage(@Nullable String language) {
        changes.add(() -> Batch.User.language = language);
        return this;
    }

    @NonNull
    public BatchUserDataEditor setRegion(@Nullable String region) {
        changes.add(() -> Batch.User.region = region);
        return this;
    }

    @NonNull
    public BatchUserDataEditor setAttribute(@NonNull String key, @NonNull String value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    @NonNull
    public BatchUserDataEditor setAttribute(@NonNull String key, @NonNull Date value) {
        Date copy = new Date(value.getTime());
        changes.add(() -> Batch.User.attributes.put(key, copy));
        return this;
    }

    @NonNull
    public BatchUserDataEditor clearAttributes() {
        changes.add(Batch.User.attributes::clear);
        return this;
    }

    /**
     * save() here only runs the queued changes, in order, against Batch.User's static fields on
     * the calling thread; the real Batch SDK instead stores the user data and sends it to Batch's
     * servers in the background.
     */
    public void save() {
        synchronized (Batch.User.class) {
            for (Runnable change : changes) {
                change.run();
            }
        }
        changes.clear();
    }
}
