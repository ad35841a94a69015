/*
 * Builds an immutable HTTP client whose calls pass a request down a chain of interceptors that
 * ends at RestClient. A Builder collects interceptors and timeouts, and build copies them into the
 * client. newCall wraps a request in a Call, and Call.execute starts a RealChain at index 0. Each
 * RealChain.proceed runs the interceptor at its index and hands it a new chain one index further,
 * so an interceptor that calls proceed runs everything after it. Every link in a chain reads the
 * same two timeouts from the enclosing client.
 */
package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Sends a request through the interceptors in the order they were added, and then through
 * RestClient, which does the HTTP exchange.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class HttpClient {

    private final List<Interceptor> interceptors;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;

    /**
     * No interceptors and 30-second timeouts.
     */
    public HttpClient() {
        this(new Builder());
    }

    private HttpClient(@NonNull Builder builder) {
        // The list is copied and then wrapped, so interceptors added to the Builder after build
        // never reach this client, and the chain cannot alter the list.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
    }

    @NonNull
    public Call newCall(@NonNull Request request) {
        return new Call(request);
    }

    public final class Call {
        private final Request request;

        private Call(@NonNull Request request) {
            this.request = request;
        }

        public Response execute() throws IOException {
            // The starting chain and proceed both receive the same request, so the first
            // interceptor sees a chain at index 1 that already carries it.
            return new RealChain(0, request).proceed(request);
        }
    }

    /**
     * The link at index runs next; past the last interceptor comes RestClient.
     */
    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        private RealChain(int index, @NonNull Request request) {
            this.index = index;
            this.request = request;
        }

        @NonNull
        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(@NonNull Request request) throws IOException {
            // With two interceptors, indexes 0 and 1 run them and index 2 creates a new
            // RestClient. An interceptor that calls proceed more than once runs the rest of the
            // chain again each time.
            Interceptor next = index < interceptors.size() ? interceptors.get(index) : new RestClient();
            return next.intercept(new RealChain(index + 1, request));
        }

        @Override
        public int connectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        @Override
        public int readTimeoutMillis() {
            return readTimeoutMillis;
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        /**
         * Both timeouts default to 30 000 ms; the setters store whatever HttpUtils.checkDuration
         * returns for the given value and unit.
         */
        private int connectTimeoutMillis = 30_000;
        private int readTimeoutMillis = 30_000;

        @NonNull
        public Builder connectTimeout(long timeout, @NonNull TimeUnit unit) {
            connectTimeoutMillis = HttpUtils.checkDuration("timeout", timeout, unit);
            return this;
        }

        @NonNull
        public Builder readTimeout(long timeout, @NonNull TimeUnit unit) {
            readTimeoutMillis = HttpUtils.checkDuration("timeout", timeout, unit);
            return this;
        }

        @NonNull
        public Builder addInterceptor(@NonNull Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        @NonNull
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
