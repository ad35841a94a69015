/*
 * Interceptor that logs each request and its response at debug level through MRGSLog and passes
 * the request down the chain unchanged. intercept logs the request line, headers and body first.
 * proceedAndLog then times chain.proceed and logs the status, headers and body. A body is printed
 * only when it is not content-encoded and its leading characters pass HttpUtils.isPrintable.
 */
package games.my.mrgs.internal.api;

import android.util.Pair;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public final class LoggingInterceptor implements Interceptor {
    /**
     * A TreeSet ordered by CASE_INSENSITIVE_ORDER makes contains match names such as cookie or
     * COOKIE as well as Cookie.
     */
    private final Set<String> redactedHeaders;

    public LoggingInterceptor() {
        redactedHeaders = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        redactedHeaders.add("Authorization");
        redactedHeaders.add("Cookie");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        return proceedAndLog(request, chain);
    }

    private void logHeader(@NonNull String name, @NonNull String value) {
        String v = redactedHeaders.contains(name) ? "██" : value;
        MRGSLog.d(name + ": " + v);
    }

    private void logRequest(Request request) throws IOException {
        Request.RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        MRGSLog.d("--> " + request.method() + ' ' + request.url());
        if (hasRequestBody) {
            // Content-Type and Content-Length are taken from the body object itself. The header
            // loop below skips headers with those names so they are not logged twice.
            if (requestBody.contentType() != null) {
                MRGSLog.d("Content-Type: " + requestBody.contentType());
            }
            // -1 is treated as an unknown length. Bodies made by createFromRange report their
            // byteCount instead.
            if (requestBody.contentLength() != -1) {
                MRGSLog.d("Content-Length: " + requestBody.contentLength());
            }
        }

        for (Pair<String, String> header : request.headers()) {
            String name = header.first;
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logHeader(name, header.second);
            }
        }

        if (!hasRequestBody) {
            MRGSLog.d("--> END " + request.method());
        } else if (HttpUtils.isContentEncoded(request.headers())) {
            MRGSLog.d("--> END " + request.method() + " (encoded body omitted)");
        } else {
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                // The body is written once more into a local buffer just for logging. Bodies from
                // createFromRange copy the same array range on each writeTo, so the later real
                // write is unaffected.
                requestBody.writeTo(buffer);
                // The bytes are decoded as UTF-8 whatever content type the body declares.
                String buffString = buffer.toString("UTF-8");
                MRGSLog.d("");

                if (HttpUtils.isPrintable(buffString)) {
                    MRGSLog.d(buffString);
                    MRGSLog.d("--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    MRGSLog.d("--> END " + request.method()
                            + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                }
            } finally {
                buffer.close();
            }
        }
    }

    private Response proceedAndLog(Request request, Chain chain) throws IOException {
        // The measured time covers only chain.proceed, meaning the rest of the chain, not the
        // request logging above.
        final long startNs = System.nanoTime();
        Response originResponse;
        try {
            originResponse = chain.proceed(request);
        } catch (Exception ex) {
            MRGSLog.d("<-- HTTP FAILED: " + ex);
            throw ex;
        }

        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        final String bodyString = originResponse.body();
        // Length is counted in chars of the decoded string, not bytes, and -1 stands for a null
        // body.
        final long bodyLength = (bodyString != null) ? bodyString.length() : -1;

        MRGSLog.d("<-- " + originResponse.code()
                + (originResponse.message().isEmpty() ? "" : ' ' + originResponse.message())
                + ' ' + originResponse.request().url() + " (" + tookMs + "ms"
                + ')');
        for (Pair<String, String> pair : originResponse.headers()) {
            logHeader(pair.first, pair.second);
        }

        if (bodyLength == -1) {
            MRGSLog.d("<-- END HTTP");

        } else if (HttpUtils.isContentEncoded(originResponse.headers())) {
            MRGSLog.d("<-- END HTTP (encoded body omitted)");
        } else {

            // For a non-printable body, only its size is logged, and the method returns early.
            if (!HttpUtils.isPrintable(bodyString)) {
                MRGSLog.d("");
                MRGSLog.d("<-- END HTTP (binary " + bodyLength + "-byte body omitted)");
                return originResponse;
            }
            // An empty body, such as the empty string RestClient sets when there is no stream,
            // skips the blank line and the body line but still ends with a 0-byte END line.
            if (bodyLength != 0) {
                MRGSLog.d("");
                MRGSLog.d(bodyString);
            }

            MRGSLog.d("<-- END HTTP (" + bodyLength + "-byte body)");
        }
        return originResponse;
    }
}
