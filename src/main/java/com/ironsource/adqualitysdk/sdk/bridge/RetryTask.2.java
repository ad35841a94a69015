package com.ironsource.adqualitysdk.sdk.bridge;

final class RetryTask extends Task2 {
    private RequestCallback owner;

    RetryTask(RequestCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.loader.load(this.owner.context, this.owner.deviceIdState, false);
    }
}
