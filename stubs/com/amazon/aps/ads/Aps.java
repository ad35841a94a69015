// Stand-in for com.amazon.aps.ads.Aps of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.aps.ads;

public class Aps {
}
