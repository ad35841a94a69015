// Stand-in for com.amazon.device.ads.DTBAdExpandedListener of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.device.ads;

public interface DTBAdExpandedListener {
}
