/*
 * Contract for holding an access token: checking validity and expiry, reading the token, fetching
 * a new one and clearing it.
 */
package games.my.mrgs.internal.auth;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TokenProvider {

    boolean isTokenValid();

    @Nullable
    String getAccessToken();

    boolean isTokenExpiring();

    Token fetchToken() throws IOException;

    void reset();
}
