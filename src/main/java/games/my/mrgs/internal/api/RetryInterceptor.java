/*
 * Adds a User-Agent header and a unique request id to each HTTP call. It then repeats the call
 * while the response is missing or its status is anything other than 200, 400 or 404. Each retry
 * waits longer than the one before and gets a fresh id. The id of the replaced attempt and its
 * status code and message travel in separate headers, so attempts can be linked to one another.
 */
package games.my.mrgs.internal.api;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RetryInterceptor implements Interceptor {
    private static final int maxRetryCount = 3;
    private static final long retryDelayMillis = TimeUnit.SECONDS.toMillis(3);

    /**
     * A null response counts as retryable, while 400 and 404 are final, like 200; for example, a
     * 503 is retried but a 404 returns at once.
     */
    private boolean shouldRetry(Response response) {
        if (response == null) {
            return true;
        }
        final int code = response.code();
        return code != HTTP_OK && code != HTTP_BAD_REQUEST && code != HTTP_NOT_FOUND;
    }

    /**
     * The old unique id, previous id and failure reason headers are removed from the request
     * itself, then a new id is added. The old id and the failure reason travel in separate headers.
     */
    private Request withRetryHeaders(@NonNull Request request, @NonNull Response response) {
        // Finds the id of the attempt being replaced; only the first matching header is used.
        Pair<String, String> previousId = null;
        for (Pair<String, String> header : request.headers()) {
            if (header.first.equals("mrgs-request-unique-id")) {
                previousId = header;
                break;
            }
        }
        if (previousId != null) {
            request.headers.remove(previousId);
        }
        // Headers left by an earlier retry are removed so they do not pile up across attempts.
        for (Iterator<Pair<String, String>> it = request.headers.iterator(); it.hasNext(); ) {
            if (it.next().first.startsWith("mrgs-previous-request-")) {
                it.remove();
            }
        }

        final String uid = CryptoUtils.generateRandomId();
        final String reason = "code: " + response.code() + " message: " + response.message();

        Request.RequestBuilder builder = request.newBuilder();
        builder.addHeader("mrgs-request-unique-id", uid);
        // When no earlier id header was found, this value is an empty string.
        builder.addHeader("mrgs-previous-request-identifier", previousId != null ? previousId.second : "");
        builder.addHeader("mrgs-previous-request-fail-reason", reason);
        return builder.build();
    }

    private Request withRequestId(@NonNull Request request) {
        final String uid = CryptoUtils.generateRandomId();
        Request.RequestBuilder builder = request.newBuilder();
        builder.addHeader("mrgs-request-unique-id", uid);
        return builder.build();
    }

    private Request withUserAgent(@NonNull Request request) {
        final String userAgent = "MRGSHTTPRequest";
        Request.RequestBuilder builder = request.newBuilder();
        builder.addHeader("User-Agent", userAgent);
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = withUserAgent(request);
        request = withRequestId(request);

        Response response = chain.proceed(request);
        int retryCount = 0;
        // Allows at most maxRetryCount retries, so up to 4 calls in total. The wait grows with the
        // count: 3 s, then 6 s, then 9 s, which is 18 s at worst.
        while (retryCount < maxRetryCount && shouldRetry(response)) {
            retryCount++;
            try {
                Thread.sleep(retryDelayMillis * retryCount);
            } catch (InterruptedException iex) {
            }
            request = withRetryHeaders(request, response);
            response = chain.proceed(request);
        }
        // After the last retry, the final response is returned whatever its code.
        return response;
    }
}
