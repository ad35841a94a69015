// Stands in for Huawei Mobile Services' HmsInstanceId: a device without HMS, so it has no push token.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /** Null: no HMS push service answers on this device. */
    public String getToken() {
        return null;
    }
}
