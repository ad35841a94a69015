/*
 * Checks that the resolver's static fetch methods hand back exactly what the ad SDK classes hold,
 * by identity where objects are involved. They must keep doing so across three passes.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.status.APPStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdtClassResolverTest {

    @Test
    public void theAdSdksValuesAreReadOnEveryCall() {
        GdtClassResolver resolver = new GdtClassResolver("gdt");
        // The constructor argument 2 is the value fetchRewardAdType is expected to read back.
        RewardVideoAD reward = new RewardVideoAD(2);
        reward.getExts().put("k", "v");
        UnifiedInterstitialAD interstitial = new UnifiedInterstitialAD();
        LiteAbstractAD lite = new LiteAbstractAD();
        // the opaque counters move on each call; no sequence may reach a trap
        for (int i = 0; i < 3; i++) {
            assertEquals("0.0.0", resolver.getSdkVersion());
            // fetchAdManager must return the very manager instance the SDK's static getter gives,
            // not a new one.
            assertSame(GDTAdSdk.getGDTAdManger(), GdtClassResolver.fetchAdManager());
            // fetchAppId reads back the id the APPStatus was built with.
            assertEquals("app", GdtClassResolver.fetchAppId(new APPStatus("app")));
            assertSame(reward.getExts(), GdtClassResolver.fetchExts(reward));
            assertEquals(2, GdtClassResolver.fetchRewardAdType(reward));
            assertSame(interstitial.getExt(), GdtClassResolver.fetchExt(interstitial));
            assertSame(lite.getExtraInfo(), GdtClassResolver.fetchExtraInfo(lite));
        }
    }
}
