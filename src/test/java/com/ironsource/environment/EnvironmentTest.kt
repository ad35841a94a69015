/*
 * Tests AdPlayerThreads posting and the token and auction data readers. Work posted to the
 * background and callbacks threads must run on threads with those names, and main-thread work must
 * run on the main looper. Both readers must copy the stored md object from GlobalDataReader and
 * add the SDK and OMID versions to it, and they must leave md out when it was never stored.
 */
package com.ironsource.environment

import android.os.Looper
import com.ironsource.environment.auction.AuctionDataReader
import com.ironsource.environment.thread.AdPlayerThreads
import com.ironsource.environment.token.TokenDataReader
import com.ironsource.mediationsdk.GlobalDataReader
import com.ironsource.version.SdkVersions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EnvironmentTest {

    @Test
    fun postedWorkRunsOnItsNamedThread() {
        // Collects one thread name from each of three posts; compared as a set because the order
        // across threads is not fixed.
        val names = mutableListOf<String>()
        // Counts only the two posts off the main thread; the main post runs on this thread while
        // the main looper is idled.
        val done = CountDownLatch(2)
        AdPlayerThreads.postToBackground { names.add(Thread.currentThread().name); done.countDown() }
        AdPlayerThreads.postToCallbacks { names.add(Thread.currentThread().name); done.countDown() }
        AdPlayerThreads.postToMainThread { names.add("main:" + (Looper.myLooper() == Looper.getMainLooper())) }
        // Robolectric runs queued work only when a looper is idled, so the looper AdPlayerThreads
        // exposes is idled and then the main looper.
        shadowOf(AdPlayerThreads.getLooper()).idle()
        shadowOf(Looper.getMainLooper()).idle()
        done.await(5, TimeUnit.SECONDS)
        assertEquals(setOf("isadplayer-background", "isadplayer-publisher-callbacks", "main:true"), names.toSet())
    }

    @Test
    fun readersReturnStoredKeysWithEnrichedMetadata() {
        // Stores md in the global data that both readers are expected to draw from.
        GlobalDataReader.put("md", JSONObject().put("app", "a"))

        // The same checks for both readers: the stored app value survives and both version strings
        // are added.
        for (data in listOf(TokenDataReader().getTokenData(), AuctionDataReader().getAuctionData())) {
            val md = data.getJSONObject("md")
            assertEquals("a", md.getString("app"))
            assertEquals(SdkVersions.getSdkVersion(), md.getString("sdkVersion"))
            assertEquals(SdkVersions.getOmidVersion(), md.getString("omidVersion"))
        }
    }

    @Test
    fun absentKeysAreLeftOutAndMetadataStaysWithoutIt() {
        val data = JSONObject().put("other", 1)
        // addMetadata runs on a JSON object that was given no md, and none is added.
        with(TokenDataReader) { data.addMetadata() }
        assertFalse(data.has("md"))
        // A key that was never stored is left out rather than mapped to null.
        assertFalse(GlobalDataReader().getDataByKeys(listOf("missing")).has("missing"))
    }
}
