// Stand-in for com.amazon.device.ads.DTBAdSize of Amazon's ad SDK (APS/DTB): an ad slot of a kind, with the publisher's settings.
package com.amazon.device.ads;

import org.json.JSONObject;

public class DTBAdSize {
    private final AdType type;
    private final String slotUUID;
    private final JSONObject pubSettings;

    public DTBAdSize(AdType type, String slotUUID, JSONObject pubSettings) {
        this.type = type;
        this.slotUUID = slotUUID;
        this.pubSettings = pubSettings;
    }

    public AdType getDTBAdType() {
        return type;
    }

    public boolean isInterstitialAd() {
        return type == AdType.INTERSTITIAL;
    }

    public String getSlotUUID() {
        return slotUUID;
    }

    public JSONObject getPubSettings() {
        return pubSettings;
    }
}
