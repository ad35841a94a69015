/*
 * Lets a module receive parsed server integration checks and extend the check request before it is
 * sent.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IntegrationListener {
    void onServerChecksReceived(@NonNull IntegrationConfig config);
    void onRequestReady(@NonNull IntegrationCheckRequest request);
}
