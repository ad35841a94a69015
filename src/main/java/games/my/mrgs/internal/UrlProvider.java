/*
 * Interface for the server addresses the SDK uses: app-scoped endpoints take the app id, and the
 * remaining ones need no arguments.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface UrlProvider {
    String getMetricsAddUrl(@NonNull String appId);
    String getConfigUrl(@NonNull String appId);
    String getOauthTokenUrl();
    String getCountryUrl();
    String getSecureUrl();
    String getApiUrl(@NonNull String appId, String serviceName);
    String getDefaultUrl();
    String getPaymentsNotifyUrl(@NonNull String appId);
}
