/*
 * Robolectric tests that start the SDK once through TestApp and then read what the test server
 * recorded. Metrics added through MRGSMetrics go out as one list to the event API. Legacy GET
 * addMetric requests are merged into one multimetrics request. Each store purchase leads to a
 * BankCheckReceipt request, and that reply reaches a listener registered on MRGServiceImpl. A
 * custom purchase is posted to payments/notify. An install referrer broadcast sends Tracking,
 * stores the referrer and marks it checked, so it is not sent again.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.integration.BillingCheck;
import games.my.mrgs.internal.integration.IntegrationCheckManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn.Recorded;

/** Metrics on both queues, purchases, and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class MRGSMetricsTest {
    /**
     * Path of the event API that receives metric lists; it is passed to TestApp.await in place of
     * an action name.
     */
    private static final String METRICS = "/api/" + TestApp.APP_ID + "/event/metrics/add/";

    @Before
    public void start() throws Exception {
        // Only the first call builds the host Activity and starts the SDK; later tests reuse it
        // and only hand the SDK the current application.
        TestApp.start();
    }

    @Test
    public void metricsGoInBatchesToTheEventApi() {
        // the start keeps its app-run metric; four more make a batch of five
        TestApp.await("applicationRun", 1);
        MRGSMetrics.addMetric(-101, 1234);
        MRGSMetrics.addMetric("GoldEarned", 5, 2, 9);
        MRGSMetrics.addMetric(-102);
        MRGSMetrics.addMetric("LevelPassed", 1, 43);
        Recorded sent = TestApp.await(METRICS, 1).get(0);
        // The server's reply must report all five metrics as accepted.
        assertTrue(sent.reply, sent.reply.contains("\"accepted\":5"));
        List<?> metrics = (List<?>) sent.post;

        // Index 3, the metric -102 with no value, is not checked. The rest show that the id form
        // gives metricId and the string form gives metricCode, and that a level or objectId that
        // is left out arrives as 0.
        assertEquals(5, metrics.size());
        assertEquals("{metricId=-1, value=1, level=0, objectId=1}", withoutTime(metrics.get(0)));
        assertEquals("{metricId=-101, value=1234, level=0, objectId=0}", withoutTime(metrics.get(1)));
        assertEquals("{metricCode=GoldEarned, value=5, level=2, objectId=9}", withoutTime(metrics.get(2)));
        assertEquals("{metricCode=LevelPassed, value=1, level=43, objectId=0}", withoutTime(metrics.get(4)));
    }

    /**
     * Copies the metric in key order and removes the time field after checking that it is an
     * Integer, because its value differs on every run. The rest is returned as text so it can be
     * compared exactly.
     */
    private static String withoutTime(Object metric) {
        Map<?, ?> copy = new LinkedHashMap<>((Map<?, ?>) metric);
        assertTrue(copy.remove("time") instanceof Integer);
        return copy.toString();
    }

    @Test
    public void legacyMetricRequestsAreBatchedIntoOne() {
        TestApp.await("applicationRun", 1); // after the first pass, which sends what is buffered at once
        // next counts the addMetric requests before the sends, so it returns the single request
        // that follows them; the five GET requests are merged into that one.
        Recorded sent = TestApp.next("addMetric", () -> {
            for (int i = 1; i <= 5; i++) {
                MRGSMap get = new MRGSMap("action", "addMetric").addObject("metricId", -100 - i);
                MRGSTransferManager.send(new MRGSMap("GET", get));
            }
        });
        // multimetrics=1 in the query marks the merged form. The posted metrics map is keyed by
        // position as the strings "0" to "4" in send order, so i=1 gives -101 first and i=5 gives
        // -105 last.
        assertEquals("1", sent.get.get("multimetrics"));
        Map<?, ?> metrics = (Map<?, ?>) ((Map<?, ?>) sent.post).get("metrics");
        assertEquals(5, metrics.size());
        assertEquals("-101", ((Map<?, ?>) metrics.get("0")).get("metricId"));
        assertEquals("-105", ((Map<?, ?>) metrics.get("4")).get("metricId"));
    }

    @Test
    public void storePurchasesAreCheckedAsNotPaid() {
        // Synchronized so the listener can add replies while waitUntil reads the size from the
        // test thread.
        List<String> replies = Collections.synchronizedList(new ArrayList<>());
        ((MRGServiceImpl) MRGService.getInstance()).addListener("BankCheckReceipt", new MRGSTransferManager.LoadListener() {
            @Override
            public void onLoaded(String data, MRGSMap requestParams) {
                replies.add(data);
            }

            @Override
            public void onLoadFailed(MRGSMap request, String error, MRGSMap requestParams) {
            }
        });
        // Four purchases, one for each store form, each with its product details and receipt given
        // as JSON text.
        MRGSMetrics.addPurchase(MRGSPurchaseEvent.google(
                "{\"productId\":\"gems\",\"price_amount_micros\":4990000,\"price_currency_code\":\"EUR\"}",
                "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}", "sig"));
        MRGSMetrics.addPurchase(MRGSPurchaseEvent.huawei("{\"productId\":\"gems\",\"orderId\":\"HW.1\",\"price\":499,\"currency\":\"EUR\",\"kind\":0}", "sig"));
        MRGSMetrics.addPurchase(MRGSPurchaseEvent.samsung("{\"mItemId\":\"gems\",\"mItemPrice\":4.99,\"mCurrencyCode\":\"EUR\"}", "{\"mPaymentId\":\"SS.1\"}"));
        MRGSMetrics.addPurchase(MRGSPurchaseEvent.amazon("{\"sku\":\"gems\",\"price\":\"4.99\"}", "{\"receiptId\":\"AM.1\"}", "{\"userId\":\"amz\"}"));

        // Each purchase gets its own receipt check, and the checks can arrive in any order, so the
        // billing:transactionId pairs are sorted before the compare.
        List<Recorded> checks = TestApp.await("BankCheckReceipt", 4);
        List<String> billed = new ArrayList<>();
        for (Recorded check : checks) {
            Map<?, ?> post = (Map<?, ?>) check.post;
            billed.add(post.get("billing") + ":" + post.get("transactionId"));
            // The test server answers every receipt as not paid.
            assertTrue(check.reply, check.reply.contains("\"paid\":0"));
        }
        Collections.sort(billed);
        assertEquals("[amazon:AM.1, google:GPA.1, huawei:HW.1, samsung:SS.1]", billed.toString());
        // The replies reach the listener after the server has recorded the requests, so the test
        // waits until all four have arrived.
        TestApp.waitUntil("receipt replies", () -> replies.size() == 4);
        // After these checks, the billing integration check must hold an empty warning.
        assertEquals("", IntegrationCheckManager.getExternalSdk(BillingCheck.class).getWarning());
    }

    @Test
    public void customPurchaseIsNotifiedThroughTheEventApi() {
        // A custom purchase takes its fields from a DeviceInfoCallback instead of store JSON, and
        // it goes to the payments notify path instead of the receipt check.
        MRGSMetrics.addPurchase(MRGSPurchaseEvent.custom(new DeviceInfoCallback() {
            @Override public String getTransactionId() { return "T-1"; }
            @Override public String getSku() { return "gems"; }
            @Override public double getPrice() { return 4.99; }
            @Override public String getCurrency() { return "EUR"; }
            @Override public String getTitle() { return "Gems"; }
            @Override public String getDescription() { return "A bag of gems"; }
        }));
        Map<?, ?> body = (Map<?, ?>) TestApp.await("/api/" + TestApp.APP_ID + "/payments/notify", 1).get(0).post;
        assertEquals("T-1", body.get("transactionId"));
        assertEquals("gems", ((Map<?, ?>) body.get("productParams")).get("sku"));
        // The price keeps its double value, 4.99, in productParams.
        assertEquals(4.99, ((Map<?, ?>) body.get("productParams")).get("price"));
    }

    @Test
    public void referrerIsKeptSentAndOnceCheckedNotSentAgain() {
        // An install referrer intent addressed to this app's package, carrying a query-style
        // referrer string.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=store&utm_campaign=spring");
        Recorded tracking = TestApp.next("Tracking", () -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) tracking.post).get("tracking");
        assertEquals("spring", sent.get("utm_campaign"));
        // The raw referrer is sent URL-encoded, and restoreReferer returns the stored text decoded
        // again.
        assertEquals("utm_source%3Dstore%26utm_campaign%3Dspring", sent.get("raw_referrer"));
        assertEquals("utm_source=store&utm_campaign=spring", MRGSBroadcastReceiver.restoreReferer());

        // The checked flag is set some time after the send. Once it is set, the saved params hold
        // PREF_DEL_FIELD and trackReferral returns false, so the referrer is not sent a second
        // time.
        TestApp.waitUntil("referrer checked", () -> CryptoUtils.getBooleanPref("MRGSIsRefferChecked", false));
        assertTrue(MRGSBroadcastReceiver.retrieveReferralParams().containsKey(MRGSBroadcastReceiver.PREF_DEL_FIELD));
        assertFalse(((MRGServiceImpl) MRGService.getInstance()).trackReferral());
    }
}
