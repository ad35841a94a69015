/*
 * Builds server addresses from a scheme, a host and a path. App-scoped endpoints join the scheme
 * chosen by secure to host and substitute the app id for every {app_id}. OAuth, country and
 * default addresses join the stored scheme strings to path, and the secure address always uses
 * httpsScheme. Only the constructor changes these values, from a system property.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

final class UrlProviderImpl implements UrlProvider {
    // Base data - host address, http schemes, https schemes, etc.
    private String path = "";
    private String host = "api.example/";

    private String suffix = "";
    private String httpScheme = "http://";
    private String httpsScheme = "https://";
    private String countryPath = "country2";

    private boolean secure = true;

    /**
     * The setting games.my.mrgs.server (scheme, host with port and path, such as
     * http://127.0.0.1:8080/) points every address at that server; unset, the values above stay.
     */
    UrlProviderImpl() {
        final String server = System.getProperty("games.my.mrgs.server");
        if (server != null && server.contains("://")) {
            final int split = server.indexOf("://") + 3;
            httpScheme = httpsScheme = server.substring(0, split);
            secure = "https://".equals(httpsScheme);
            host = path = server.substring(split);
        }
    }

    //region Getters
    private String getBaseUrl() {
        return getScheme() + host;
    }

    @NonNull
    private String getScheme() {
        // Picks a literal scheme by secure rather than using the stored scheme strings.
        return secure ? "https://" : "http://";
    }
    //endregion

    @Override
    public String getMetricsAddUrl(@NonNull String appId) {
        return (getBaseUrl() + "api/{app_id}/event/metrics/add/")
                .replace("{app_id}", appId);
    }

    @Override
    public String getConfigUrl(@NonNull String appId) {
        return (getBaseUrl() + "api/{app_id}/config")
                .replace("{app_id}", appId);
    }

    @Override
    public String getOauthTokenUrl() {
        return getSchemeAndPath() + "oauth/token/";
    }

    @Override
    public String getCountryUrl() {
        return getSchemeAndPath() + getCountryPath();
    }

    @Override
    public String getSecureUrl() {
        return getSecureSchemeAndPath() + getSuffix();
    }

    @Override
    public String getApiUrl(@NonNull String appId, String serviceName) throws IllegalArgumentException {
        if (serviceName == null) {
            serviceName = "";
        }

        // Runs of slashes are collapsed before the app id is substituted. For example, serviceName
        // "/users//list" gives api/{app_id}/users/list, and only then does the id replace the
        // placeholder, so slashes inside the id stay as they are. A null serviceName gives the
        // bare api/{app_id}/ prefix.
        return (getBaseUrl() + ("api/{app_id}/" + serviceName).replaceAll("/+", "/"))
                .replace("{app_id}", appId);
    }

    @Override
    public String getDefaultUrl() {
        return getSchemeAndPath() + getSuffix();
    }

    @Override
    public String getPaymentsNotifyUrl(@NonNull String appId) {
        return (getBaseUrl() + "api/{app_id}/payments/notify")
                .replace("{app_id}", appId);
    }

    public String getCountryPath() {
        return countryPath;
    }

    public String getPath() {
        return path;
    }

    public String getSchemeAndPath() {
        return (secure ? getHttpsScheme() : getHttpScheme()) + getPath();
    }

    public String getSuffix() {
        return suffix;
    }

    public String getSecureSchemeAndPath() {
        return getHttpsScheme() + getPath();
    }

    public String getHttpScheme() {
        return httpScheme;
    }

    public String getHttpsScheme() {
        return httpsScheme;
    }
}
