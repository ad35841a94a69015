/*
 * Loads SDK modules and fans events out to them. initModules gathers modules created by reflection
 * from the MRGSModules class names, plus any app component that implements Module. It then
 * initialises each one and remembers those that act as tracker or event listener. Afterwards,
 * activity lifecycle, integration check, remote config and map events go to every module, in list
 * order, that implements the matching interface; other modules are skipped. initModules should run
 * before these dispatch methods, since until then the list is empty and they do nothing.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSModule;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.analytics.Tracker;
import games.my.mrgs.internal.p0.AppsFlyerHelper;
import games.my.mrgs.internal.callback.MapListener;
import games.my.mrgs.internal.integration.IntegrationCheckRequest;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.internal.integration.IntegrationConfig;
import games.my.mrgs.internal.integration.IntegrationListener;
import games.my.mrgs.internal.remoteconfig.RemoteConfig;
import games.my.mrgs.internal.remoteconfig.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ModuleManager implements IntegrationListener {
    /**
     * Replaced by initModules; stays empty if neither reflection nor the components produce a
     * module.
     */
    private List<Module> modules = new ArrayList<>();
    private @Nullable Tracker appsFlyerProvider;
    private @Nullable ServiceEventListener mobTrackingBridge;

    /**
     * Prefers the session id of the initialised tracker module and falls back to the static helper
     * lookup only when none was found.
     */
    public @Nullable String getAppsFlyerUid(Context context) {
        if(appsFlyerProvider != null)
            return appsFlyerProvider.getSessionId();

        return AppsFlyerHelper.getAppsFlyerUid(context);
    }

    @Override
    public void onServerChecksReceived(@NonNull IntegrationConfig config) {
        // Integration results reach modules in the order initModules built the list: reflective
        // ones first, then app components.
        for (Module module : modules)
            if (module instanceof IntegrationListener) {
                IntegrationListener listener = (IntegrationListener) module;
                listener.onServerChecksReceived(config);
            }
    }

    public @Nullable Tracker getAppsFlyerProvider() { return appsFlyerProvider; }

    @Override
    public void onRequestReady(@NonNull IntegrationCheckRequest request) {
        for (Module module : modules)
            if (module instanceof IntegrationListener) {
                IntegrationListener listener = (IntegrationListener) module;
                listener.onRequestReady(request);
            }
    }

    public @Nullable ServiceEventListener getMobTrackingBridge() { return mobTrackingBridge; }

    public void initModules(@NonNull MRGService service, @NonNull MRGServiceParams params,
                            @NonNull Map<Class<? extends MRGSModule>, MRGSModule> components,
                            @NonNull Map<String, JSONObject> configs) {
        // Makes initialisation run once; if the first run found no modules, a later call tries
        // again.
        if (!modules.isEmpty()) return;
        modules = createModules();
        // Modules the app hands in (MRGSModule.getModule) join those found by class name.
        for (MRGSModule component : components.values())
            if (component instanceof Module)
                modules.add((Module) component);
        for (Module module : modules) {
            try {
                // One module's failure does not stop the loop. A false return marks the external
                // SDKs failed, and a thrown error is logged and reported with the module name and
                // message.
                if (module.initialize(service, params, components, configs)) {
                    MRGSLog.d(String.format("Module %s (%s) was initialised", module.getName(), module.getVersion()));
                    if (module instanceof Tracker) {
                        // If several modules implement Tracker, the last one initialised wins; a
                        // module whose initialize returns false is never kept here.
                        appsFlyerProvider = (Tracker)module;
                        MRGSLog.d("ModuleManger: AppsFlyerProvider was found");
                    }
                    if (module instanceof ServiceEventListener) {
                        // Same rule as the tracker: the last successfully initialised
                        // ServiceEventListener is kept, and one module may fill both fields.
                        mobTrackingBridge = (ServiceEventListener) module;
                        MRGSLog.d("MobTrackingBridge was found");
                    }
                } else {
                    MRGSLog.d("Couldn't initialise module " + module.getName() + "!!!");
                    IntegrationCheckManager.getInstance().markExternalSdksFailed();
                }
            } catch (Throwable e) {
                MRGSLog.error("Couldn't initialise module " + module.getName() + " : " + e.getMessage());
                IntegrationCheckManager.getInstance().addSdkProblem(module.getName(), e.getMessage());
            }
        }
    }

    public void onActivityResumed(@NonNull Activity activity) {
        for (Module module : modules)
            if (module instanceof ActivityCallbacks) {
                ActivityCallbacks callbacks = (ActivityCallbacks) module;
                callbacks.onActivityResumed(activity);
            }
    }

    public void onActivityPaused(@NonNull Activity activity) {
        for (Module module : modules)
            if (module instanceof ActivityCallbacks) {
                ActivityCallbacks callbacks = (ActivityCallbacks) module;
                callbacks.onActivityPaused(activity);
            }
    }

    public void dispatchEvent(@NonNull RemoteConfig remoteConfig) {
        for (Module module : modules)
            if (module instanceof RemoteConfigManager.Listener) {
                RemoteConfigManager.Listener listener = (RemoteConfigManager.Listener) module;
                listener.onConfigChanged(remoteConfig);
            }
    }

    /**
     * Every MapListener module receives the same map object, so a change one module makes is seen
     * by those after it.
     */
    public void dispatchMap(MRGSMap map) {
        for (Module module : modules)
            if (module instanceof MapListener) {
                MapListener listener = (MapListener) module;
                listener.onMap(map);
            }
    }

    public void sendToAppsFlyer(@NonNull String screenName) {
        // Screen names are dropped when no tracker module was initialised.
        if (appsFlyerProvider != null)
            appsFlyerProvider.trackScreen(screenName);
    }

    public void onActivityStopped(@NonNull Activity activity) {
        for (Module module : modules)
            if (module instanceof ActivityCallbacks) {
                ActivityCallbacks callbacks = (ActivityCallbacks) module;
                callbacks.onActivityStopped(activity);
            }
    }

    public void onActivityCreated(@NonNull Activity activity) {
        for (Module module : modules)
            if (module instanceof ActivityCallbacks) {
                ActivityCallbacks callbacks = (ActivityCallbacks) module;
                callbacks.onActivityCreated(activity);
            }
    }

    @NonNull
    private List<Module> createModules() {
        // Only classes present at runtime that can be instantiated are added. createInstance uses
        // the declared no-argument constructor even if it is private, and with throwOnError off
        // its failures leave the instance null, so the entry is skipped.
        final List<Module> modules = new ArrayList<>(MRGSModules.values().length);
        for (MRGSModules module : MRGSModules.values()) {
            String className = module.getFullClassName();
            if (ReflectionHelper.isClassAvailable(className)) {
                ReflectionHelper.ReflectiveInstance instance = ReflectionHelper.createInstance(className);
                if (instance.getInstance() != null) {
                    modules.add((Module) instance.getInstance());
                }
            }
        }
        return modules;
    }
}
