package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;

/**
 * One link of the HttpClient chain. It may change the request, pass it on with
 * chain.proceed, and change or replace the response.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Interceptor {

    Response intercept(@NonNull Chain chain) throws IOException;

    interface Chain {
        @NonNull
        Request request();

        /**
         * Runs the rest of the chain with the given request.
         */
        Response proceed(@NonNull Request request) throws IOException;

        int connectTimeoutMillis();

        int readTimeoutMillis();
    }
}
