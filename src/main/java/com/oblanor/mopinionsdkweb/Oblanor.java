package com.oblanor.mopinionsdkweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ErrorCallback;
import callbacks.SuccessCallback;

@SuppressWarnings("unused")
public class Oblanor extends Activity  {

    // sdk/build settings

    // should the form start after initializing the Oblanor class?
    @SuppressWarnings("FieldCanBeLocal")
    Boolean autoStart;
    // should the web form (with screenshot support) be used instead of the native form?
    Boolean screenshotEnabled;

    @SuppressWarnings("FieldCanBeLocal")
    Boolean enabled;
    // Should there be logging
    boolean debugLogging;
    // should the local server be used instead of the default server?
    boolean useLocalServer;
    @SuppressWarnings("FieldCanBeLocal")
    String localServerUrl;
    // Should the screenshot always been used
    Boolean forceScreenshot;
    // Use Oblanor testmode
    Boolean testMode;
    // the event that was triggered
    String eventName;
    // all triggers in the deployment
    ArrayList<String> triggers;
    @SuppressWarnings("FieldCanBeLocal")
    String screenSize;
    // whether to use server-side rules or client-side rules
    Boolean serverSideRules;
    // the targets for the api to send the triggered response
    @SuppressWarnings("FieldCanBeLocal")
    String serverUrl;
    // variables for the connection handling
    @SuppressWarnings("FieldCanBeLocal")
    JSONObject triggeredCache;

    // the current deployment object
    JSONArray deployment;
    // the active rule
    JSONObject activeRule;
    // the names of the triggers in the active rule
    ArrayList<String> ruleEvents;
    // contexts and keys
    String deploymentKey;
    ScreenshotStore ss;
    Context context;
    Intent intent;
    // Oblanor SDK specific log tag
    String logTag;
    String userAgent;

    JSONObject streamData;
    JSONObject metaData;

    // 1: fetch the deployment from the API, 2: server-side rules
    int deploymentState;

    // callbacks
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;

    boolean canShow;
    boolean notifyEnabled;

    private SoftReference<Callback> callbackRef;

    /**
     * triggered tells whether the rule would show. formKey and oblanorJsonPayload are null when
     * the active rule has no formKey.
     */
    public interface Callback {
        void onResult(boolean triggered, String event, String formKey, JSONObject oblanorJsonPayload);
    }

    public void show(String eventName, SuccessCallback successCallback, ErrorCallback errorCallback) {
        setSuccessCallback(successCallback);
        setErrorCallback(errorCallback);
        if (eventName != null) {
            // Spaces become underscores so the event name matches trigger names as they appear in
            // the deployment. A null event name can match no local rule and skips the server-side
            // request.
            this.eventName = replaceSpaces(eventName);
        } else {
            this.eventName = null;
        }

        canShow = true;
        notifyEnabled = true;
        start();
    }

    public Oblanor(Context c, String key, boolean debugLogging) {
        // set defaults
        autoStart = false;
        screenshotEnabled = true;
        enabled = true;
        this.debugLogging = false;
        useLocalServer = false;
        localServerUrl = "https://local-server.example";
        forceScreenshot = false;
        testMode = false;
        eventName = "";
        screenSize = "";
        serverSideRules = false;
        serverUrl = "https://api-server.example";
        triggeredCache = new JSONObject();
        deployment = new JSONArray();
        activeRule = new JSONObject();
        ss = ScreenshotStore.getInstance();
        logTag = "Oblanor SDK";
        streamData = new JSONObject();
        metaData = new JSONObject();
        deploymentState = 1;
        canShow = true;
        notifyEnabled = true;
        successCallback = null;
        errorCallback = null;
        callbackRef = null;

        // This is set before the version line below so that the line is logged when debugging was
        // requested.
        this.debugLogging = debugLogging;

        int index = getClass().getPackage().getName().lastIndexOf('.') + 1;
        String directoryName = getClass().getPackage().getName().substring(index);
        logDebug(directoryName + " version", getVersion());

        // A null context is only logged. Cache access, screen capture and starting forms all rely
        // on it later.
        if (c == null) {
            logError("Oblanor error", "Need context", true);
        }
        context = c;
        deploymentKey = key;

        // autoStart is false just above, so this constructor never starts on its own.
        if (autoStart && !serverSideRules) {
            start();
        }
    }

    /**
     * This no-argument form is what Android uses when it creates the activity. The context and key
     * stay unset.
     */
    public Oblanor() {
        // set defaults
        autoStart = false;
        screenshotEnabled = true;
        enabled = true;
        debugLogging = false;
        useLocalServer = false;
        localServerUrl = "https://local-server.example";
        forceScreenshot = false;
        testMode = false;
        eventName = "";
        screenSize = "";
        serverSideRules = false;
        serverUrl = "https://api-server.example";
        triggeredCache = new JSONObject();
        deployment = new JSONArray();
        activeRule = new JSONObject();
        ss = ScreenshotStore.getInstance();
        logTag = "Oblanor SDK";
        streamData = new JSONObject();
        metaData = new JSONObject();
        deploymentState = 1;
        canShow = true;
        notifyEnabled = true;
        successCallback = null;
        errorCallback = null;
        callbackRef = null;

        Log.e("Oblanor SDK error", "context and Oblanor deployment key needed");
    }

