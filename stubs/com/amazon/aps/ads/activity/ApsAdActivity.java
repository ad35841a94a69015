// Stand-in for com.amazon.aps.ads.activity.ApsAdActivity of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.aps.ads.activity;

public class ApsAdActivity {
}
