// Stand-in for com.amazon.aps.ads.listeners.ApsAdListener of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.aps.ads.listeners;

public interface ApsAdListener {
}
