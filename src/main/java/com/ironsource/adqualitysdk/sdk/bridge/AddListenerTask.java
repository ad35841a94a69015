/*
 * Task that, when run, looks up a provider by key in the registry and attaches the stored listener
 * to it.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

final class AddListenerTask extends BridgeTask {
    private AdDataHolder listener;
    private String key;
    private ProviderRegistry owner;

    AddListenerTask(ProviderRegistry owner, String key, AdDataHolder listener, boolean dummy) {
        super();
        this.owner = owner;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The lookup is null when the key was never registered or the map was already cleared, and
        // then the listener is dropped.
        Provider provider = ProviderRegistry.findProvider(this.owner, this.key);
        if (provider != null) {
            provider.addListener(this.listener);
        }
    }
}
