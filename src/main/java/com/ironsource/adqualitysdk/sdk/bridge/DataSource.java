/*
 * Pairs an event id with its JSON. getJsonObject returns the stored object itself, so changes made
 * through it show here.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

/** A stored event: its id and its JSON. */
public final class DataSource {
    private final String id;
    private final JSONObject json;

    public DataSource(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public JSONObject getJsonObject() {
        return json;
    }
}
