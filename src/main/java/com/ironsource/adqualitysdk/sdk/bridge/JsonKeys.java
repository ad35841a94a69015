package com.ironsource.adqualitysdk.sdk.bridge;

/** Placeholders: the server's key names are not in this tree; these are this build's own. */
final class JsonKeys {
    static final String AD_URL = "adUrl";
    static final String AD_INFO = "adInfo";
    static final String CAMPAIGN_ID = "campaignId";
    static final String SOURCE_URL = "sourceUrl";
    static final String TAGS = "tags";
    static final String EXTRAS = "extras";
    static final String SAMPLE_RATE = "sampleRate";

    private JsonKeys() {
    }
}
