/*
 * Reads integration flags and settings from an MRGSMap once, at construction, and keeps the map
 * for any other keys callers need. Integer entries count as set when non-zero, and string entries
 * use the empty string passed as the fallback.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationConfig {

    private final MRGSMap map;

    private final boolean platformInvalid;
    private final boolean paymentsSecretEmpty;
    @NonNull
    private final String paymentsSettings;

    private final String bundleId;

    IntegrationConfig(@NonNull MRGSMap map) {
        // A stored 1 gives true, while a stored 0, or the 0 fallback, gives false. A value that is
        // not an Integer makes the cast throw ClassCastException.
        this.platformInvalid = (Integer) map.get("ivalid_platform", 0) != 0;
        this.paymentsSecretEmpty = (Integer) map.get("empty_payments_secret", 0) != 0;
        this.paymentsSettings = (String) map.get("invalid_payments_settings", "");
        this.bundleId = (String) map.get("bundle_id", "");
        // The fields above were copied out first, so later changes to the map do not show up in
        // them.
        this.map = map;
    }

    @NonNull
    public static IntegrationConfig create(@NonNull MRGSMap map) {
        return new IntegrationConfig(map);
    }

    @NonNull
    public String getBundleId() {
        return bundleId;
    }

    @NonNull
    public String getPaymentsSettings() {
        return paymentsSettings;
    }

    @NonNull
    public MRGSMap getMap() {
        return map;
    }

    public boolean isPaymentsSecretEmpty() {
        return paymentsSecretEmpty;
    }

    public boolean isPlatformInvalid() {
        return platformInvalid;
    }
}
