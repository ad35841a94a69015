// Stand-in for com.amazon.device.ads.DTBRenderer of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.device.ads;

public class DTBRenderer {
}
