// Stand-in for com.amazon.aps.ads.listeners.ApsAdRequestListener of Amazon's ad SDK (APS/DTB): type only.
package com.amazon.aps.ads.listeners;

public interface ApsAdRequestListener {
}
