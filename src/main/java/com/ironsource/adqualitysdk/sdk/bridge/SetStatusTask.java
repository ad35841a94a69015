/*
 * Task that, when run, looks up a provider by key in the registry and sets the stored status
 * callback on it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class SetStatusTask extends BridgeTask {
    private ProviderRegistry owner;
    private String key;
    private Provider.StatusCallback callback;

    SetStatusTask(ProviderRegistry owner, String key, Provider.StatusCallback callback) {
        super();
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null lookup, from an unknown key or a cleared registry, means the status callback is
        // silently dropped.
        Provider provider = ProviderRegistry.findProvider(this.owner, this.key);
        if (provider != null) {
            provider.setStatusCallback(this.callback);
        }
    }
}
