// Stand-in for com.amazon.device.ads.DTBAdResponse of Amazon's ad SDK (APS/DTB): a bid: its ids, impression URL and a price point per ad size.
package com.amazon.device.ads;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DTBAdResponse {
    private final String bidId;
    private final String crid;
    private final String impressionUrl;
    private final Map<DTBAdSize, String> pricePoints;
    /**
     * Nothing in this stub fills this bundle, the rendering map or the custom params below, so all
     * three stay empty; the APS SDK builds them from the bid's data.
     */
    private final Bundle renderingBundle = new Bundle();
    private final HashMap<String, Object> renderingMap = new HashMap<>();
    private final Map<String, String> customParams = new HashMap<>();

    public DTBAdResponse(String bidId, String crid, String impressionUrl, Map<DTBAdSize, String> pricePoints) {
        this.bidId = bidId;
        this.crid = crid;
        this.impressionUrl = impressionUrl;
        this.pricePoints = pricePoints;
    }

    public String getBidId() {
        return bidId;
    }

    public String getCrid() {
        return crid;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getPricePoints(DTBAdSize size) {
        return pricePoints.get(size);
    }

    public List<DTBAdSize> getDTBAds() {
        return new ArrayList<>(pricePoints.keySet());
    }

    public Bundle getRenderingBundle() {
        return renderingBundle;
    }

    public HashMap<String, Object> getRenderingMap() {
        return renderingMap;
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        return customParams;
    }
}
