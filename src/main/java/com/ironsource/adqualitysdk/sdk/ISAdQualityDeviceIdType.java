package com.ironsource.adqualitysdk.sdk;

/** The kind of device id the host hands the SDK (DeviceIdState keeps it). */
public enum ISAdQualityDeviceIdType {
    NONE,
    GAID
}
