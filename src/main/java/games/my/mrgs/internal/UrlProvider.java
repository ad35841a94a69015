package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface UrlProvider {
    String getMetricsAddUrl(@NonNull String baseUrl);
    String getConfigUrl(@NonNull String baseUrl);
    String getOauthTokenUrl();
    String getCountryUrl();
    String getSecureUrl();
    String getApiUrl(@NonNull String baseUrl, String serviceName);
    String getDefaultUrl();
    String getPaymentsNotifyUrl(@NonNull String baseUrl);
}