    // save the callback functions
    private void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    private void setSuccessCallback(SuccessCallback callback) {
        successCallback = callback;
    }

    // logging helpers
    protected void logVerbose(String inMessage) {
        log(logTag, inMessage, false);
    }

    protected void logDebug(String inType, String inMessage) {
        log(inType, inMessage, false);
    }

    protected void logError(String inType, String inMessage, boolean inForce) {
        log(inType, inMessage, inForce);
    }

    protected void logStatus(String inMessage, boolean inForce) {
        log(logTag, inMessage, inForce);
    }

    private String getVersion() {
        return "0.3.0";
    }

    /**
     * whether the form may be shown directly instead of only notifying the callback
     * @return  notification state
     */
    private boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * Returns the rule_id of the active rule
     * @return rule_id, or an empty string if there is none
     */
    private String getRuleId() {
        String mrule_id;
        try{ mrule_id = activeRule.getString("rule_id");
        } catch(JSONException e) {
            mrule_id = "";
        }

        return mrule_id;
    }

    /**
     * Fetches a remote deployment response
     */
    private void fetchDeployment() {
        FetchTask fetchTask = new FetchTask();
        fetchTask.execute(deploymentKey);
    }

    /**
     * Reads the user agent and either fetches the deployment or evaluates the existing triggers
     */
    private void start() {
        userAgent = System.getProperty("http.agent");
        logDebug("user agent", userAgent);
        logDebug("screen size", screenSize);
        // The deployment is fetched only while client-side and in state 1. After the switch to
        // server-side rules, evaluateRules sends the request instead.
        if (!serverSideRules && deploymentState == 1) {
            logDebug("check", "API");
            fetchDeployment();
        } else {
            logDebug("existing", "triggers");
            evaluateRules();
        }
    }

