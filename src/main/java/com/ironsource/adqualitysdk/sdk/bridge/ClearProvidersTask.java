/*
 * Task that empties the registry's provider map and then nulls it, so later findProvider lookups
 * return null.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class ClearProvidersTask extends BridgeTask {
    private ProviderRegistry owner;

    ClearProvidersTask(ProviderRegistry owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.providers.clear();
        this.owner.providers = null;
    }
}
