/*
 * Tests MRGSDevice and OpenUdidManager on a Robolectric host given a SIM carrier and an
 * ANDROID_ID, with a test server whose geo IP answer has a fixed country and region. Setup starts
 * the app through TestApp before every test. Callback results are caught in AtomicReferences,
 * which await polls until filled. The checks cover the getters against the host's own values, the
 * dictionary sent to the server, the OpenUDID falling back to ANDROID_ID, device ids per platform,
 * geo IP needing a network and caching its answer, and an account chooser result delivered through
 * onActivityResult.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import games.my.mrgs.internal.deviceid.OpenUdidManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MRGSDeviceTest {
    /**
     * A fixed value written to Settings.Secure so that the ids returned can be compared with it.
     */
    private static final String ANDROID_ID = "a1b2c3d4e5f60718";
    /**
     * Static, so the all-zero OpenUDID is stored only before the first start in this class and not
     * again for later tests.
     */
    private static boolean started;

    @BeforeClass
    public static void server() throws Exception {
        TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).geo("DE", "BY"));
    }

    /** A host with a carrier and ANDROID_ID; before the first start a zero OpenUDID is stored. */
    @Before
    public void host() throws IOException {
        Context ctx = RuntimeEnvironment.getApplication();
        // The carrier name that getCarrier and the sent dictionary must both report.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimOperatorName("Test Carrier");
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        if (!started) {
            // commit writes synchronously, so the value is in place before TestApp.start.
            ctx.getSharedPreferences("open_udid_cache", 0).edit()
                    .putString("openUdid", "00000000-0000-0000-0000-000000000000").commit();
            started = true;
        }
        TestApp.start();
    }

    private static <T> T await(AtomicReference<T> ref) {
        // Polls until the callback has set a non-null value, then returns that value.
        TestApp.waitUntil("callback", () -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void gettersGiveTheHostsValues() throws Exception {
        MRGSDevice device = MRGSDevice.getInstance();
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The screen values come straight from the host's display metrics.
        assertEquals(dm.widthPixels, device.getScreenWidth());
        assertEquals(dm.heightPixels, device.getScreenHeight());
        assertEquals(dm.xdpi, device.getScreenDpiX(), 0);
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.getModel());
        assertEquals(Locale.getDefault().getLanguage(), device.getLanguage());
        assertEquals("Test Carrier", device.getCarrier());

        TimeZone zone = TimeZone.getDefault();
        // With the default zone at GMT-03:30, the offset is written as sign, hours and minutes,
        // -0330; the old zone is restored so later code sees the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        assertEquals("-0330", device.getTimeZone());
        TimeZone.setDefault(zone);

        // The memory maximum is filled in later, so the test waits until it is not null before
        // comparing.
        TestApp.waitUntil("memoryMax", () -> device.getHwMemoryMax() != null);
        String memTotal = "0";
        if (new File("/proc/meminfo").exists()) {
            try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
                // The first line of /proc/meminfo is MemTotal in kB; keeping its digits and
                // dividing by 1024 gives MB, so 8046080 kB becomes 7857. Without the file, the
                // expected value is 0.
                memTotal = String.valueOf(Long.parseLong(r.readLine().replaceAll("\\D", "")) / 1024);
            }
        }
        assertEquals(memTotal, device.getHwMemoryMax());

        // The expected root flag is true if a Superuser.apk exists or an su file is found in any
        // PATH entry or any of the listed directories.
        boolean su = new File("/system/app/Superuser.apk").exists();
        String dirs = System.getenv("PATH") + ":/sbin:/system/bin:/system/xbin:/data/local/xbin:/data/local/bin:/system/sd/xbin:/system/bin/failsafe:/data/local";
        for (String dir : dirs.split(":")) {
            su |= new File(dir, "su").exists();
        }
        // The first call may only start the check, so the sleep gives it time before the answer is
        // compared.
        device.isRooted();
        Thread.sleep(500);
        assertEquals(su, device.isRooted());

        assertEquals(1, device.getReachability()); // Robolectric's default: a connected mobile network

        AtomicReference<Object> dict = new AtomicReference<>();
        // The send dictionary arrives through a callback, so it is awaited.
        device.getSendDictionary(dict::set);
        MRGSMap sent = (MRGSMap) await(dict);
        // openUDID is ANDROID_ID because the stored all-zero id is passed over.
        assertEquals(ANDROID_ID, sent.get("openUDID"));
        assertEquals(device.getModel(), sent.get("model"));
        assertEquals(dm.widthPixels, sent.get("screenWidth"));
        assertEquals("Test Carrier", sent.get("carrier"));
        assertEquals(1, sent.get("reachability"));
        // jailbreak is the string "1" or "0", matching the root flag.
        assertEquals(su ? "1" : "0", sent.get("jailbreak"));
    }

    @Test
    public void idsFallBackPastTheZeroIdToAndroidIdOnTheMainThread() {
        MRGSDevice device = MRGSDevice.getInstance();
        AtomicReference<String> udid = new AtomicReference<>();
        AtomicReference<Boolean> main = new AtomicReference<>();
        // The callback records which looper it ran on as well as the id.
        device.getOpenUDID(id -> {
            main.set(Looper.myLooper() == Looper.getMainLooper());
            udid.set(id);
        });
        // The stored all-zero id is skipped and ANDROID_ID is given, delivered on the main thread.
        assertEquals(ANDROID_ID, await(udid));
        assertTrue(main.get());

        AtomicReference<Exception> adFailed = new AtomicReference<>();
        AtomicReference<Exception> vendorFailed = new AtomicReference<>();
        Context ctx = RuntimeEnvironment.getApplication();
        // Both lookups are expected to end in onFailure here, so onSuccess is left empty.
        device.getAdvertisingId(ctx, new MRGSDevice.AdvertisingIdCallback() {
            @Override
            public void onSuccess(String id) {
            }

            @Override
            public void onFailure(Exception error) {
                adFailed.set(error);
            }
        });
        device.getVendorId(ctx, new MRGSDevice.OnVendorIdCallback() {
            @Override
            public void onSuccess(String id) {
            }

            @Override
            public void onFailure(Exception error) {
                vendorFailed.set(error);
            }
        });
        await(adFailed);
        await(vendorFailed);
        // After both failures, neither a vendor id nor an advertising id is kept.
        assertFalse(device.hasVendorId());
        assertNull(device.getAdvertisingId());
    }

    @Test
    public void deviceIdIsAKeptUuidForTheBadAndroidIdAndTheFbidOnFacebookCloud() {
        Context ctx = RuntimeEnvironment.getApplication();
        // With this ANDROID_ID, getDeviceId returns a 36-character id rather than the 16-character
        // ANDROID_ID, and keeps that id across calls.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        OpenUdidManager ids = OpenUdidManager.getInstance();
        String uuid = ids.getDeviceId(ctx);
        assertEquals(36, uuid.length());
        assertEquals(uuid, ids.getDeviceId(ctx));

        // On FACEBOOK_CLOUD the id is different but also stable, and switching back brings back
        // the first id, so the two are kept apart.
        ids.setPlatform(MRGSPlatform.FACEBOOK_CLOUD);
        String fbid = ids.getDeviceId(ctx);
        assertEquals(fbid, ids.getDeviceId(ctx));
        ids.setPlatform(MRGSPlatform.ANDROID);
        assertNotEquals(uuid, fbid);
        assertEquals(uuid, ids.getDeviceId(ctx));
    }

    @Test
    public void geoIpIsAskedOnlyWithNetworkAndThenCached() throws Exception {
        MRGSDevice device = MRGSDevice.getInstance();
        // Saves every network and its info so they can be put back after the offline check.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        List<Network> nets = new ArrayList<>();
        List<NetworkInfo> infos = new ArrayList<>();
        for (Network n : cm.getAllNetworks()) {
            nets.add(n);
            infos.add(cm.getNetworkInfo(n));
        }
        // With no networks, the device is offline.
        shadowOf(cm).clearAllNetworks();

        AtomicReference<String> offline = new AtomicReference<>();
        device.getGeoIpInfo((info, error) -> offline.set(info + " " + error));
        // Offline, the callback gets a null info and an MRGSError whose text is checked in full.
        assertEquals("null MRGSError{code=-109, message='No internet connection.'}", await(offline));

        for (int i = 0; i < nets.size(); i++) {
            shadowOf(cm).addNetwork(nets.get(i), infos.get(i));
        }
        // Asked twice with the networks restored; both answers carry the server's country and
        // region.
        for (int i = 0; i < 2; i++) {
            AtomicReference<MRGSGeoIpInfo> geo = new AtomicReference<>();
            device.getGeoIpInfo((info, error) -> geo.set(info));
            assertEquals("DE", await(geo).getCountry());
            assertEquals("BY", geo.get().getRegion());
        }
        // Only one country2 request reached the server, so the second answer came from the cache.
        assertEquals(1, TestApp.await("country2", 1).size());
    }

    @Test
    public void accountChooserResultReachesTheListenerThroughOnActivityResult() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AtomicReference<String> account = new AtomicReference<>();
        MRGSDevice.getInstance().getGoogleAccountAsync(activity, account::set);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The same request code must be passed to onActivityResult below for the answer to reach
        // the listener.
        assertEquals(10012, chooser.requestCode);

        Intent result = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com");
        // Passing RESULT_OK through MRGService.onActivityResult hands the account-name extra to
        // the listener before it returns, since the value is read right after.
        MRGService.onActivityResult(activity, chooser.requestCode, Activity.RESULT_OK, result);
        assertEquals("player@example.com", account.get());
    }
}
