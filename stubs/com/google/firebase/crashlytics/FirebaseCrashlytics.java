// Stand-in for the Firebase Crashlytics SDK (not served by any registry here): records the log
// lines, custom keys and non-fatal exceptions the app reports, in public members a test can read.
package com.google.firebase.crashlytics;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {

    /** Every log(...) message, oldest first. */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    /** Every recordException(...) throwable, oldest first. */
    public final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    /** The custom keys as last set (Integer or String values). */
    public final Map<String, Object> customKeys = Collections.synchronizedMap(new LinkedHashMap<>());

    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(@NonNull String message) {
        logs.add(message);
    }

    public void recordException(@NonNull Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setCustomKey(@NonNull String key, int value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        customKeys.put(key, value);
    }
}
