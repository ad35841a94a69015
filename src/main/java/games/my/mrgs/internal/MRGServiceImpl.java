/*
 * Runs the service as a process-wide singleton. A single initialization applies the params,
 * registers and starts the modules, starts the transfer pipeline and remote config, and hooks
 * activity lifecycle callbacks. After that, activity start and stop events drive the move between
 * foreground and background. Server responses arrive in onLoaded, which passes them to listeners
 * registered under the response's action, records the server clock offset, and posts ServerData
 * and PromoBanners payloads to the delegate on the main thread. State shared across these paths is
 * the activity stack and count, the per-action listener map, and the init flags; checkIntegration
 * reports failure until initialization has finished.
 */
package games.my.mrgs.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSBroadcastReceiver;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.MRGSModule;
import games.my.mrgs.UncaughtExceptionReporter;
import games.my.mrgs.internal.p0.Preconditions;
import games.my.mrgs.internal.o0.MRGServiceLoader;
import games.my.mrgs.internal.deviceid.AdvertisingIdManager;
import games.my.mrgs.internal.deviceid.OpenUdidManager;
import games.my.mrgs.internal.deviceid.VendorIdManager;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.internal.integration.IntegrationCheckResultImpl;
import games.my.mrgs.internal.lifecycle.ActivityTracker;
import games.my.mrgs.internal.lifecycle.ActivityTrackerBase;
import games.my.mrgs.internal.remoteconfig.RemoteConfig;
import games.my.mrgs.internal.remoteconfig.RemoteConfigManager;
import games.my.mrgs.internal.remoteconfig.RemoteConfigManagerImpl;
import games.my.mrgs.internal.analytics.Tracker;
import games.my.mrgs.internal.logging.FileLogger;
import games.my.mrgs.internal.logging.LogSink;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGServiceImpl extends MRGService implements MRGSTransferManager.LoadListener, RemoteConfigManager.Listener {

    /**
     * Created in initialize; before that it is null, which is why onLoaded checks it before
     * toggling log upload.
     */
    @Nullable
    private LogSink logSink;
    private final ModuleManager moduleManager;
    private final UrlProviderImpl urlProvider;

    private final List<ActivityResultListener> activityResultListeners;
    /**
     * Keyed by the response's action string. It is guarded by this object's monitor, as are
     * addListener, removeListener and the snapshot steps of both notify methods. Each action gets
     * its own LinkedList the first time a listener is added for it.
     */
    private final Map<String, List<MRGSTransferManager.LoadListener>> listenersByAction;
    /**
     * Its top is the current activity. handleActivityStarted also uses it to ignore a repeated
     * start for the activity already on top.
     */
    private final ActivityStack activityStack;
    @Nullable
    private MRGSServerData.MRGSServerDataDelegate serverDataDelegate;

    /**
     * Counts starts minus stops. Only the step from 0 to 1 runs onAppStart, and only the step from
     * 1 to 0 runs onAppClose.
     */
    private int activitiesCount;

    /**
     * Set at the very start of initialize to reject repeated calls. If a later step throws, such
     * as checkVersion, this stays true while initialized stays false, so every later service call
     * only logs a warning.
     */
    private boolean initStarted;
    private boolean initialized;
    private boolean debuggable;
    private boolean testDevice;
    private boolean crashReportEnabled;
    private String utmSource;
    /**
     * Null until the first onAppStart background task in this process finishes. After that it
     * tells a later return to the foreground apart from the first start.
     */
    private Object activityMarker;
    private boolean appActive;

    /**
     * Seconds to add to local Unix time to get server time; 0 means unknown. It is volatile so a
     * value written in onLoaded is visible to getServerTime callers on other threads.
     */
    private volatile int serverTimeOffset;
    /**
     * Created by createHandler during initialize on the main looper; null before that.
     */
    private Handler handler;
    /**
     * Holds the application context after initialize; setAppContext can overwrite it.
     */
    private Context context;

    public MRGServiceImpl() {
        urlProvider = new UrlProviderImpl();
        activityStack = new ActivityStack();
        moduleManager = new ModuleManager();
        activityResultListeners = new ArrayList<ActivityResultListener>();
        listenersByAction = new HashMap<String, List<MRGSTransferManager.LoadListener>>();
        handler = null;
        serverDataDelegate = null;

        initStarted = false;
        initialized = false;

        debuggable = false;
        testDevice = false;
        crashReportEnabled = false;
        utmSource = null;
        activityMarker = null;
        appActive = false;
        serverTimeOffset = 0;
    }

    /**
     * The order matters. The delegate and handler must be in place before MRGSTransferManager
     * starts, because responses reach onLoaded, which posts through the handler. Remote config
     * setup needs the modules already initialized.
     */
    private synchronized void initialize(@NonNull Context context,
                                         @NonNull MRGServiceParams params,
                                         @Nullable List<MRGSModule> externalModules,
                                         @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        // A repeated call, even with different params, only logs and flags the integration check;
        // the settings from the first call stay in effect.
        if (initStarted) {
            MRGSLog.warning("MRGService initialization method was called more than once!");
            IntegrationCheckManager.getInstance().markInitCalledMoreThanOnce();
            return;
        }
        initStarted = true;
        final long startTime = System.currentTimeMillis();
        MRGSLog.function();
        IntegrationCheckManager.getInstance().setBundleId(context.getPackageName());
        IntegrationCheckManager.getInstance().markInitializationStarted();
        MRGSLog.d(String.format("MRGS Initialization (%s:%s)", "6.5.1", 11375));

        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.serverDataDelegate = serverDataDelegate;

        // The file sink is installed early so log output from the remaining steps can reach it.
        this.logSink = FileLogger.create(context);
        MRGSLogger.getInstance().setListener(logSink);

        // Assumes the provider singleton implements ApplicationInfoProvider; any other
        // implementation fails here with ClassCastException.
        final ApplicationInfoProvider appInfo = (ApplicationInfoProvider) MRGSServiceProvider.getInstance();
        appInfo.setAppId(params.getAppId());
        appInfo.setAppSecret(params.getAppSecret());

        final MRGServiceLoader loader = MRGServiceLoader.getInstance();
        loader.setParams(params.copy());
        loader.registerModules(externalModules);
        loader.saveParams(this.context);

        // Runs before module initialization, so ReflectionHelper.throwOnError and the debuggable
        // flag already match the params while modules start below.
        applyParams(params);

        AdvertisingIdManager.init(params.getPlatform());
        VendorIdManager.init(params.getPlatform());
        OpenUdidManager.getInstance().setPlatform(params.getPlatform());

        final Map modules = loader.getModules();
        final Map<String, JSONObject> initParams = loader.getExternalSdks();
        // Modules receive the params stored in the loader, together with per-SDK JSON init params
        // keyed by name.
        moduleManager.initModules(this, loader.getParams(), modules, initParams);

        createHandler();
        // Installs the crash handler on the thread that called service.
        UncaughtExceptionReporter.installHandler(Thread.currentThread());
        MRGSLog.d("initialization MRGService!");

        // A version mismatch throws here, which aborts initialization partway with initStarted
        // already set.
        checkVersion();
        MRGSTransferManager.start(logSink, this);
        TransferQueue.start(this);
        // Runs after MRGSTransferManager.start because it may queue a request.
        trackVendorSource(context);
        // Server data is enabled only when a delegate was given; otherwise ServerData responses
        // reach onLoaded with no delegate and are only logged as errors.
        if (serverDataDelegate != null) {
            MRGSServerData.getInstance().enable();
        }

        registerActivityLifecycle();

        final RemoteConfigManagerImpl remoteConfigManager = (RemoteConfigManagerImpl) RemoteConfigManager.getInstance();
        // Remote config is enabled only when the module manager supplies an event listener;
        // without that module it stays off.
        remoteConfigManager.setEnabled(getEventListener() != null);
        remoteConfigManager.addListener(this);
        // Registers the config manager for responses whose action is "config", so they reach it
        // through notifyListeners.
        addListener("config", remoteConfigManager);
        remoteConfigManager.applyEnabled();

        // Set only after every step above completed; checkIntegration and isInitialized rely on
        // it.
        initialized = true;
        IntegrationCheckManager.getInstance().markInitialized();

        MRGSLog.d("[TIMING] MRGS.service() took " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Stores an Application as it is, and reduces any other Context to its application context. A
     * later initialize overwrites this with the context passed to it.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            MRGSLog.error("setAppContext value is null!!!");
            return;
        }
        final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
        if (context instanceof Application) {
            mrgService.context = context;
        } else {
            mrgService.context = context.getApplicationContext();
        }
    }
    
    private void registerActivityLifecycle() {
        // Lifecycle callbacks are registered only when the stored context is an Application; the
        // listener below is set in either case.
        if (context instanceof Application) {
            ((ActivityTracker) ActivityTrackerBase.getInstance()).registerCallbacks((Application) context);
        }
        ActivityTrackerBase.getInstance().setListener(new ActivityTrackerBase.Listener() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                handleActivityStarted(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                handleActivityStopped(activity);
            }
        });
    }

    /**
     * Sends the install source at most until the server confirms it. MRGSIsSourceSent is set in
     * onLoaded only after an OK reply to a VENDOR-flagged Tracking request, so a failed send
     * is retried at the next initialization. The utm source from params wins over the vendor app's
     * resource, and a missing vendor app is only logged.
     */
    private void trackVendorSource(Context context) {
        boolean isSourceSent = CryptoUtils.getBooleanPref("MRGSIsSourceSent", false);
        if (isSourceSent) {
            return;
        }

        String source = null;
        if (StringUtils.isNotEmpty(utmSource)) {
            source = utmSource;
        } else {
            try {
                // Reads resources of another installed package. A restricted context is enough
                // because only a string resource is needed.
                final Context sourceContext = context.createPackageContext("com.my.games.vendorapp", Context.CONTEXT_RESTRICTED);
                // The resource is looked up by this app's package name; getIdentifier returns 0
                // when there is no such string, so the source stays null.
                int id = sourceContext.getResources().getIdentifier(context.getPackageName(), "string", sourceContext.getPackageName());
                if (id > 0) {
                    source = sourceContext.getResources().getString(id);
                }
            } catch (PackageManager.NameNotFoundException ex) {
                MRGSLog.d(String.format("Could not find source app %s", "com.my.games.vendorapp"));
            }
        }

        // A null or empty source means nothing is sent and the confirmation flag stays unset.
        if (source != null && source.length() > 0) {
            MRGSMap hooks = new MRGSMap();
            hooks.put("GET", new MRGSMap("action", "Tracking"));
            hooks.put("POST", new MRGSMap("tracking", new MRGSMap("utm_source", source)));
            // VENDOR comes back in requestParams, which lets onLoaded tell this request apart
            // from other Tracking requests.
            hooks.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.TRUE).addObject("VENDOR", Boolean.TRUE));
            MRGSTransferManager.send(hooks);
            // The source is stored and broadcast as soon as the request is queued, before the
            // server confirms it.
            CryptoUtils.putStringPref("MRGSUtmSource", source);
            MRGSBroadcastReceiver.onVendorReceive(context, source);
        }
    }

    private void applyParams(@NonNull MRGServiceParams params) {
        MRGSLog.function();
        debuggable = params.isDebuggable();
        crashReportEnabled = params.isCrashReportEnabled();
        testDevice = params.isTestDevice();
        utmSource = params.getUtmSource();
        // In debuggable setups, reflection errors throw instead of only being logged.
        ReflectionHelper.throwOnError = debuggable;
    }

    /**
     * Receives the action parsed from the failed request's GET params; an action with no
     * registered listeners does nothing.
     */
    private void notifyUploadFailed(MRGSMap userInfo, String error, MRGSMap requestParams, String actionName) {
        final MRGSTransferManager.LoadListener[] copy;
        synchronized (this) {
            final List<MRGSTransferManager.LoadListener> listeners = listenersByAction.get(actionName);
            // copied under the lock so listeners may unregister while being notified
            copy = listeners != null ? listeners.toArray(new MRGSTransferManager.LoadListener[0]) : new MRGSTransferManager.LoadListener[0];
        }
        // Listeners run outside the lock, so a callback that calls addListener or removeListener
        // cannot block on this monitor.
        for (MRGSTransferManager.LoadListener l : copy) {
            l.onLoadFailed(userInfo, error, requestParams);
        }
    }

    /**
     * Called before onLoaded handles currentTime, Tracking and errorText, so listeners also see
     * responses that carry an errorText.
     */
    private void notifyListeners(String responseString, MRGSMap requestParams, String actionName) {
        final MRGSTransferManager.LoadListener[] copy;
        synchronized (this) {
            final List<MRGSTransferManager.LoadListener> listeners = listenersByAction.get(actionName);
            // copied under the lock so listeners may unregister while being notified
            copy = listeners != null ? listeners.toArray(new MRGSTransferManager.LoadListener[0]) : new MRGSTransferManager.LoadListener[0];
        }
        for (MRGSTransferManager.LoadListener l : copy) {
            l.onLoaded(responseString, requestParams);
        }
    }

    /**
     * Compares this framework's version with the one the dependency module reports; a mismatch
     * throws and stops initialization.
     */
    private void checkVersion() {
        final boolean versionsMatch = ModuleVersionChecker.isFrameworkVersionMatching("6.5.1");
        if (!versionsMatch) {
            throw new RuntimeException("MRGService and MRGServiceDependencies have different version!!!");
        }
    }

    /**
     * The handler runs on the main looper, so delegate callbacks always arrive on the UI thread.
     */
    private void createHandler() {
        // arg1: 1000 delivers server data, 1001 delivers promo banners
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int type = msg.arg1;
                if (type == 1000) {
                    if (msg.obj != null && msg.obj instanceof MRGSMap) {
                        MRGSMap dataResponse = (MRGSMap) msg.obj;
                        // The delegate is non-null here because onLoaded posts these messages only
                        // when serverDataDelegate is set.
                        serverDataDelegate.loadServerDataDidFinished(dataResponse);
                        return true;
                    }
                } else if (type == 1001) {
                    if (msg.obj != null && msg.obj instanceof MRGSMap) {
                        MRGSMap dataResponse = (MRGSMap) msg.obj;
                        serverDataDelegate.loadPromoBannersDidFinished(dataResponse);
                        return true;
                    }
                }
                // Returning false for an unknown arg1 or a non-map obj lets Handler fall back to
                // its own handleMessage.
                return false;
            }
        };
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * Reads the params from the bundled XML config in assets using the given id and secret, then
     * initializes through the other overload with no external modules. A missing or unreadable
     * config throws IllegalArgumentException before any state changes.
     */
    public static void service(@NonNull Context context,
                               @NonNull String appID,
                               @NonNull String appSecret,
                               @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        Preconditions.requireNonNull(context, "context cannot be null");
        Preconditions.requireNonEmpty(appID, "MRGS appId cannot be null or empty");
        Preconditions.requireNonEmpty(appSecret, "MRGS appSecret cannot be null or empty");

        final MRGServiceLoader loader = MRGServiceLoader.getInstance();
        final boolean isLoaded = loader.loadFromAssets(context, appID, appSecret);
        if (!isLoaded) {
            throw new IllegalArgumentException(
                    "Couldn't read MRGService.xml config! \nMake sure you put your xml config in root assets folder or use MRGService.service" +
                            "(Context, MRGServiceParams, List<MRGSModuleParams>, MRGSServerDataDelegate); to initialise MRGService through code. " +
                            "\nLearn more: https://docs.example/Doc/ru/install/android/#2-"
            );
        }

        service(context, loader.getParams(), Collections.<MRGSModule>emptyList(), serverDataDelegate);
    }

    /**
     * Synchronized on the class, while initialize is synchronized on the instance; concurrent
     * calls therefore reach the initStarted check one at a time.
     */
    public static synchronized void service(@NonNull final Context context,
                                            @NonNull MRGServiceParams params,
                                            @Nullable List<MRGSModule> externalModules,
                                            @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        Preconditions.requireNonNull(context, "context cannot be null");
        Preconditions.requireNonNull(params, "MRGServiceParams cannot be null");
        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        service.initialize(context, params, externalModules, serverDataDelegate);
    }

    @Override
    public boolean isTestDevice() {
        return testDevice;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    @Nullable
    public String getAppsFlyerUid() {
        return moduleManager.getAppsFlyerUid(this.context);
    }

    /**
     * Runs on the first activity start. It undoes onAppClose's transfer setup by ending sending
     * and stopping TransferQueue, then sends run stats and resumes the modules.
     */
    private void onAppStart(Activity activity) {
        MRGSLog.d("App is starting");
        appActive = true;

        MRGSTransferManager.endSending();
        TransferQueue.stop();
        final ApplicationInfoProvider appInfo = (ApplicationInfoProvider) MRGSServiceProvider.getInstance();
        appInfo.sendRunStats();

        moduleManager.onActivityResumed(activity);

        // Registration is saved off the main thread. Its outcome picks the last metric argument: 1
        // if saveRegistration returns true, otherwise 3 on the first start in this process and 2
        // on later ones.
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (appInfo.saveRegistration()) {
                    MRGSMetrics.addMetric(-1, 1, 0, 1);
                } else {
                    if (activityMarker == null) {
                        MRGSMetrics.addMetric(-1, 1, 0, 3);
                    } else {
                        MRGSMetrics.addMetric(-1, 1, 0, 2);
                    }
                }
                // Set after the metric, so only the first start of the process sees a null marker.
                activityMarker = new Object();
            }
        });
    }

    /**
     * Runs when the last started activity stops. It sends exit stats, switches the transfer layer
     * into sending mode and clears the server time offset, so getServerTime returns 0 until a
     * response with currentTime arrives.
     */
    private void onAppClose(Activity activity) {
        MRGSLog.d("App is closing");
        ((DeviceInfo) MRGSDevice.getInstance()).resetHwMemoryUse();
        ((ApplicationInfoProvider) MRGSServiceProvider.getInstance()).sendExitStats();

        MRGSTransferManager.beginSending();
        TransferQueue.start();
        serverTimeOffset = 0;
        moduleManager.onActivityPaused(activity);
        appActive = false;
    }

    private void handleActivityStarted(@NonNull Activity activity) {
        IntegrationCheckManager.getInstance().markOnStartCalled();
        MRGSLog.d("MRGService.onStart() called for: " + activity.getClass().getName());
        // A start for the activity already on top is ignored: it is not pushed, not counted and
        // not passed to the modules.
        final Activity currentActivity = activityStack.top();
        if (currentActivity != null && currentActivity.equals(activity)) {
            MRGSLog.vp("MRGService.onStart() trying to call onStart for previous Activity");
            return;
        }
        final long startTime = System.currentTimeMillis();

        activityStack.push(activity);

        // For example, the first activity finds the count at 0, triggers onAppStart and leaves the
        // count at 1; a second activity then finds 1 and only pushes and notifies the modules.
        if (activitiesCount == 0) {
            onAppStart(activity);
        }
        moduleManager.onActivityCreated(activity);
        activitiesCount++;
        MRGSLog.d("MRGService.onStart() activitiesCount: " + activitiesCount);
        MRGSLog.d("[TIMING] MRGS.onStart() took " + String.valueOf(System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Always removes and decrements, even for an activity whose start was ignored. When the count
     * goes from 1 to 0, onAppClose runs with this activity.
     */
    private void handleActivityStopped(@NonNull Activity activity) {
        IntegrationCheckManager.getInstance().markOnStopCalled();
        MRGSLog.d("MRGService.onStop() called for: " + activity.getClass().getName());

        activityStack.remove(activity);

        moduleManager.onActivityStopped(activity);
        activitiesCount--;
        MRGSLog.d("MRGService.onStop() activitiesCount: " + activitiesCount);

        if (activitiesCount == 0) {
            onAppClose(activity);
        }
    }
    
    /**
     * The same listener is kept at most once per action but may be registered under several
     * actions. The put is repeated each time, which is what stores a newly created list.
     */
    public synchronized void addListener(String actionName, MRGSTransferManager.LoadListener listener) {
        List<MRGSTransferManager.LoadListener> l = listenersByAction.get(actionName);
        if (l == null) {
            l = new LinkedList<MRGSTransferManager.LoadListener>();
        }
        if (!l.contains(listener)) {
            l.add(listener);
        }
        listenersByAction.put(actionName, l);
    }

    public void sendToAppsFlyer(@NonNull String userId) {
        moduleManager.sendToAppsFlyer(userId);
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    /**
     * An unknown action is a no-op, and a list that becomes empty stays in the map.
     */
    public synchronized void removeListener(String actionName, MRGSTransferManager.LoadListener listener) {
        List<MRGSTransferManager.LoadListener> l = listenersByAction.get(actionName);
        if (l == null) {
            return;
        }
        l.remove(listener);
    }

    /**
     * Processing order: parse, handle isTest, notify action listeners, record server time, handle
     * Tracking confirmations, stop on errorText, then route ServerData and PromoBanners. A
     * response that does not parse or has no action is dropped before any listener sees it.
     */
    @Override
    public void onLoaded(String responseString, MRGSMap requestParams) {
        MRGSLog.function();
        MRGSLog.d("loadData = " + responseString);
        final MRGSMap response = MRGSJson.mapWithString(responseString);
        if (response == null || response.valueForKey("action") == null) {
            return;
        }

        if (response.containsKey("isTest")) {
            Object isTest = response.get("isTest");
            // The server can switch debuggable on but never off. Log upload follows the latest
            // isTest value.
            debuggable = debuggable || "1".equals(isTest);
            if (logSink != null) {
                logSink.setUploadEnabled("1".equals(isTest));
            }
        }

        String actionName = response.valueForKey("action").toString();
        notifyListeners(responseString, requestParams, actionName);

        if (response.containsKey("currentTime")) {
            try {
                // For example, with server currentTime 1000 and local time 990, the offset becomes
                // 10 and getServerTime returns local time plus 10. A non-integer value is logged
                // and leaves the offset unchanged.
                int serverTime = Integer.parseInt(response.valueForKey("currentTime").toString());
                serverTimeOffset = serverTime - CryptoUtils.currentUnixTime();
            } catch (NumberFormatException e) {
                MRGSLog.d("currentTime is not a whole number: " + response.valueForKey("currentTime"));
            }
        }

        // An OK Tracking reply, whether to a referral request or a vendor source request, clears
        // the stored referral params and marks the referrer as checked.
        if (actionName.equals("Tracking") && response.containsKey("response")) {
            Object responseValue = response.get("response");
            if ("OK".equals(responseValue)) {
                MRGSBroadcastReceiver.removeReferralParams();
                CryptoUtils.putBooleanPref("MRGSIsRefferChecked", true);

                Object isVendor = requestParams != null ? requestParams.getFromPath("SENDING_PARAMS", "VENDOR") : null;
                // Only trackVendorSource sets VENDOR, so only its confirmation stops future vendor
                // sends.
                if (isVendor != null ? (Boolean) isVendor : false) {
                    CryptoUtils.putBooleanPref("MRGSIsSourceSent", true);
                }
            }
        }

        // Returns after listeners and Tracking handling have already run, so a ServerData or
        // PromoBanners response with errorText never reaches the delegate.
        Object value = response.valueForKey("errorText");
        if (value != null) {
            String errorText = value.toString();
            MRGSLog.d("action = " + actionName);
            MRGSLog.d("errorText = " + errorText);
            return;
        }

        if (actionName.equals("ServerData")) {
            if (response != null) {
                final Object res = response.valueForKey("response");
                // The payload must be a map under response and hold a client entry; anything else
                // is silently skipped.
                if (res instanceof MRGSMap) {
                    Object client = ((MRGSMap) res).valueForKey("client");
                    if (serverDataDelegate != null) {
                        if (client != null) {
                            final Message m = new Message();
                            m.arg1 = 1000;
                            m.obj = client;
                            // Posted to the main-looper handler, so loadServerDataDidFinished runs
                            // on the UI thread.
                            handler.sendMessage(m);
                        }
                    } else {
                        MRGSLog.error("_loadDelegate is null");
                    }
                }
            }
        } else if (actionName.equals("PromoBanners")) {
            if (serverDataDelegate != null) {
                // Unlike ServerData, the client entry is read by path without checking that
                // response is a map first.
                Object client = response.getFromPath("response", "client");
                if (client != null) {
                    final Message m = new Message();
                    m.arg1 = 1001;
                    m.obj = client;
                    handler.sendMessage(m);
                }
            } else {
                MRGSLog.error("_loadDelegate is null");
            }
        }
    }

    @Override
    public void onLoadFailed(MRGSMap userInfo, String error, MRGSMap requestParams) {
        MRGSLog.error("uploadFailed error = " + error);
        if (userInfo == null) {
            return;
        }
        Object obj = userInfo.valueForKey("params");
        if (obj == null)
            return;
        obj = ((MRGSMap) obj).valueForKey("GET");
        if (obj != null) {
            String action = (String) ((MRGSMap) obj).valueForKey("action");
            MRGSLog.error("action = " + action + " uploadFailed error = " + error);
            notifyUploadFailed(userInfo, error, requestParams, action);
        }
    }

    @Nullable
    Tracker getTracker() {
        return moduleManager.getAppsFlyerProvider();
    }

    public Context getContext() {
        return context;
    }

    @NonNull
    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    /**
     * Null when the module manager has no such bridge; initialize then leaves remote config
     * disabled.
     */
    @Nullable
    ServiceEventListener getEventListener() {
        return moduleManager.getMobTrackingBridge();
    }

    /**
     * Each cookie is keyed by its index as a string; for example, ["a","b"] becomes
     * {"0":"a","1":"b"}. The request is flagged to be sent at once and as SECURE.
     */
    public void sendCookies(String[] cookies) {
        final MRGSMap cookiesMap = new MRGSMap();
        for (int i = 0; i < cookies.length; i++) {
            cookiesMap.addObject("" + i, cookies[i]);
        }
        final MRGSMap hooks = new MRGSMap();
        hooks.put("GET", new MRGSMap("action", "mmCookieSend"));
        hooks.put("POST", new MRGSMap("cookie", cookiesMap));
        MRGSMap params = new MRGSMap();
        params.put("SEND_NOW", Boolean.TRUE);
        params.put("SECURE", Boolean.TRUE);
        hooks.put("SENDING_PARAMS", params);
        MRGSTransferManager.send(hooks);
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MRGSLog.d(String.format("MRGService.onActivityResult(%s, %d, %d, %s)", activity.getComponentName().flattenToShortString(),
                requestCode, resultCode, data));
        // Listeners run on a snapshot while holding the lock. Because the lock is reentrant, a
        // listener can remove itself during the call on the same thread without affecting this
        // loop.
        synchronized (activityResultListeners) {
            ActivityResultListener[] listeners = new ActivityResultListener[activityResultListeners.size()];
            listeners = activityResultListeners.toArray(listeners);
            for (ActivityResultListener listener : listeners) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void updateParams(@NonNull MRGSMap params) {
        moduleManager.dispatchMap(params);
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            // Null listeners and duplicates are ignored.
            if (listener != null && !activityResultListeners.contains(listener)) {
                activityResultListeners.add(listener);
            }
        }
    }

    @Override
    public void onConfigChanged(@NonNull RemoteConfig remoteConfig) {
        moduleManager.dispatchEvent(remoteConfig);
    }

    @Override
    public void checkIntegration() {
        checkIntegration(null);
    }

    @Override
    public void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> resultConsumer) {
        // Before initialization has finished, the consumer gets a FAILED result immediately
        // instead of the check running.
        if (!initialized) {
            MRGSLog.error("MRGService#checkIntegration failed: MRGService wasn't initialised");
            if (resultConsumer != null) {
                resultConsumer.accept(IntegrationCheckResultImpl.create(MRGSIntegrationCheckResult.Status.FAILED, "MRGService wasn't initialised"));
            }
            return;
        }

        final MRGServiceParams params = MRGServiceLoader.getInstance().getParams();
        IntegrationCheckManager.getInstance().checkIntegration(params, moduleManager, resultConsumer);
    }

    @Nullable
    @Override
    public Activity getCurrentActivity() {
        return activityStack.top();
    }

    @Override
    public boolean isAppActive() {
        return appActive;
    }

    /**
     * For example, with offset 10 and local time 990 this returns 1000. Any zero offset, whether
     * never set or cleared by onAppClose, returns 0.
     */
    @Override
    public int getServerTime() {
        return serverTimeOffset != 0 ? CryptoUtils.currentUnixTime() + serverTimeOffset : 0;
    }

    /**
     * Sends the stored referral params as a Tracking request and returns true when one was queued.
     * It returns false without sending when there is no context, no params, or the params contain
     * the _mrgs_removed key.
     */
    public boolean trackReferral() {
        if (context != null) {
            final Map<String, String> rawValues = MRGSBroadcastReceiver.retrieveReferralParams();
            final MRGSMap map = new MRGSMap();
            map.putAll(rawValues);
            if (map.size() > 0) {
                if (map.containsKey("_mrgs_removed")) {
                    return false;
                }
                final MRGSMap hooks = new MRGSMap();
                hooks.put("GET", new MRGSMap("action", "Tracking"));
                hooks.put("POST", new MRGSMap("tracking", map));
                hooks.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", Boolean.TRUE));
                MRGSTransferManager.send(hooks);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }
}
