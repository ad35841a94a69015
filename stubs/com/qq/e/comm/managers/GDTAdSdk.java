// Stand-in for com.qq.e.comm.managers.GDTAdSdk of Tencent's ad SDK (GDT): the one ad manager.
package com.qq.e.comm.managers;

public class GDTAdSdk {
    private static final IGDTAdManager MANAGER = new IGDTAdManager() {
    };

    public static IGDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
