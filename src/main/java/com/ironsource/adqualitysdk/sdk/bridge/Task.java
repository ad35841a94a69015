package com.ironsource.adqualitysdk.sdk.bridge;

/** A task a script hands the bridge, or the bridge runs for a script. */
public abstract class Task extends BridgeTask {
}
