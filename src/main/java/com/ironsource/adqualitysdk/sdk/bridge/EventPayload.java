/*
 * Sends one JSON object by HTTP POST and wraps the answer in an Event. provide builds the body
 * from the object, post writes it as UTF-8 and reads the status and body, and read drains the
 * stream to text. An IOException is logged and becomes a null Event.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Posts a JSON object to a URL; the answer is null when there is none. */
final class EventPayload implements EventDispatcher.EventSupplier {
    private final JSONObject data;
    private final String url;

    EventPayload(JSONObject data, String url) {
        this.data = data;
        this.url = url;
    }

    @Override
    public Event provide() {
        try {
            // The same object serves as the body text and as the Event's params, so a callback
            // sees what was sent.
            return post(url, data.toString(), data);
        } catch (IOException e) {
            Logger.logException("EventPayload", url, e);
            return null;
        }
    }

    static Event post(String url, String body, JSONObject params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above carry their body on the error stream, and getInputStream
            // would throw for them.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Event(new Event.Response(code, connection.getResponseMessage(), read(in)), params);
        } finally {
            // Disconnect runs even when writing or reading throws, so the connection is released
            // on every path.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            // getErrorStream can return null when the server sent no body; that case becomes the
            // empty text.
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
