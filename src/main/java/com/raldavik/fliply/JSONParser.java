/*
 * Sends one HTTP request with a form-encoded body and parses the whole reply as a JSON object,
 * turning any network or parse failure into null. Two static helpers are shared with LoadPhoto:
 * serverUrl points a URL at the host named by the server.url system property, and read drains a
 * stream into a byte array. makeHttpRequest uses both, in that order.
 */
package com.raldavik.fliply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    // Sends the params form-encoded; returns the reply as a JSONObject, or null when the server can't be reached or the reply isn't JSON
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Each name and value is URL-encoded in UTF-8, so the pairs (A, "x y") and (B,
                // "1&2") give A=x+y&B=1%262.
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            connection.setRequestMethod(method);
            // Must be set before getOutputStream, which otherwise throws.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // An HTTP error status makes getInputStream throw IOException, and a JSON array or
            // plain text makes the constructor throw JSONException. Both cases end in null below.
            return new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // The setting server.url, when set, takes the place of the scheme and host that the url names
    public static String serverUrl(String url) {
        String server = System.getProperty("server.url");
        return server == null ? url : server + url.replaceFirst("^[a-z]+://[^/]*", "");
    }

    public static byte[] read(InputStream in) throws IOException {
        // Binding the argument as a resource closes the caller's stream once it is drained, and
        // also on error.
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read returns at least one byte, or -1 at end of stream, so
            // the loop ends only at the end.
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
