// Stand-in for com.amazon.device.ads.DTBFetchFactory of Amazon's ad SDK (APS/DTB): the one factory.
package com.amazon.device.ads;

public class DTBFetchFactory {
    private static final DTBFetchFactory INSTANCE = new DTBFetchFactory();

    public static DTBFetchFactory getInstance() {
        return INSTANCE;
    }
}
