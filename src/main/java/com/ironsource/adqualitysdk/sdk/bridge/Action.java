package com.ironsource.adqualitysdk.sdk.bridge;

/** A task the bridge posts for a script call (see BridgeCall.postTask). */
abstract class Action extends BridgeTask {
}
