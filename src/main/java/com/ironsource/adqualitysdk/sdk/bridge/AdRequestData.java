package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.UUID;

/** An ad request a script made; each has its own id. */
public final class AdRequestData {
    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }
}
