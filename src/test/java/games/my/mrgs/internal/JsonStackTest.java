/*
 * Starts the SDK from its own Activity with params built in code and one module the app hands in,
 * against a test server that serves a remote config. The start asks for an OAuth token with client
 * credentials and sends it as a Bearer header on the config request. The parsed config reaches the
 * module's listener and is saved to a file. Leaving the app sends the metric list to the event API
 * with the same kind of header.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import games.my.mrgs.MRGSModule;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.TestApp;
import games.my.mrgs.internal.remoteconfig.RemoteConfig;
import games.my.mrgs.internal.remoteconfig.RemoteConfigManager;
import games.my.mrgs.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

/** The JSON queue from a start with a module the app hands in: token, remote config, metrics. */
@RunWith(RobolectricTestRunner.class)
public class JsonStackTest {
    /**
     * Prefix of the per-app API paths, used to build the event path the server records.
     */
    private static final String API = "/api/" + TestApp.APP_ID + "/";
    /**
     * One module is shared by all tests, so configs received during any test stay in its list.
     */
    private static final ConfigModule MODULE = new ConfigModule();
    /**
     * Kept across tests so that the server and the Activity are made only once.
     */
    private static ServerStandIn server;
    private static ActivityController<ModuleHostActivity> host;

    /** A module the app hands in: its event listener turns remote config on, and it hears the config. */
    public static class ConfigModule implements MRGSModule, Module, ServiceEventListener, RemoteConfigManager.Listener {
        /**
         * Copy-on-write so onConfigChanged can add while the test thread reads the list.
         */
        final List<RemoteConfig> configs = new CopyOnWriteArrayList<>();

        @Override public MRGSModule getModule() { return this; }
        /**
         * Returns true without reading any of its arguments.
         */
        @Override public boolean initialize(MRGService service, MRGServiceParams params,
                Map<Class<? extends MRGSModule>, MRGSModule> components, Map<String, JSONObject> configs) { return true; }
        @Override public String getName() { return "ConfigModule"; }
        @Override public String getVersion() { return "1"; }
        @Override public void onReceive(Context context, Intent intent) { }
        @Override public void onPushEvent(String pushId, int appId, int appProductId, int pushFlags) { }
        @Override public void onShareSettings(int appId, int provider, int everyone, int friends) { }
        @Override public void onMessage(String message) { }
        @Override public void onEvent(String category, String message, String type) { }
        /**
         * Records each config the SDK hands to the module.
         */
        @Override public void onConfigChanged(RemoteConfig config) { configs.add(config); }
    }

    public static class ModuleHostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MRGServiceParams params = MRGServiceParams.init(TestApp.APP_ID, TestApp.SECRET, MRGSPlatform.ANDROID);
            // Uses params made in code instead of the assets file, with MODULE as the only module.
            MRGService.service(this, params, Collections.<MRGSModule>singletonList(MODULE));
        }
    }

    @Before
    public void start() throws Exception {
        // Only the first test builds the config, the server and the Activity; later tests reuse
        // all three.
        if (host == null) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("bundleId", "games.test");
            config.put("mygamesLocale", 1);
            config.put("showcase", Collections.singletonMap("hideHeader", 1));
            Map<String, Object> ironsource = new LinkedHashMap<>();
            ironsource.put("segmentsEnabled", 1);
            ironsource.put("segments", Arrays.asList(Collections.singletonMap("name", "whale")));
            config.put("ironsource", ironsource);
            // The server serves this map as the remote config, and the first test looks for its
            // values in the parsed RemoteConfig.
            server = TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).remoteConfig(config));
            host = Robolectric.buildActivity(ModuleHostActivity.class).setup();
        }
    }

    @Test
    public void configAskedWithABearerTokenReachesTheModuleParsed() throws Exception {
        // The config request posts mobTrackingEnabled as 1 and carries the token from the
        // oauth_token reply.
        Recorded asked = TestApp.await("config", 1).get(0);
        assertEquals(1, ((Map<?, ?>) asked.post).get("mobTrackingEnabled"));
        Recorded token = server.requests("oauth_token").get(0);
        Map<?, ?> form = (Map<?, ?>) token.post;
        assertEquals(TestApp.APP_ID, form.get("client_id"));
        assertEquals(TestApp.SECRET, form.get("client_secret"));
        assertEquals("client_credentials", form.get("grant_type"));
        // The Authorization header must be "Bearer " followed by the access_token from the token
        // reply.
        assertEquals("Bearer " + new JSONObject(token.reply).getString("access_token"), asked.header("Authorization"));

        TestApp.waitUntil("config at the module", () -> !MODULE.configs.isEmpty());
        String parsed = MODULE.configs.get(0).toString();
        // Fields in the parsed RemoteConfig's text. Served values of 1 show up as true flags, and
        // gdprDate and maxRevenue=Double.MAX_VALUE appear although the map above does not hold
        // them.
        for (String field : new String[] {"bundleId='games.test'", "gdprDate=1591736400", "shouldUseLocaleForMyGames=true",
                "hideHeader=true", "isSegmentEnabled=true", "name='whale'", "maxRevenue=" + Double.MAX_VALUE}) {
            assertTrue(field + " in " + parsed, parsed.contains(field));
        }
        // The config is also written to mrgs.remote_config.ini in the storage dir.
        assertTrue(new File(FileUtils.getStorageDir() + "mrgs.remote_config.ini").length() > 0);
    }

    @Test
    public void theSessionMetricGoesOutWhenTheAppLeaves() throws Exception {
        // Pausing and stopping the Activity sends the buffered metrics, and it leaves the host
        // stopped for any test run after this one.
        host.pause().stop();
        Recorded metrics = TestApp.await(API + "event/metrics/add/", 1).get(0);
        assertEquals(200, metrics.status);
        assertTrue(metrics.header("Authorization").startsWith("Bearer "));
        // The posted body is a list with one map per metric.
        Map<?, ?> metric = (Map<?, ?>) ((List<?>) metrics.post).get(0);
        assertEquals(-1, metric.get("metricId"));
        assertEquals(1, metric.get("value"));
    }
}
