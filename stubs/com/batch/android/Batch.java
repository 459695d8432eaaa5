// Stand-in for the Batch SDK (not served by any registry here): records the events, locations and
// user data the app sends and the in-app do-not-disturb flag, in public static members a test can read;
// Push.isBatchPush checks a push message's data for Batch's "com.batch" key.
package com.batch.android;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Batch {

    private Batch() {
    }

    public static final class User {

        /** One trackEvent call. */
        public static final class TrackedEvent {
            public final String name;
            public final String label;
            public final BatchEventData data;

            TrackedEvent(String name, String label, BatchEventData data) {
                this.name = name;
                this.label = label;
                this.data = data;
            }
        }

        /** Every tracked event, oldest first. */
        public static final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<>());
        /** Every tracked location, oldest first. */
        public static final List<Location> locations = Collections.synchronizedList(new ArrayList<>());
        /** The user data as last saved by an editor. */
        public static volatile String identifier;
        public static volatile String language;
        public static volatile String region;
        public static final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<>());

        private User() {
        }

        public static void trackEvent(@NonNull String event, @Nullable String label, @Nullable BatchEventData data) {
            events.add(new TrackedEvent(event, label, data));
        }

        public static void trackLocation(@NonNull Location location) {
            locations.add(location);
        }

        @NonNull
        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }
    }

    public static final class Messaging {

        /** Whether in-app messages are held back; the stand-in receives none, so none is pending. */
        public static volatile boolean doNotDisturbEnabled;

        private Messaging() {
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturbEnabled = enabled;
        }

        public static boolean isDoNotDisturbEnabled() {
            return doNotDisturbEnabled;
        }

        /** Shows the message held back while do-not-disturb was on; false when there is none. */
        public static boolean showPendingMessage(@NonNull android.app.Activity activity) {
            return false;
        }
    }

    public static final class Push {

        private Push() {
        }

        public static boolean isBatchPush(@Nullable RemoteMessage message) {
            return message != null && message.getData().containsKey("com.batch");
        }
    }
}
