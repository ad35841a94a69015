/*
 * Declares the analytics calls the library uses: reading a session id, and tracking purchases with
 * price, currency and optional revenue parameters, screen views, progress as four integer values,
 * and level status. Only the signatures are given here.
 */
package games.my.mrgs.internal.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Tracker {

    public @NonNull String getSessionId();

    public void trackPurchase(
            @NonNull String platform,
            @NonNull String transactionId,
            @NonNull String currency,
            double price,
            @Nullable Map<String, String> revenueParams);

    public void trackScreen(@NonNull String screenName);

    public void trackProgress(
            int levelType,
            int levelNumber,
            int result,
            int duration);

    public void trackLevel(String status, int levelId, int difficulty, int levelProgressTimeSec);
}
