/*
 * Parses a token response body into the access token and its lifetime in seconds, and records the
 * receipt time in seconds since boot.
 */
package games.my.mrgs.internal.auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
final class Token {

    public final String accessToken;
    public final int expiresIn;
    final int receivedAt;

    public Token(@NonNull String jsonBody) throws JSONException {
        final JSONObject json = new JSONObject(jsonBody);
        // A missing access_token becomes an empty string, and a missing expires_in becomes 0,
        // which leaves the token no lifetime.
        accessToken = json.optString("access_token");
        json.optString("token_type");
        json.optString("scope");
        expiresIn = json.optInt("expires_in");
        // Throws if the field is missing
        json.getInt("access_token_expire");
        receivedAt = (int) (SystemClock.elapsedRealtime() / 1000);
    }
}
