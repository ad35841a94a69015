// Stand-in for com.amazon.device.ads.DTBFetchManager of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.device.ads;

public class DTBFetchManager {
}
