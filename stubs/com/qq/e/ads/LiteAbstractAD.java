// Stand-in for com.qq.e.ads.LiteAbstractAD of Tencent's ad SDK (GDT): an ad with its extra info.
package com.qq.e.ads;

import java.util.HashMap;
import java.util.Map;

public class LiteAbstractAD {
    private final Map<String, Object> extraInfo = new HashMap<>();

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
