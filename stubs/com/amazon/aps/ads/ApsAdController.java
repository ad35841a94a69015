// Stand-in for com.amazon.aps.ads.ApsAdController of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.aps.ads;

public class ApsAdController {
}
