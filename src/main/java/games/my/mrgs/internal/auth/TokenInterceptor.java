/*
 * Adds a bearer token to each request and fetches one from the TokenProvider first when the stored
 * token is missing, expired or close to expiry.
 */
package games.my.mrgs.internal.auth;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.api.Interceptor;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.api.Response;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TokenInterceptor implements Interceptor {

    private final TokenProvider tokenProvider;

    public TokenInterceptor(@NonNull TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    private Response proceedWithToken(Chain chain) throws IOException {
        Request.RequestBuilder builder = chain.request().newBuilder();
        builder.addHeader("Authorization", "Bearer " + tokenProvider.getAccessToken());
        final Response response = chain.proceed(builder.build());
        // A 405 response clears the token, so the next request fetches a new one.
        if (response.code() == HTTP_BAD_METHOD) {
            tokenProvider.reset();
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Fast path with no locking when the token is valid and not yet inside its expiry margin.
        if (tokenProvider.isTokenValid() && !tokenProvider.isTokenExpiring()) {
            return proceedWithToken(chain);
        }
        // The lock and the second check let only one thread fetch, while waiting threads find the
        // new token. A token that is still valid but expiring is not refetched here.
        synchronized (tokenProvider) {
            if (!tokenProvider.isTokenValid()) {
                tokenProvider.fetchToken();
            }
        }
        if (!tokenProvider.isTokenValid()) {
            throw new IOException("token is null");
        }
        return proceedWithToken(chain);
    }
}
