// Stand-in for the Firebase Analytics SDK (not served by any registry here): records the events,
// user id and user properties the app logs, in public members that a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    /** One logEvent call: the name and a copy of the parameters (null when none were given). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Every logged event, oldest first. */
    public final List<LoggedEvent> events = Collections.synchronizedList(new ArrayList<>());
    /** The user properties currently set; a null value removes the property. */
    public final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The user id last set, or null. */
    public volatile String userId;

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** One instance per process, as in the real SDK. */
    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        events.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void setUserId(@Nullable String id) {
        userId = id;
    }
}
