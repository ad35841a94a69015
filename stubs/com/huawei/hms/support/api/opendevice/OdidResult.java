// Stand-in for Huawei Mobile Services' OdidResult: the open device id (ODID) of a device.
package com.huawei.hms.support.api.opendevice;

public class OdidResult {

    private final String id;

    public OdidResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
