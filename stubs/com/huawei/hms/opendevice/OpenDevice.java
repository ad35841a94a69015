// Stand-in for Huawei Mobile Services' OpenDevice: hands out the OpenDeviceClient stand-in.
package com.huawei.hms.opendevice;

import android.content.Context;

public final class OpenDevice {

    private OpenDevice() {}

    public static OpenDeviceClient getOpenDeviceClient(Context context) {
        return new OpenDeviceClient();
    }
}
