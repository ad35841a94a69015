/*
 * Task that, when run, looks up a provider by key in the registry and sets the stored callback on
 * it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class SetCallbackTask extends BridgeTask {
    private ProviderRegistry owner;
    private String key;
    private Provider.Callback callback;

    SetCallbackTask(ProviderRegistry owner, String key, Provider.Callback callback) {
        super();
        this.owner = owner;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null lookup, from an unknown key or a cleared registry, means the callback is silently
        // dropped.
        Provider provider = ProviderRegistry.findProvider(this.owner, this.key);
        if (provider != null) {
            provider.setCallback(this.callback);
        }
    }
}
