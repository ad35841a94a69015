package games.my.mrgs.internal.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGSModule;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.TestApp;
import games.my.mrgs.internal.Module;
import games.my.mrgs.internal.ServiceEventListener;
import games.my.mrgs.utils.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.ServerStandIn.Recorded;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** A module the app hands in: its event listener turns remote config on, and it hears the config. */
    public static class ConfigModule implements MRGSModule, Module, ServiceEventListener, RemoteConfigManager.Listener {
        final List<RemoteConfig> configs = new CopyOnWriteArrayList<>();

        @Override public MRGSModule getModule() { return this; }
        @Override public boolean initialize(MRGService service, MRGServiceParams params,
                Map<Class<? extends MRGSModule>, MRGSModule> components, Map<String, JSONObject> configs) { return true; }
        @Override public String getName() { return "ConfigModule"; }
        @Override public String getVersion() { return "1"; }
        @Override public void onReceive(Context context, Intent intent) { }
        @Override public void onPushEvent(String pushId, int appId, int appProductId, int pushFlags) { }
        @Override public void onShareSettings(int appId, int provider, int everyone, int friends) { }
        @Override public void onMessage(String message) { }
        @Override public void onEvent(String category, String message, String type) { }
        @Override public void onConfigChanged(RemoteConfig config) { configs.add(config); }
    }

    @Test
    public void configAskedWithABearerTokenReachesTheModuleParsed() throws Exception {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("bundleId", "games.test");
        config.put("mygamesLocale", 1);
        config.put("showcase", Collections.singletonMap("hideHeader", 1));
        Map<String, Object> ironsource = new LinkedHashMap<>();
        ironsource.put("segmentsEnabled", 1);
        ironsource.put("segments", Arrays.asList(Collections.singletonMap("name", "whale")));
        config.put("ironsource", ironsource);
        ServerStandIn server = TestApp.server(new ServerStandIn(TestApp.APP_ID, TestApp.SECRET).remoteConfig(config));
        ConfigModule module = new ConfigModule();
        TestApp.start(module);

        Recorded asked = TestApp.await("config", 1).get(0);
        assertEquals(1, ((Map<?, ?>) asked.post).get("mobTrackingEnabled"));
        Recorded token = server.requests("oauth_token").get(0);
        Map<?, ?> form = (Map<?, ?>) token.post;
        assertEquals(TestApp.APP_ID, form.get("client_id"));
        assertEquals(TestApp.SECRET, form.get("client_secret"));
        assertEquals("client_credentials", form.get("grant_type"));
        assertEquals("Bearer " + new JSONObject(token.reply).getString("access_token"), asked.header("Authorization"));

        TestApp.waitUntil("config at the module", () -> !module.configs.isEmpty());
        String parsed = module.configs.get(0).toString();
        for (String field : new String[] {"bundleId='games.test'", "gdprDate=1591736400", "shouldUseLocaleForMyGames=true",
                "hideHeader=true", "isSegmentEnabled=true", "name='whale'", "maxRevenue=" + Double.MAX_VALUE}) {
            assertTrue(field + " in " + parsed, parsed.contains(field));
        }
        assertTrue(new File(FileUtils.getStorageDir() + "mrgs.remote_config.ini").length() > 0);
    }
}