    /**
     * Fills the screen size variable
     * @return the dimensions of the screen
     */
    private String getScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) (context != null ? context : this)).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels; // includes window decorations (statusbar bar/menu bar)
        return screenWidth + " x " + screenHeight;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The local server replaces serverUrl only when onCreate runs.
        if (useLocalServer) {
            serverUrl = localServerUrl;
        }
        screenSize = getScreenSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logging function
     * @param type tag for message type
     * @param message the message to be marked
     * @param force whether to log as an error instead of a debug message (only when debugLogging is set)
     */
    private void log(String type, String message, boolean force) {
        // Nothing is written unless debugLogging is set. force only selects the error level.
        if (debugLogging) {
            // this could be transformed to a file logger instead
            if (force) {
                Log.e(type, message);
            } else {
                Log.d(type, message);
            }
        }
    }

    // random number in a range
    protected int randomInRange(int min, int max) {
        Random r = new Random();
        // max - min + 1 must be positive, or nextInt throws.
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Evaluate the percentage of the rule (proactive only): should the form be shown this time?
     * @return true if yes, false if no
     */
    private Boolean checkPercentage() {
        String trigger;
        // A rule without "trigger" or without "percentage" passes this check instead of blocking
        // the form.
        try { trigger = activeRule.getString("trigger");
        } catch(JSONException e) {
            logError("random", "error getting trigger", true);
            return true;
        }

        if (trigger.equals("proactive")) {
            if (isNotifyEnabled()) {
                // Here the rule is marked as triggered (flag plus today's date) before the draw.
                // This record is kept whatever the draw returns.
                setTriggered2(true);
            }

            int percentage;
            try { percentage = activeRule.getInt("percentage");
            } catch(JSONException e) {
                logError("random", "error getting percentage", true);
                return true;
            }

            // Both bounds are inclusive, so the draw is one of 100 values from 0 to 99. With
            // percentage 30, only draws 0 to 29 pass. Percentage 0 never passes and 100 always
            // does.
            int random = randomInRange(0, 99);
            logDebug("random", "nth -> " + percentage + ", rnd -> " + random);
            return random < percentage;
        }

        logDebug("random", "trigger not proactive");
        return true;
    }

    // is the cache valid based on the rule configuration?
    private boolean isCacheValid() {
        String trigger;
        String m_rule_id = getRuleId();
        logDebug("rule id", m_rule_id);

        try { trigger = activeRule.getString("trigger");
        } catch(JSONException e) {
            logError("error parsing rule JSON","no trigger found", true);
            return false;
        }

        logDebug("trigger", trigger);

        // Passive rules are not limited by the session cache.
        if(trigger.equals("passive")){
            logDebug("cache OK","passive");
            return true;
        }

        // A proactive rule is valid if it was never triggered, or if its last trigger is older
        // than the session. Trigger values other than "passive" and "proactive" are always
        // invalid.
        if (trigger.equals("proactive")
                && (!readCacheBoolean("triggered_" + m_rule_id) || isSessionExpired("triggered_" + m_rule_id))) {
            logDebug("cache OK","proactive");
            return true;
        } else {
            logDebug("cache NOT OK!","cache NOT OK!");
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private Boolean isSessionExpired(String prefKey){

        // validation logic for the session cookie
        Calendar calendar = readCacheDate(prefKey);
        // Both sides are moved to midnight so the difference counts calendar days, not elapsed
        // hours. Example: a flag stored late yesterday and a check early today differ by one day.
        // If no date is cached, readCacheDate returns today, so the result is 0 days.
        calendar = startOfDay(calendar);
        Calendar today = startOfDay(Calendar.getInstance());

        long diffInMillis = today.getTimeInMillis() - calendar.getTimeInMillis();
        int daysLeft;

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int.
                // Because both calendars are at midnight, the quotient is a whole number of days.
                daysLeft = Math.toIntExact(diffInMillis / (1000 * 60 * 60 * 24));
            } else {
                long oneDay = 1000 * 60 * 60 * 24;
                // This is the pre-24 equivalent of Math.toIntExact. A day count whose upper 32
                // bits are set throws, and the catch below treats it as expired.
                if((diffInMillis / oneDay & 0xffffffff00000000L) != 0){throw new ArithmeticException("Day's value too large");}
                daysLeft = (int)(diffInMillis / oneDay);
            }
        } catch(ArithmeticException e) {
            logDebug("Session days calculation error", e.getMessage());
            //even if it happens to be wrong, return value large enough to pass session expiration check
            daysLeft = Integer.MAX_VALUE;
        }

        int session;
        try { session = activeRule.getInt("session");
        } catch(JSONException e) {
            // A rule without "session" uses a 30-day session.
            session = 30;
            logError("session", "no session, set to " + session, true);
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        logDebug("session date", dateFormat.format(calendar.getTime()));
        logDebug("today", dateFormat.format(today.getTime()));
        logDebug("days", Integer.toString(daysLeft));
        logDebug("session", Integer.toString(session));

        // The session counts as expired once daysLeft reaches the session length. Example: with
        // session 30, a flag stored 29 days ago still blocks the rule, and one stored 30 days ago
        // does not.
        if (daysLeft >= session) {
            logError("session", "session expired, show again", true);
            return true;
        } else {
            logError("session", "still in same session, don't show", true);
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private Calendar copyDatePart(Calendar timeCal, Calendar dateCal){
        // The input is cloned, so only the returned calendar carries the new date.
        timeCal = (Calendar) timeCal.clone();
        timeCal.set(Calendar.YEAR, dateCal.get(Calendar.YEAR));
        timeCal.set(Calendar.MONTH, dateCal.get(Calendar.MONTH));
        timeCal.set(Calendar.DAY_OF_MONTH, dateCal.get(Calendar.DAY_OF_MONTH));

        return timeCal;
    }

    // replace and trim functions to prepare the parameters
    private String replaceSpaces(String message) {
        return message.replace(" ", "_");
    }

    /**
     * Evaluate the target: is this device eligible to receive this deployment?
     *
     * @return true if yes, false if no
     */
    private boolean checkTarget() {
        String trigger = "";
        try { trigger = activeRule.getString("trigger");
        } catch(JSONException ignored) {}

        if (!trigger.equals("proactive")){
            logDebug("check target", "yes, trigger is not proactive");
            return true;
        }

        JSONObject systemInfo = getSystemInfo();

        String versionName;
        try { versionName = systemInfo.getString("version");
        } catch (JSONException e) {
            logStatus("error getting system version", true);
            return true;
        }

        JSONArray target;
        try {
            target = activeRule.getJSONArray("target");
        } catch(JSONException e) {
            logVerbose("No target found in deployment");
            return true;
        };

        if (target.length() > 0) {
            JSONObject o;
            try {
                // Only the first entry of "target" is examined. Any later entries have no effect.
                o = target.getJSONObject(0);
            } catch(JSONException e) {
                logVerbose("No object found in target");
                return true;
            };

            String os;
            JSONArray versions;
            try {
                os = o.getString("os");
            } catch(JSONException e) {
                logVerbose("No OS found in target");
                return true;
            };

            // If the OS is not "android" the rule is rejected. Every other missing piece of the
            // target lets the rule through.
            if (os.equals("android")) {
                logVerbose("yes, Android is allowed");
                try {
                    versions = o.getJSONArray("version");
                    logVerbose("checking version");
                    return isVersionAllowed(versions, versionName);
                } catch(JSONException e) {
                    logVerbose("no version required");
                    return true;
                }
            } else {
                logVerbose("Android is not in target");
                return false;
            }
        }

        logVerbose("no OS specified");
        return true;
    }

    /**
     * Check whether the current version of the Android device is allowed to show the deployment
     *
     * @param allowedVersions A JSONArray with versions to check
     * @param versionName Current version name, e.g. 1.0.0 or 1.5
     * @return true if version can be found, false if version is not allowed.
     */
    private boolean isVersionAllowed(JSONArray allowedVersions, String versionName) {
        logVerbose("versions allowed: " + allowedVersions.toString());
        logVerbose("current version: " + versionName);

        for (int i = 0; i < allowedVersions.length(); i++) {
            try {
                String v = allowedVersions.getString(i).trim();
                // An empty string counts as "all versions" only in the first position.
                if(i == 0 && v.equals("")) {
                    // we're fine, all versions allowed
                    logVerbose("yes, all versions allowed");
                    return true;
                }

                // The comparison is an exact, case-insensitive match against
                // Build.VERSION.RELEASE, so "10" does not match "10.0". An empty version array
                // matches nothing.
                if (v.equalsIgnoreCase(versionName)) {
                    // we're fine, this version is allowed
                    logVerbose("yes, version allowed");
                    return true;
                }
            } catch(JSONException e) {
                logStatus("error finding version", true);
            }
        }
        // ok, none of the versions was right. Not allowed.
        logVerbose("no, version not allowed");
        return false;
    }

    /**
     * get system info
     * @return JSONObject with system info
     */
    private JSONObject getSystemInfo() {
        String versionName = "";
        String systemVersion = "";

        try {
            systemVersion = Build.VERSION.RELEASE;
            versionName = "android";
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("name", versionName);
        } catch(JSONException e) {
            logStatus("error getting version name", true);
        }

        try {
            json.put("version", systemVersion);
        } catch(JSONException e) {
            logStatus("error getting version code", true);
        }

        return json;
    }

    /**
     * Evaluate the date: is this date/time ok, based on the rules within the deployment?
     * @return true if yes, false if no
     */
    @SuppressLint("SimpleDateFormat")
    private boolean checkDate() {
        String trigger = "";
        try { trigger = activeRule.getString("trigger");
        } catch(JSONException ignored) {}

        if (!trigger.equals("proactive")){
            logDebug("check date", "yes, trigger is not proactive");
            return true;
        }

        String op;
        String date_;
        String date2_ = null;
        JSONObject date;

        // A rule without a complete date block passes, as do unknown operators below.
        try {
            date = activeRule.getJSONObject("date");
            op = date.getString("operator");
            date_ = date.getString("date");
        } catch (JSONException e) {
            // Ignore this date setting since there's a problem in the mandatory field(date and operator )
            return true;
        }

        if (op.equals("between")) {
            try { date2_ = date.getString("date2");
            } catch(JSONException e) {
                logError("check date", "Ignoring problem in mandatory field date2: " + e.getMessage(), true);
                // Problem detected in date2, which is mandatory, ignore this date setting
                return true;
            }
        }

        // Both sides are moved to 12:00 so that diff is a whole number of days. diff > 0 means
        // today is after the configured day.
        long date_now = middayOf(Calendar.getInstance()).getTimeInMillis();
        // Dates use the "dd/MM/yyyy" format. A value that fails to parse becomes today, which
        // gives diff 0: "later" and "earlier" then fail, and "exactly" passes.
        long diff = date_now - middayOf(parseDate(date_)).getTimeInMillis();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
        String now_formatted = df.format(new Date(date_now));
        String date_formatted = df.format(middayOf(parseDate(date_)).getTime());
        String date2_formatted = "";
        long diffBetween = 0;

        if (date2_ != null) {
            long date2_val = middayOf(parseDate(date2_)).getTimeInMillis();
            date2_formatted = df.format(middayOf(parseDate(date2_)).getTime());
            diffBetween = date2_val - date_now;
        }

        if (op.equals("later")) {
            if (diff > 0) {
                logDebug("check date", "yes, " + now_formatted + " is later than " +  date_formatted);
                return true;
            }
            logDebug("check date", "no, " + now_formatted + " is not later than " +  date_formatted);
        } else if (op.equals("earlier")) {
            if (diff < 0) {
                logDebug("check date", "yes, " + now_formatted + " is earlier than " +  date_formatted);
                return true;
            }
            logDebug("check date", "no, " + now_formatted + " is not earlier than " +  date_formatted);
        } else if (op.equals("exactly")) {
            // Both strings are the noon of their day, so this is a same-day comparison.
            if (now_formatted.equals(date_formatted)) {
                logDebug("check date", "yes, " + now_formatted + " is exactly " +  date_formatted);
                return true;
            }
            logDebug("check date", "no, " + now_formatted + " is not exactly " +  date_formatted);
        } else if (op.equals("between")) {
            // "between" excludes both ends. Today must be strictly after "date" and strictly
            // before "date2".
            if ((diff > 0) && (diffBetween > 0)) {
                logDebug("check date", "yes, " + now_formatted + " is between " +  date_formatted + " and " + date2_formatted);
                return true;
            }
            logDebug("check date", "no, " + now_formatted + " is not between " +  date_formatted + " and " + date2_formatted);
        } else {
            // unknown operator, ignore this date setting
            return true;
        }

        return false;
    }

    /**
     * Check if now is allowed
     *
     * @return true if yes, false if no
     */
    @SuppressLint("SimpleDateFormat")
    private boolean checkTime() {
        String trigger = "";
        try { trigger = activeRule.getString("trigger");
        } catch(JSONException ignored) {}
        if (!trigger.equals("proactive")){
            logDebug("check time", "yes, trigger is not proactive");
            return true;
        } else {
            // trigger is proactive (on site), continue with validation
            JSONObject clock;
            String op = null;
            String time = null;
            String time2 = null;

            try {
                clock = activeRule.getJSONObject("clock");
                op = clock.getString("operator");
                time = clock.getString("time");
            } catch (JSONException e) {
                // Ignore this time setting since there's a problem in the mandatory fields
                return true;
            }

            // "between" needs "time2". Without it the whole time rule is ignored and the check
            // passes.
            if (op.equals("between")) {
                try { time2 = clock.getString("time2");
                } catch(JSONException e) {
                    logError("check time", "Ignoring problem in mandatory field time2:" + e.getMessage(), true);
                    // Problem detected in time2, which is mandatory, ignore this time setting
                    return true;
                }
            }

            // Seconds and milliseconds are cleared so that "exactly" can match. The parsed HH:mm
            // time has none, so diff is 0 for the whole matching minute.
            Calendar date_now = Calendar.getInstance();
            date_now.set(Calendar.SECOND, 0);
            date_now.set(Calendar.MILLISECOND, 0);

            // parseTime gives the HH:mm on the parser's default day. copyDatePart then moves it to
            // today so the two instants can be subtracted.
            Calendar date_time = copyDatePart(parseTime(time, date_now), date_now);

            long diff = date_now.getTimeInMillis() - date_time.getTimeInMillis();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
            String date_formatted = df.format(date_time.getTime());
            String now_formatted  = df.format(date_now.getTime());

            String time_2_formatted = "";
            long diffBetween = 0;
            if (time2 != null) {
                Calendar date_time2 = copyDatePart(parseTime(time2, date_now), date_now);
                diffBetween = date_time2.getTimeInMillis() - date_now.getTimeInMillis();
                time_2_formatted = df.format(date_time2.getTime());
            }

            logDebug("diff", Long.toString(diff));
            logDebug("diff 2", Long.toString(diffBetween));

            if (op.equals("later")) {
                if (diff > 0) {
                    logDebug("check time", "yes, " + now_formatted + " is later than " +  date_formatted);
                    return true;
                }
                logDebug("check time", "no, " + now_formatted + " is not later than " +  date_formatted);
                return false;
            } else if (op.equals("earlier")) {
                if (diff < 0) {
                    logDebug("check time", "yes, " + now_formatted + " is earlier than " +  date_formatted);
                    return true;
                }
                logDebug("check time", "no, " + now_formatted + " is not earlier than " +  date_formatted);
            } else if (op.equals("exactly")) {
                if (diff == 0) {
                    logDebug("check time", "yes, " + now_formatted + " is exactly " +  date_formatted);
                    return true;
                }
                logDebug("check time", "no, " + now_formatted + " is not exactly " +  date_formatted);
            } else if (op.equals("between")) {
                // As with dates, "between" excludes both ends: now must be strictly after "time"
                // and strictly before "time2".
                if ((diff > 0) && (diffBetween > 0)) {
                    logDebug("check time", "yes, " + now_formatted + " is between " +  date_formatted + " and " + time_2_formatted);
                    return true;
                }
                logDebug("check time", "no, " + now_formatted + " is not between " +  date_formatted + " and " + time_2_formatted);
            } else {
                // unknown operator, ignore this time setting
                return true;
            }
        }

        return false;
    }

    @SuppressLint("SimpleDateFormat")
    private Calendar parseTime(String time, Calendar c){
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        Date d = c.getTime();

        // try getting time
        try {
            // If the time fails to parse, d stays at "now". diff is then 0, so only "exactly"
            // passes.
            d = df.parse(time);
        } catch(Exception e) {
            e.printStackTrace();
        }

        Calendar c2 = (Calendar) c.clone();
        c2.setTime(d);

        return c2;
    }

    @SuppressLint("SimpleDateFormat")
    private Calendar parseDate(String date){
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = new Date();
        // try getting date
        try {
            Date nd = df.parse(date);
            if (nd != null) {
                d = nd;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    private Calendar middayOf(Calendar cal) {
        // These helpers clone the calendar, so callers keep their original unchanged.
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
    private Calendar startOfDay(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Should we take a screenshot in this case?
     *
     * @return true if yes, false if no
     */
    private Boolean needsScreenshot() {
        // screenshots are forced, so return true
        if (forceScreenshot) {
            return true;
        }

        // otherwise, look for a screenshot field (type 17) in the active rule
        JSONObject rule = activeRule;
        try {
            JSONArray array = rule.getJSONArray("fields");

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                int type = object.getInt("type");
                logDebug("field type", Integer.toString(type));

                // Any field of type 17 requires a screenshot. A rule without "fields" does not.
                if(type == 17){
                    return true;
                }
            }
        } catch(JSONException e) {
            logError("error", "deployment JSON in screenshot", true);
            return false;
        }

        return false;
    }

    /**
     * Store the triggered boolean locally, based on rules (proactive only)
     *
     */
    private void setTriggered2(final boolean inValue) {
        String trigger;
        try {
            trigger = activeRule.getString("trigger");
            if (trigger.equals("proactive")) {
                String m_rule_id = getRuleId();
                // A rule without "rule_id" uses the key "triggered_", which all such rules share.
                String prefKey = "triggered_" + m_rule_id;

                // set cookie
                setCacheBoolean(prefKey, inValue);
                // store the current date in cache
                if (inValue) {
                    // true stores the flag and today's date. false stores the flag and deletes the
                    // date file. Only proactive rules are recorded.
                    setCacheDate(prefKey);
                } else {
                    // delete the date storage
                    deleteCache(prefKey + "_date");
                }
            }
        } catch (JSONException e) {
            logDebug("error parsing JSON","trigger in setTriggered(): > " + e.toString() + ",  mrule: " + activeRule.toString() );
        }
    }

    /**
     * Response handler (JSON)
     */
    private void handleResponse(final String jsonString) {
        logDebug("jsonString", jsonString);
        boolean serverSideRulesTemp;

        try {
            JSONObject jsObject = new JSONObject(jsonString);
            // If the response has no "code", it defaults to 201 and is treated as not OK, so
            // nothing is evaluated.
            int code = 201;
            try {
                code = jsObject.getInt("code");
            } catch (JSONException ignored) {}

            try { serverSideRulesTemp = jsObject.getBoolean("server_side");
            } catch(JSONException e) {
                serverSideRulesTemp = false;
            }

            try {
                // continue if the code is 200
                if (code == 200) {
                    logDebug("deployment code","OK!");

                    // is there a change in server-side mode, based on notification before only?
                    if (!serverSideRules && serverSideRulesTemp) {
                        // Switching to server-side mode sets deploymentState 2. evaluateRules then
                        // sends a second request with the triggered state, and that response goes
                        // through this handler again.
                        logDebug("server side","YES");
                        serverSideRules = serverSideRulesTemp;
                        deploymentState = 2;
                        evaluateRules();
                    }
                    // rules are computed client-side now, get rules
                    else {
                        logDebug("server side","NO");
                        deployment = jsObject.getJSONArray("deployment");
                        ArrayList<String> allTriggers = new ArrayList<>();
                        ruleEvents = new ArrayList<>();

                        boolean ruleActive = false;

                        // inspect the full deployment
                        for (int i = 0; i < deployment.length(); i++) {
                            // Every event of every rule goes into allTriggers. Only the first rule
                            // whose events contain eventName becomes active. If none matches,
                            // activeRule keeps its previous value and ruleEvents stays empty, so
                            // evaluateRules cannot execute.
                            JSONObject jo_inside = deployment.getJSONObject(i);

                            JSONArray events = jo_inside.getJSONArray("events");
                            ArrayList<String> rulesTriggers = new ArrayList<>();

                            for (int j = 0; j < events.length(); j++) {
                                String trigger = events.getString(j);
                                allTriggers.add(trigger);
                                rulesTriggers.add(trigger);
                            }

                            // compare all triggers for each rule
                            if (!ruleActive) {
                                if (rulesTriggers.contains(eventName)) {
                                    ruleActive = true;
                                    activeRule = jo_inside;
                                    ruleEvents = rulesTriggers;
                                    // get or define the stream data
                                    try{
                                        streamData = jo_inside.getJSONObject("stream");
                                    } catch (JSONException e) {
                                        logError("error parsing API stream", e.toString(), true);
                                    }
                                }
                            }
                        }

                        try {
                            logDebug("active rule", activeRule.toString());
                            logDebug("rule triggers", ruleEvents.toString());
                        } catch(NullPointerException e) {
                            logDebug("error", "getting rules or triggers");
                        }

                        // should a modal be shown (take screenshot is needed etc.)?
                        if (serverSideRules) {
                            // getBoolean throws if "execute" is missing. The outer catch then only
                            // logs, and no callback is made.
                            Boolean execute = Boolean.valueOf(jsObject.getBoolean("execute"));
                            if (execute) {
                                if (notifyEnabled) {
                                    showForm();
                                } else {
                                    if (canShow) {
                                        notifyCallback(true);
                                    }
                                }
                            } else {
                                if (canShow && !notifyEnabled) {
                                    notifyCallback(false);
                                }
                            }
                        } else {
                            triggers = allTriggers;
                            evaluateRules();
                        }
                    }
                } else {
                    logDebug("deployment code","no 200...");
                }
            } catch (JSONException e) {
                logError("error parsing JSON", "error", true);
            }
        } catch (JSONException e) {
            logError("error parsing JSON", "error", true);
        }
    }

    /**
     * Evaluate rules and decide if form needs to open
     */
    private void evaluateRules() {
        // The order of the local checks matters: isCacheValid runs before checkPercentage because
        // checkPercentage can write the triggered flag and date for a proactive rule, and the
        // cache check must see the state from before this evaluation. With canShow false, all of
        // these checks are skipped and the event match alone decides.
        boolean canExecute =
                // either it's a server-side rule;
                (serverSideRules && (eventName != null))
                        // or it's a local, cache-based rule
                        || (!serverSideRules && ruleEvents != null && ruleEvents.contains(eventName)
                        && (!canShow || (canShow && isCacheValid() && checkPercentage() && checkDate() && checkTime() && checkTarget())));

        // In server-side mode nothing is decided locally. The cached triggered flag is added to
        // the request, and the server's "execute" answer decides in handleResponse.
        if (serverSideRules && eventName != null) { // server-side rules, inform the server about our current state
            saveTriggeredState();
            fetchDeployment();
        } else {
            if (canExecute) {
                if (notifyEnabled) {
                    // callback, launch modal
                    showForm();
                } else { // let user know what will do
                    if (canShow) {
                        notifyCallback(true);
                    }
                }
            } else {
                if (canShow && !notifyEnabled) {
                    notifyCallback(false);
                }
            }
        }
    }

    /**
     * This mini-class is used to execute the server call in the background AsyncTask
     *
     * The onPostExecute triggers the showing of the WebView if needed based on triggers
     */
    private class FetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String key = args[0];
            String triggeredCacheString;
            synchronized (triggeredCache) {
                try {
                    // doInBackground runs off the main thread and reads the fields as they are at that
                    // moment. onPostExecute runs handleResponse back on the main thread.
                    triggeredCache.put("userAgent", userAgent);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                try {
                    triggeredCache.put("screenSize", screenSize);
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                triggeredCacheString = triggeredCache.toString();
            }
            DeploymentFetcher df = new DeploymentFetcher();
            return df.fetch(key, serverSideRules, eventName, triggeredCacheString, serverUrl, testMode);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }
    }

    /**
     * If screenshotEnabled is false, the native form is opened and no screenshot is taken.
     */
    private void showForm() {
        // Determine which type of form to open
        if (screenshotEnabled) {

            try {
                // Open Web WebForm
                openWebForm(true);
            } catch(Exception e) {
                this.logError("error loading webform with screenshot", e.toString(), true);
                // This is the retry without the screenshot flag, used when the screenshot path
                // throws.
                openWebForm(false);
            }
        } else {
            // Open Native Form
            openNativeForm();
        }
    }

    private void openNativeForm() {
        intent = new Intent(context, OblanorForm.class);
        context.startActivity(intent);
    }

    private void openWebForm(boolean useScreenshot) {
        String domain = "";
        String formKey = "";
        String mUrl;

        try { formKey = activeRule.getString("formKey");
        } catch(JSONException ignored) {}
        try { domain = activeRule.getString("domain");
        } catch(JSONException ignored) {}

        // we need a screenshot to be put in cache
        if (needsScreenshot()) {
            logDebug("Screenshot", "active");
            try {
                String screenShot = captureScreenshot();
                // The image travels through the shared ScreenshotStore. The intent below carries
                // only a flag saying whether to use it.
                ss.setData(screenShot);
            } catch(Exception e){
                // if it fails, don't send along the screenshot
                logError("screenshot error", e.toString(), true);
                // The store is cleared so that an image from an earlier form is not sent with this
                // one.
                ss.clear();
            }

        } else {
            logDebug("Screenshot", "not active");
            ss.clear();
        }

        // The callbacks are handed over through static setters before the activity starts, because
        // an Intent carries only the extras set below.
        OblanorWeb.setSuccessCallback(successCallback);
        OblanorWeb.setErrorCallback(errorCallback);

        // A missing domain or formKey leaves an empty part in this URL.
        mUrl = "https://" + domain + "/survey/public/webview?key=" + formKey;

        intent = new Intent(context, OblanorWeb.class);

        intent.putExtra("url", mUrl);
        intent.putExtra("screenSize", screenSize);
        if (useScreenshot) {
            logVerbose("screenshot size in bytes: "  + ss.getSize());
            intent.putExtra("useScreenshotData", true);
        } else {
            intent.putExtra("useScreenshotData", false);
        }
        intent.putExtra("stream", streamData.toString());
        intent.putExtra("metaData", metaData.toString());

        context.startActivity(intent);
    }

    /**
     * Capture a screenshot, scaled to 120 dpi
     */
    private String captureScreenshot(){
        String data;

        View v = ((Activity) context).getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        // The bitmap is copied before the drawing cache is disabled, because disabling it discards
        // the cached bitmap.
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        // Example: at 480 dpi the scale is 120 / 480 = 0.25, so a 1080 x 1920 capture becomes 270
        // x 480.
        float scaleFactor = getDensityScale();
        int newWidth  = (int)(bm.getWidth() * scaleFactor);
        int newHeight = (int)(bm.getHeight() * scaleFactor);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded text.
        data = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return data;
    }

    private float getDensityScale() {
        // scale to a density of 120dpi
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;

        float scaleFactor;
        // A density of 0 would mean dividing by zero, so the image is then kept at full size.
        if(dpi > 0){
            scaleFactor = 120f / (float) dpi;
        } else {
            scaleFactor = 1f;
        }

        return scaleFactor;
    }

    /**
     * Store the triggered state locally, based on rules
     */
    private void saveTriggeredState() {
        String m_rule_id = getRuleId();
        String prefKey = "triggered_" + m_rule_id;
        Boolean triggered;

        // read the triggered state from cache
        triggered = readCacheBoolean(prefKey);

        // put in JSON for server-side rules
        try {
            // A missing flag is sent as false. The whole triggeredCache is serialized into the
            // next request.
            synchronized (triggeredCache) {
                triggeredCache.put(prefKey, triggered);
            }
        } catch(JSONException e) {
            logDebug("error adding to JSON", "triggered cache");
        }
    }

    /**
     * Returns a boolean from local cache by key
     * @param key cache key to search for
     * @return boolean from cache value
     */
    private Boolean readCacheBoolean(String key){
        String stringValue = readCache(key);
        // Anything other than "true" (in any case), including the "" from a missing file, reads as
        // false.
        return Boolean.valueOf(stringValue);
    }

    /**
     * Stores a boolean into local cache
     * @param key cache key
     * @param value value of cached boolean
     */
    private void setCacheBoolean(String key, Boolean value) {
        writeCache(key, String.valueOf(value));
    }

    /**
     * Store the current date in cache
     * @param key cache key
     */
    @SuppressLint("SimpleDateFormat")
    private void setCacheDate(String key) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String stringDate = dateFormat.format(date);
        logDebug("date cookie set", key + "_date: " + stringDate);

        writeCache(key + "_date", stringDate);
    }

    /**
     * Returns a string from local cache by key
     * @param key cache key to search for
     * @return string from cache value
     */
    private String readCache(String key){
        String ret = "";

        try {
            FileInputStream inputStream = context.openFileInput(key);
            // Each key is a separate file in the app's private files directory.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString;
            StringBuilder stringBuilder = new StringBuilder();

            // Lines are joined without separators, so a multi-line value comes back as one line.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
            }

            inputStreamReader.close();
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            logError("cache read error", "file not found", true);
            return "";
        } catch (IOException e) {
            logError("cache read error", "IO error", true);
            return "";
        } catch (final NullPointerException npe){
            logError("cache read error", "null pointer exception", true);
            return "";
        }

        return ret;
    }

    /**
     * Retrieve a date from local cache with the specified key
     * @param key cache key to search
     * @return retrieved Calendar object
     */
    @SuppressLint("SimpleDateFormat")
    private Calendar readCacheDate(String key){
        String stringValue = readCache(key + "_date");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date = new Date();

        // try getting Date
        try {
            // An unreadable or missing date falls back to now, which makes the day count 0.
            date = dateFormat.parse(stringValue);
        } catch(Exception e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Store a string into local cache with the specified key
     * @param key cache key to write
     * @param content content to write
     */
    private void writeCache(String key, String content){
        logDebug("save cache", "key: " + key + ", value: " + content);

        try {
            // MODE_PRIVATE replaces the previous content. Since the key becomes a file name, it
            // must not contain a path separator.
            FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
            logDebug("cache saved", "key: " + key + ", value: " + content);
        } catch (FileNotFoundException e) {
            logError("cache saveerror", "file not found", true);
        } catch (IOException e) {
            logError("cache save error", "IO error", true);

        } catch (final NullPointerException npe){
            logError("cache save error", "null pointer exception", true);
        }
    }

    private Callback getCallback() {
        // There is no result if no callback was registered or the soft reference has been cleared.
        return (callbackRef != null) ? callbackRef.get() : null;
    }

    /**
     * Delete a string from local cache with the specified key
     * @param key cache key to search
     * @return true if successfully deleted
     */
    private boolean deleteCache(String key) {
        File dir = context.getFilesDir();
        File file = new File(dir, key);
        // The result is false when the file does not exist, and callers ignore it.
        return file.delete();
    }

    private void notifyCallback(boolean didShow) {
        Callback callback = getCallback();
        if (callback != null) {
            String event = eventName;

            String formKey = null;
            JSONObject oblanorJsonPayload = null;
            try {
                formKey = activeRule.getString("formKey");
            } catch(JSONException ignored) {}

            // The payload is built only when the active rule has a formKey. Otherwise both formKey
            // and payload are passed as null.
            if (formKey != null) {
                oblanorJsonPayload = new JSONObject();
                try {
                    oblanorJsonPayload.put("success",true);
                    oblanorJsonPayload.put("formKey", formKey);
                } catch (JSONException e) {
                    logError("onOblanorEvaluate", "error trying to callback " + e.getMessage(), true);
                }
            }
            callback.onResult(didShow, event, formKey, oblanorJsonPayload);
        }
    }
}
