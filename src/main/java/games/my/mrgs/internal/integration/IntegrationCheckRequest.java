package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.BaseRequest;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationCheckRequest extends BaseRequest {

    /**
     * The action goes into the GET params, while the platform and any fields added through put go into
     * postMap.
     */
    private IntegrationCheckRequest(@NonNull String platform) {
        getParams.put("action", "checkIntegration");
        postMap.put("platform", platform);
    }

    @NonNull
    public static IntegrationCheckRequest create(@NonNull String platform) {
        return new IntegrationCheckRequest(platform);
    }

    public void put(@NonNull String k, @NonNull Object v) {
        postMap.put(k, v);
    }
}
