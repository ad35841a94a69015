// Stand-in for Huawei Mobile Services' OpenDeviceClient: answers as a device without HMS.
package com.huawei.hms.opendevice;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.opendevice.OdidResult;

public class OpenDeviceClient {

    /**
     * The task fails, as it does on a device without HMS.
     */
    public Task<OdidResult> getOdid() {
        return new Task<>(null, new IllegalStateException("Huawei Mobile Services are not available on this device"));
    }
}
