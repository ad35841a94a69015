/*
 * Immutable HTTP request description holding a URL, Method, MediaType, header list, optional body
 * and a persistent flag, assembled through RequestBuilder. The builder starts as a GET with
 * APPLICATION_FORM media type. It checks the method and body pairing in setMethodAndBody and
 * requires a URL and media type in build. newBuilder copies an existing request so it can be
 * changed, and RequestBody wraps a byte-array range that it writes to any OutputStream.
 */
package games.my.mrgs.internal.api;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Request {
    final URL url;
    final Method method;
    final MediaType mediaType;
    final List<Pair<String, String>> headers;
    final RequestBody body;
    final boolean persistent;

    Request(RequestBuilder builder) {
        url = builder.url;
        method = builder.method;
        mediaType = builder.mediaType;
        // The header list is taken from the builder without copying, so headers added to that same
        // builder after build also appear in this request.
        headers = builder.headers;
        body = builder.body;
        persistent = builder.persistent;
    }

    @Nullable
    public RequestBody body() {
        return body;
    }

    public List<Pair<String, String>> headers() {
        return headers;
    }

    public MediaType mediaType() {
        return mediaType;
    }

    public Method method() {
        return method;
    }

    /**
     * The copy gets its own header list, so adding headers to it leaves this request unchanged;
     * the body object is shared.
     */
    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public URL url() {
        return url;
    }

    public static class RequestBuilder {
        private Method method;
        private MediaType mediaType;
        private List<Pair<String, String>> headers;
        private boolean persistent;

        @Nullable
        private URL url;
        private RequestBody body;

        public RequestBuilder() {
            method = Method.GET;
            mediaType = MediaType.APPLICATION_FORM;
            headers = new ArrayList<>();
            persistent = false;
        }

        /**
         * Headers are kept as an ordered list of pairs, so a repeated name becomes separate
         * entries.
         */
        public RequestBuilder addHeader(String name, String value) {
            headers.add(new Pair<>(name, value));
            return this;
        }

        public @NonNull Request build() {
            // method always holds a value, because the constructor sets GET and setMethodAndBody
            // rejects null. url starts null and mediaType can be set to null, so both are checked
            // here.
            if (url == null)
                throw new IllegalStateException("url == null");

            if (mediaType == null)
                throw new IllegalStateException("MediaType == null");

            return new Request(this);
        }

        public RequestBuilder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestBuilder setMethodAndBody(Method method, @Nullable RequestBody body) {
            if (method == null)
                throw new NullPointerException("method == null");

            if (method.toString().length() == 0)
                throw new IllegalArgumentException("method.length() == 0");

            // Examples: GET with a body throws here, POST without one throws at the next check,
            // and DELETE accepts either.
            if (body != null && !HttpUtils.permitsRequestBody(method.toString()))
                throw new IllegalArgumentException("method " + method + " must not have a request body.");

            if (body == null && HttpUtils.isPost(method.toString()))
                throw new IllegalArgumentException("method " + method + " must have a request body.");

            this.method = method;
            this.body = body;
            return this;
        }

        public RequestBuilder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        /**
         * Fixes the method to POST, so body must be non-null. The request's own mediaType is left
         * as it was, while RestClient prefers the body's content type when one is set.
         */
        public RequestBuilder setPostBody(RequestBody body) {
            setMethodAndBody(Method.POST, body);
            return this;
        }

        public RequestBuilder setUrl(String url) {
            if (url == null)
                throw new NullPointerException("url == null");

            try {
                // A malformed string surfaces either as IllegalArgumentException from URI.create
                // or as MalformedURLException from toURL. The IOException case is rethrown as
                // IllegalArgumentException.
                setUrl(URI.create(url).toURL());
            } catch (IOException ex) {
                throw new IllegalArgumentException(ex.getMessage(), ex.getCause());
            }
            return this;
        }

        public RequestBuilder setUrl(URL url) {
            if (url == null)
                throw new NullPointerException("url == null");

            this.url = url;
            return this;
        }

        RequestBuilder(Request request) {
            url = request.url;
            method = request.method;
            mediaType = request.mediaType;
            // The header list is copied so the new builder can add headers without touching the
            // source request.
            headers = new ArrayList<>(request.headers);
            body = request.body;
            persistent = request.persistent;
        }
    }

    public static abstract class RequestBody {
        /**
         * Create from string using {@code utf-8} charset
         *
         * @param contentType type of body
         * @param content     as a string
         */
        public static RequestBody createFromString(@Nullable final MediaType contentType, final String content) {
            return createFromBytes(contentType, content.getBytes(Charset.forName("utf-8")));
        }

        public static RequestBody createFromBytes(@Nullable final MediaType contentType, final byte[] content) {
            // Covers the whole array; a null content throws NullPointerException at content.length
            // before the range check.
            return createFromRange(contentType, content, 0, content.length);
        }

        public static RequestBody createFromRange(@Nullable final MediaType contentType, final byte[] content,
                                                  final int offset, final int byteCount) {
            if (content == null)
                throw new NullPointerException("content == null");

            // Validates the range before it is captured. For example, a 10-byte array with offset
            // 8 and count 5 throws ArrayIndexOutOfBoundsException.
            HttpUtils.checkOffsetAndCount(content.length, offset, byteCount);

            // The anonymous body keeps a reference to the caller's array rather than a copy. Later
            // changes to that array change what writeTo sends, and writeTo can be called more than
            // once.
            return new RequestBody() {
                @Override
                public @Nullable MediaType contentType() {
                    return contentType;
                }

                @Override
                public long contentLength() {
                    // Reports byteCount, the size of the range, not the array length.
                    return byteCount;
                }

                @Override
                public void writeTo(OutputStream out) throws IOException {
                    out.write(content, offset, byteCount);
                }
            };
        }

        public abstract long contentLength() throws IOException;
        public abstract @Nullable MediaType contentType();
        public abstract void writeTo(OutputStream out) throws IOException;
    }
}
