// Stand-in for the feedback SDK's deployment fetcher (not in the tree, not served): posts the deployment
// key, the event and the triggered state to the feedback server and hands back its JSON answer, or a JSON
// error with the HTTP code when the request fails.
package com.oblanor.mopinionsdkweb;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DeploymentFetcher {
    public String fetch(String key, boolean serverSideRules, String eventName, String triggeredCache,
                        String serverUrl, boolean testMode) {
        try {
            JSONObject body = new JSONObject();
            body.put("key", key);
            body.put("server_side", serverSideRules);
            body.put("event", eventName);
            body.put("triggered", new JSONObject(triggeredCache));
            body.put("test", testMode);
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/deployment").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                return error(code, "HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            return error(0, e.toString());
        }
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("error", message).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
