/*
 * Interceptor that executes a Request over HttpURLConnection and turns the reply into a Response
 * without calling any further step of the chain. intercept opens the connection with the chain's
 * timeouts and copies the request headers. dispatchRequest then picks a media type by method, and
 * performRequest writes any body, reads the status, headers and body, and disconnects. GET and
 * DELETE use TEXT_PLAIN, POST uses the body's content type or else the request's, and any other
 * method fails with IOException.
 */
package games.my.mrgs.internal.api;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class RestClient implements Interceptor {

    /**
     * Computed once when the class loads, so every multipart request in the process uses the same
     * boundary value.
     */
    private static final String multipartBoundary = "mrgsclient-" + System.currentTimeMillis();

    private void writeRequestBody(@NonNull HttpURLConnection connection, @NonNull Request request, @NonNull MediaType mediaType) {
        if (request.body() == null) {
            return;
        }

        // setDoOutput must be true before getOutputStream can be used. Content-Type is added only
        // when a body exists, so a bodiless GET sends none.
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", contentTypeHeader(mediaType));
        try {
            request.body().writeTo(connection.getOutputStream());
            IoUtils.closeQuietly(connection.getOutputStream());
        } catch (IOException ex) {
            // A write failure is logged but not thrown, so performRequest still goes on to read a
            // response code.
            MRGSLog.error("Error adding POST body", ex);
        }
    }

    private void addRequestHeaders(@NonNull HttpURLConnection connection, @NonNull Request request) {
        for (Pair<String, String> header : request.headers()) {
            connection.addRequestProperty(header.first, header.second);
        }
        // Appended after the request's own headers, asking the server to close the connection
        // after this exchange.
        connection.addRequestProperty("Connection", "close");
    }

    private static String readStream(InputStream stream) {
        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

        StringBuilder sb = new StringBuilder();
        try {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // readLine drops line terminators and lines are joined with nothing between them,
                // so a body of a, newline, b becomes ab. The result is then trimmed.
                sb.append(str);
            }
        } catch (IOException ex) {
            // A read error is logged, and whatever text was read so far is still returned.
            Log.e("MRGService", ex.getMessage(), ex);
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(stream);
        }
        return sb.toString().trim();
    }

    @NonNull
    private String contentTypeHeader(@NonNull MediaType mediaType) {
        if (mediaType == MediaType.MULTIPART_FORM) {
            // For multipart, the header value is the media type's text followed by
            // ;boundary=mrgsclient- and the class-load time in milliseconds.
            return mediaType.toString() + ";boundary=" + multipartBoundary;
        }
        return mediaType.toString();
    }

    @NonNull
    private HttpURLConnection openConnection(@NonNull Request request, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url().openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        // setRequestMethod receives Method.toString. A name HttpURLConnection does not support
        // throws ProtocolException, which is an IOException.
        connection.setRequestMethod(request.method().toString());
        return connection;
    }

    @NonNull
    private Response performRequest(@NonNull HttpURLConnection connection, @NonNull Request request, @NonNull MediaType mediaType) throws IOException {
        MRGSLog.vp("MRGSRestClient performRequest: " + connection.getURL());
        InputStream stream = null;
        Response response;
        try {
            // The body must be written before getResponseCode, which sends the request and waits
            // for the reply.
            writeRequestBody(connection, request, mediaType);

            int responseCode = connection.getResponseCode();
            // HttpURLConnection returns -1 when no status code can be read from the reply.
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            Response.ResponseBuilder responseBuilder = new Response.ResponseBuilder();
            responseBuilder.setRequest(request);
            responseBuilder.setCode(responseCode);
            responseBuilder.setMessage(connection.getResponseMessage());

            // Only the first value of each header is kept. The null key, which HttpURLConnection
            // uses for the status line, is skipped.
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    responseBuilder.addHeader(entry.getKey(), entry.getValue().get(0));
                }
            }

            // Only 200 reads getInputStream. For any other code, getErrorStream is used, and when
            // it returns null the body becomes an empty string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                stream = connection.getInputStream();
            } else {
                stream = connection.getErrorStream();
            }

            if (stream != null) {
                responseBuilder.setBody(readStream(stream));
            } else {
                responseBuilder.setBody("");
            }

            response = responseBuilder.build();

        } catch (Throwable ex) {
            MRGSLog.error(ex.getMessage(), ex);
            throw new IOException(ex.getMessage(), ex);

        } finally {
            // Runs on success and on failure, closing the stream and disconnecting. Errors during
            // this cleanup are only logged.
            try {
                IoUtils.closeQuietly(stream);
                connection.disconnect();
            } catch (Exception ex) {
                MRGSLog.error(ex.getMessage(), ex);
            }
        }

        return response;
    }

    @NonNull
    private MediaType resolveMediaType(@NonNull Request request) {
        Request.RequestBody body = request.body();
        MediaType mediaType;

        // A body without a content type, or no body at all, falls back to the request's mediaType.
        if (body == null || body.contentType() == null) {
            mediaType = request.mediaType();
        } else {
            mediaType = body.contentType();
        }

        return mediaType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Timeouts come from the chain in milliseconds and are applied before any headers are
        // added.
        HttpURLConnection connection = openConnection(request, chain.connectTimeoutMillis(), chain.readTimeoutMillis());
        addRequestHeaders(connection, request);
        return dispatchRequest(connection, request);
    }

    @NonNull
    public Response dispatchRequest(@NonNull HttpURLConnection connection, @NonNull Request request) throws IOException {
        Response response;
        // Only GET, DELETE and POST are handled, and any other Method constant throws IOException
        // before a request is sent.
        switch (request.method()) {
            case GET:
            case DELETE:
                response = performRequest(connection, request, MediaType.TEXT_PLAIN);
                break;

            case POST:
                response = performRequest(connection, request, resolveMediaType(request));
                break;

            default:
                throw new IOException("Unknown request method: " + request.method());
        }
        return response;
    }
}
