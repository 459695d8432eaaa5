// Stand-in for the Firebase Remote Config SDK (not served by any registry here): answers the
// defaults the app set (a Map, or an XML resource of <defaultsMap><entry><key/><value/></entry>)
// and the values it activated. fetchAndActivate GETs <stub.server>/remote-config (a JSON object of
// string values) when the system property stub.server holds a base URL, and activates nothing new
// without it. Calls answer com.google.android.gms.tasks.Task objects made by Tasks.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FirebaseRemoteConfig {

    /** The settings last given to setConfigSettingsAsync (fetches are not throttled by them). */
    public volatile FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> active = Collections.emptyMap();

    private final OkHttpClient http = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "remote-config-fetch");
        thread.setDaemon(true);
        return thread;
    });

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the map's values, as strings. */
    @NonNull
    public Task<Void> setDefaultsAsync(@NonNull Map<String, Object> defaultsMap) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            if (entry.getValue() != null) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        defaults = Collections.unmodifiableMap(map);
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of an XML resource, read with the app's Resources. */
    @NonNull
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            defaults = Collections.unmodifiableMap(parseDefaults(applicationContext(), resourceId));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * With stub.server set, fetches &lt;base&gt;/remote-config on a background thread and activates
     * it; the task answers whether the active values changed. Without it, answers false.
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        String base = System.getProperty("stub.server");
        if (base == null || base.isEmpty()) {
            return Tasks.forResult(false);
        }
        String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/remote-config";
        return Tasks.call(executor, () -> {
            Map<String, String> fetched = fetch(url);
            boolean changed = !fetched.equals(active);
            active = fetched;
            return changed;
        });
    }

    /** The active value, else the default, else "". */
    @NonNull
    public String getString(@NonNull String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * The active value read as a boolean ("true", "1", "yes", "on" / "false", "0", "no", "off",
     * any case), else the default read the same way, else false.
     */
    public boolean getBoolean(@NonNull String key) {
        Boolean value = toBoolean(active.get(key));
        if (value == null) {
            value = toBoolean(defaults.get(key));
        }
        return value != null && value;
    }

    private static Boolean toBoolean(String value) {
        if (value == null) {
            return null;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "true": case "1": case "yes": case "on":
                return true;
            case "false": case "0": case "no": case "off":
                return false;
            default:
                return null;
        }
    }

    private Map<String, String> fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = http.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new IOException("GET " + url + " answered HTTP " + response.code() + ": " + text);
            }
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (org.json.JSONException e) {
                throw new IOException("GET " + url + " did not answer a JSON object: " + e.getMessage(), e);
            }
            Map<String, String> values = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    values.put(key, value.toString());
                }
            }
            return Collections.unmodifiableMap(values);
        }
    }

    private static Map<String, String> parseDefaults(Context context, int resourceId) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        XmlResourceParser xml = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = xml.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = xml.getText();
                    }
                }
            }
        } finally {
            xml.close();
        }
        return map;
    }

    /** getInstance() takes no Context, so the process's Application is looked up. */
    private static Context applicationContext() throws Exception {
        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (app == null) {
            throw new IllegalStateException("No Application in this process to read the defaults resource with");
        }
        return (Context) app;
    }
}
