/*
 * Keeps providers in a map keyed by string. Lookups return null for unknown keys or after the map
 * is cleared and nulled, and the registry counts as ready when no provider is still loading.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProviderRegistry {
    /**
     * ClearProvidersTask sets this to null; register and isReady read it without a null check, so
     * they expect it to be set.
     */
    Map<String, Provider> providers = new HashMap();

    public ProviderRegistry() {
        new Handler(Looper.getMainLooper());
    }

    public interface ProviderListener extends PayloadCallback {
    }

    static Provider findProvider(ProviderRegistry registry, String key) {
        Map<String, Provider> providers = registry.providers;
        if (providers != null) {
            return providers.get(key);
        }
        return null;
    }

    /**
     * Returns null when the map is gone or the key is unknown.
     */
    final String getValue(String key) {
        String value = null;
        Provider provider = this.providers != null ? (Provider) this.providers.get(key) : null;
        if (provider != null) {
            value = provider.getValue();
        }
        return value;
    }

    final void register(final String key) {
        this.providers.put(key, new Provider(key));
    }

    public final synchronized boolean isReady() {
        // Iterates a snapshot of the values; an empty registry counts as ready.
        for (Provider provider : new ArrayList<>(this.providers.values())) {
            if (provider.isLoading()) {
                return false;
            }
        }
        return true;
    }
}
