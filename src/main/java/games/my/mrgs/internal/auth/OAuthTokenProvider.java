/*
 * Holds one OAuth access token obtained with the client credentials grant and reports whether it
 * is still usable. Expiry checks compare the receipt time, in whole seconds of
 * SystemClock.elapsedRealtime, with the token lifetime, so they follow time since boot rather than
 * the wall clock. fetchToken replaces the stored token. reset clears it, after which the token
 * reads as invalid and expiring.
 */
package games.my.mrgs.internal.auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.UrlProvider;
import games.my.mrgs.internal.api.HttpClient;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.api.Response;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OAuthTokenProvider implements TokenProvider {

    private final String clientId;
    private final String clientSecret;
    private final UrlProvider endpoints;
    private final HttpClient httpClient = new HttpClient();

    /**
     * Null until the first successful fetch, and again after reset.
     */
    private Token token = null;

    public OAuthTokenProvider(@NonNull String clientId,
                              @NonNull String clientSecret,
                              @NonNull UrlProvider endpoints) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.endpoints = endpoints;
    }

    @Override
    public boolean isTokenValid() {
        if (token == null) {
            return false;
        }
        int nowTs = (int) (SystemClock.elapsedRealtime() / 1000);
        // Zero seconds remaining still counts as valid; for example, a token received at 1000 s
        // with expiresIn 3600 is valid up to and including 4600 s.
        final int remainingDuration = token.receivedAt + token.expiresIn - nowTs;
        return remainingDuration >= 0;
    }

    @Override
    @Nullable
    public String getAccessToken() {
        return token != null ? token.accessToken : null;
    }

    @Override
    public boolean isTokenExpiring() {
        if (token == null) {
            return true;
        }
        int nowTs = (int) (SystemClock.elapsedRealtime() / 1000);
        final int remainingDuration = token.receivedAt + token.expiresIn - nowTs;
        // Reports expiring from five minutes before expiry onward, so in the example above from
        // 4300 s, while the token is still valid.
        return remainingDuration <= 5 * 60; // 5 minutes
    }

    @Override
    public Token fetchToken() throws IOException {
        final MRGSMap requestBodyMap = new MRGSMap();
        requestBodyMap.put("client_id", clientId);
        requestBodyMap.put("client_secret", clientSecret);
        requestBodyMap.put("grant_type", "client_credentials");
        final String query = CryptoUtils.toQueryString(requestBodyMap, null);
        final Request.RequestBody postBody = Request.RequestBody.createFromString(MediaType.APPLICATION_FORM, query);
        final Request request = new Request.RequestBuilder()
                .setUrl(endpoints.getOauthTokenUrl())
                .setPostBody(postBody)
                .build();
        Response response = httpClient.newCall(request).execute();
        try {
            // If the body cannot be parsed, the previous token stays in place and the error
            // surfaces as an IOException.
            token = new Token(response.body());
            return token;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void reset() {
        token = null;
    }
}
