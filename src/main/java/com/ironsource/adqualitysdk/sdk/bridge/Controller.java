package com.ironsource.adqualitysdk.sdk.bridge;

/** Holds a provider and whether its value is due a refresh, which a RefreshTask then makes. */
final class Controller {
    private final Provider provider;
    private boolean refreshPending;

    Controller(Provider provider) {
        this.provider = provider;
    }

    static synchronized boolean isRefreshPending(Controller controller) {
        return controller.refreshPending;
    }

    static synchronized void setRefreshPending(Controller controller, boolean pending) {
        controller.refreshPending = pending;
    }

    static Provider getProvider(Controller controller) {
        return controller.provider;
    }
}
