/*
 * Static helpers for the HTTP layer: argument checks for byte ranges and timeouts, header and body
 * tests used by logging, and method rules used by the request builder. It also converts a Request
 * to and from a JSONObject so it can be stored and rebuilt. requestToJson writes url, persistent,
 * media_type and method (both as enum ordinals) and the body as Base64, and requestFromJson reads
 * the same keys back.
 */
package games.my.mrgs.internal.api;

import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.CollectionUtils;
import games.my.mrgs.utils.optional.MRGSOptional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    static {
        // Runs once when the class loads and discards its result, building a body over the empty
        // array with no content type.
        Request.RequestBody.createFromBytes(null, HttpUtils.EMPTY_BYTES);
    }

    /**
     * CollectionUtils.find looks up a header whose name equals Content-Encoding, ignoring case.
     * The result is true only for a value other than identity or gzip. For example, br gives true,
     * while gzip or no such header gives false.
     */
    static boolean isContentEncoded(List<Pair<String, String>> headers) {
        MRGSOptional<Pair<String, String>> contentEncoding =
                CollectionUtils.find(headers, "Content-Encoding", (p, o) -> p.first.equalsIgnoreCase(o));
        return contentEncoding.isPresent() && !contentEncoding.get().second.equalsIgnoreCase("identity") && !contentEncoding.get().second.equalsIgnoreCase("gzip");
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // (offset | count) < 0 is true when either value is negative, because OR keeps a set sign
        // bit. Comparing arrayLength - offset with count avoids the overflow that offset + count
        // could hit. Example: length 10, offset 4, count 7 throws because 10 - 4 = 6 < 7, while
        // count 6 passes.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static int checkDuration(@NonNull String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        long millis = unit.toMillis(duration);
        // A value above Integer.MAX_VALUE milliseconds would not fit the int that is returned.
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        // A positive duration that truncates to 0 ms, such as 500 microseconds, is rejected rather
        // than turned into zero. A duration of exactly 0 is allowed.
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }

    @NonNull
    public static Request requestFromJson(@NonNull JSONObject rawRequest) throws MalformedURLException {
        // A missing url key gives an empty string, and new URL then throws MalformedURLException.
        URL url = new URL(rawRequest.optString("url"));     //url
        // Constants are looked up by ordinal, so they must match the order requestToJson wrote. A
        // missing key gives -1, and any out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        Method method = Method.values()[rawRequest.optInt("method", -1)]; //method
        MediaType mediaType = MediaType.values()[rawRequest.optInt("media_type", -1)]; //media type
        boolean persistent = rawRequest.optBoolean("persistent", false);

        // The "-1" default marks an absent body; requestToJson leaves the key out when the request
        // has no body.
        String stringBody = rawRequest.optString("body", "-1"); //body
        Request.RequestBody requestBody = null;
        if (!stringBody.equals("-1")) {
            byte[] rawBody = Base64.decode(stringBody, Base64.DEFAULT);
            requestBody = Request.RequestBody.createFromBytes(mediaType, rawBody);
        }

        // setMethodAndBody re-applies the body rules, so a stored POST without a body, or a GET
        // with one, throws IllegalArgumentException here.
        return new Request.RequestBuilder()
                .setUrl(url)
                .setMediaType(mediaType)
                .setMethodAndBody(method, requestBody)
                .setPersistent(persistent)
                .build();
    }

    /**
     * A string longer than 16 characters is cut to its first 15 before scanning. Any ISO control
     * character other than whitespace makes it non-printable: NUL fails, while tab and newline
     * pass. Any exception, such as one from a null text, also yields false.
     */
    static boolean isPrintable(String text) {
        try {
            if (text.length() > 16) {
                text = text.substring(0, 15);
            }

            for (int index = 0; index < text.length(); index++) {
                int codepoint = Character.codePointAt(text, index);
                if (Character.isISOControl(codepoint) && !Character.isWhitespace(codepoint)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public static boolean permitsRequestBody(String method) {
        // Names are compared case-sensitively: GET and HEAD refuse a body, and any other name,
        // such as POST or DELETE, allows one.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static boolean isPost(@NonNull String method) {
        return method.equals("POST");
    }

    @NonNull
    public static JSONObject requestToJson(@NonNull Request request) throws JSONException, IOException {
        JSONObject jRequest = new JSONObject();
        jRequest.put("url", request.url().toString()); //url

        // The body's type wins, as in RestClient: setPostBody leaves the request's own type at
        // the default, and requestFromJson gives the stored type to the body.
        MediaType mediaType = request.body() != null && request.body().contentType() != null
                ? request.body().contentType() : request.mediaType();
        // Stored as an ordinal, so reordering the MediaType constants changes how saved requests
        // are read back.
        jRequest.put("media_type", mediaType.ordinal()); //media type

        jRequest.put("method", request.method().ordinal()); //method

        jRequest.put("persistent", request.isPersistent()); //persistent

        if (request.body() != null) { //body
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The whole body is copied into memory before it is encoded.
            request.body().writeTo(buffer);
            String rawBody = Base64.encodeToString(buffer.toByteArray(), Base64.DEFAULT);
            jRequest.put("body", rawBody);
        }
        return jRequest;
    }
}
