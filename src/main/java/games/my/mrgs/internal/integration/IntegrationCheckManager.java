/*
 * Records SDK lifecycle and networking milestones through mark and set calls made elsewhere in the
 * library, then turns them into a text report with a PASSED or FAILED status when checkIntegration
 * runs. In a debuggable build, the first check registers a load listener under the
 * "checkIntegration" key and sends an IntegrationCheckRequest that the ModuleManager may fill in.
 * The report is built when the response or failure arrives, and once that request has succeeded
 * later calls reuse the stored results. A lazily created singleton holds all state, and external
 * SDK checkers are created by reflection per class and cached in a concurrent map that both report
 * sections read.
 */
package games.my.mrgs.internal.integration;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.ModuleManager;
import games.my.mrgs.internal.ReflectionHelper;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the integration state of MRGS and builds the integration check report.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class IntegrationCheckManager {

    /**
     * Key under which the one-shot response listener is registered on MRGServiceImpl and later
     * removed.
     */
    private final static String CHECK_PROCESS_URI = "checkIntegration";

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile IntegrationCheckManager instance = null;

    private boolean initializationStarted = false;
    private boolean initialized = false;
    /**
     * Reported inverted in the settings text, as initializationMethodCalledOnlyOnce.
     */
    private boolean initCalledMoreThanOnce = false;
    private boolean onStartCalled = false;
    private boolean onStopCalled = false;

    /**
     * Set by markNetworkResponseReceived for any server response, while
     * integrationNetworkRequestCompleted below is set only by a successful integration check
     * request.
     */
    private boolean atLeastOneNetworkRequestCompleted = false;

    private boolean integrationNetworkRequestCompleted = false;
    private boolean networkRequestCompleted = false;
    /**
     * Empty and null both mean no failure; any non-empty value, stored by onLoadFailed, makes the
     * network count as failed even when networkRequestCompleted is true.
     */
    @Nullable
    private String networkFailureReason = "";

    /**
     * Keyed by the class passed to getExternalSdk and filled lazily there; both report sections
     * iterate its values.
     */
    @NonNull
    private final Map<Class<?>, IntegrationCheck> externalSdks = new ConcurrentHashMap<>();
    /**
     * Starts true, and only markExternalSdksFailed turns it off; nothing resets it.
     */
    private boolean externalSdksStarted = true;

    private String bundleId = "";

    private boolean userAuthorized = false;

    /**
     * Null until a check response carrying a "response" map is parsed; while null, the
     * server-check block is left out of the settings and the recommendations report the check
     * request as failed.
     */
    @Nullable
    private IntegrationConfig serverChecks;

    /**
     * Copy-on-write, so buildRecommendations can iterate it while addSdkProblem appends from
     * another thread.
     */
    private final List<String> sdkProblems = new CopyOnWriteArrayList<>();

    @NonNull
    private MRGSIntegrationCheckResult buildResult(@NonNull MRGServiceParams params) {
        Pair<MRGSIntegrationCheckResult.Status, String> integrationRecommendations = buildRecommendations();
        final String checkResults = describeSettings();
        final String recommendations = integrationRecommendations.second;
        final String settings = String.valueOf(params);
        final String externalSdkSettings = describeExternalSdks();

        return IntegrationCheckResultImpl.create(integrationRecommendations.first, "checkIntegration\n" +
                "---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n" +
                "MRGS integration check results: \n" +
                checkResults + "\n\n" +
                "---------------------------------------------------------------------------\n" +
                "MRGS integration recommendations:\n" + recommendations +
                "---------------------------------------------------------------------------\n\n" +
                "MRGS settings: \n\t" + settings + "\n\n" +
                "MRGS external SDK settings: [\n\t" + externalSdkSettings + "\n]\n" +
                "---------------------------------------------------------------------------\n" +
                "---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n" +
                "---------------------------------------------------------------------------\n"
        );
    }

    @NonNull
    public static <T> T getExternalSdk(@NonNull Class<T> type) {
        final IntegrationCheckManager integration = getInstance();

        // The lookup first runs without the lock, which is taken only on a miss; the second get
        // inside the lock stops two threads from creating two instances for the same class.
        IntegrationCheck sdk = integration.externalSdks.get(type);
        if (sdk == null) {
            synchronized (IntegrationCheckManager.class) {
                sdk = integration.externalSdks.get(type);
                if (sdk == null) {
                    //noinspection unchecked
                    sdk = (IntegrationCheck) ReflectionHelper.createInstance(type.getName()).getInstance();
                    integration.externalSdks.put(type, sdk);
                }
            }
        }

        //noinspection unchecked
        return (T) sdk;
    }

    @NonNull
    public static IntegrationCheckManager getInstance() {
        if (instance == null) {
            synchronized (IntegrationCheckManager.class) {
                if (instance == null) {
                    instance = new IntegrationCheckManager();
                }
            }
        }

        return instance;
    }

    /**
     * Produces the check-results part of the report as indented key/value lines, mixing device
     * data with the flags recorded by the mark methods.
     */
    private String describeSettings() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n")
                .append("MRGService:")
                .append("\n\tversionName: 6.5.1")
                .append("\n\tversionCode: 11375")
                .append("\nBaseSettings:")
                .append("\n\tappID: ")
                .append(MRGSServiceProvider.getInstance().getProjectId())
                .append("\n\tappSecret: ")
                .append(StringUtils.mask(MRGSServiceProvider.getInstance().getSdkVersion()))
                .append("\n\tisTestDevice: ")
                .append(DeviceUtils.isTestDevice());

        // The deviceID line appears only when an advertising id is available.
        if (!StringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            builder.append("\n\tdeviceID: ")
                    .append(MRGSDevice.getInstance().getAdvertisingId());
        }

        builder.append("\n\tbundleId: ")
                .append(bundleId)
                .append("\nInitialisationProcess:")
                .append("\n\tmrgsStartedInitialization: ")
                .append(initializationStarted)
                .append("\n\tmrgsInitialized: ")
                .append(initialized)
                .append("\n\tinitializationMethodCalledOnlyOnce: ")
                .append(!initCalledMoreThanOnce)
                .append("\n\tonStartCalled: ")
                .append(onStartCalled)
                .append("\n\tonStopCalled: ")
                .append(onStopCalled)
                .append("\n\tadvertisingIdentifierCollected: ")
                .append(DeviceUtils.hasAdvertisingId())
                .append("\n\tallExternalSDKStarted: ")
                .append(externalSdksStarted)
                .append("\nNetwork:");

        // Example: networkRequestCompleted true with networkFailureReason "timeout" prints
        // networkRequestCompletedSuccessfully false, while a completed request with a null or
        // empty reason prints true.
        boolean networkFailed = networkFailureReason != null && networkFailureReason.length() > 0;
        builder.append("\n\tnetworkRequestCompletedSuccessfully: ")
                .append(!networkFailed && networkRequestCompleted)
                .append("\n\tatLeastOneNetworkRequestCompleted: ")
                .append(atLeastOneNetworkRequestCompleted)
                .append("\n\tintegrationCheckNetworkRequestCompleted: ")
                .append(integrationNetworkRequestCompleted)
                .append("\nUsers:")
                .append("\n\tuserAuthorizationSuccessful: ")
                .append(userAuthorized);

        // The server block is printed only after a response was parsed; payments settings count as
        // correct when the server returned an empty string.
        if (serverChecks != null) {
            builder.append("\nMRGSServerChecks:")
                    .append("\n\tMRGSAppIdPlatformIsValid: ")
                    .append(serverChecks != null && !serverChecks.isPlatformInvalid())
                    .append("\n\tPaymentsSecretAreUpToDate: ")
                    .append(serverChecks != null && !serverChecks.isPaymentsSecretEmpty())
                    .append("\n\tPaymentsSettingOnWebIsCorrect: ")
                    .append(serverChecks != null && serverChecks.getPaymentsSettings().length() == 0)
            ;
        }

        // Each external SDK with a non-empty name adds one line, and unnamed ones are skipped.
        for (IntegrationCheck externalSdk : externalSdks.values()) {
            final String name = externalSdk.getName();
            if (StringUtils.isNotEmpty(name)) {
                builder.append("\n")
                        .append(name);
            }
        }

        return builder.toString();
    }

    /**
     * Joins the hints of optional SDKs; it returns "<empty>" only when no SDK is registered, so a
     * map holding only mandatory SDKs yields an empty string.
     */
    private String describeExternalSdks() {
        Collection<IntegrationCheck> sdks = externalSdks.values();
        if (sdks.isEmpty()) {
            return "<empty>";
        }

        StringBuilder builder = new StringBuilder();

        for (IntegrationCheck externalSdk : sdks) {
            if (!externalSdk.isOptional()) {
                // SDK is mandatory
                continue;
            }

            // The separator goes before every hint except the first, so the list has no trailing
            // comma.
            if (builder.length() > 0) {
                builder.append(",");
                builder.append("\n\t");
            }

            builder.append(externalSdk.getHint());
        }

        return builder.toString();
    }

    @NonNull
    private Pair<MRGSIntegrationCheckResult.Status, String> buildRecommendations() {
        MRGSIntegrationCheckResult.Status status;
        StringBuilder builder = new StringBuilder();

        // Returns before any other check, so an SDK that never started reports this single line.
        if (!initializationStarted) {
            // this case is a shortcut
            builder.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.\n");
            status = MRGSIntegrationCheckResult.Status.FAILED;
            return new Pair<>(status, builder.toString());
        }

        if (!initialized) {
            // this case is a shortcut
            builder.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            status = MRGSIntegrationCheckResult.Status.FAILED;
            return new Pair<>(status, builder.toString());
        }

        if (DeviceUtils.isTestDevice()) {
            builder.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.\n");
        }

        if (initCalledMoreThanOnce) {
            builder.append("Initialization method called more than once - you should call init method only once\n");
        }

        // Distinguishes three network cases: no response at all, responses but not from the check
        // request, or a check request that completed yet failed. Example: all three flags true
        // with an empty reason adds nothing.
        if (atLeastOneNetworkRequestCompleted) {
            if (integrationNetworkRequestCompleted) {
                if (!networkRequestCompleted || StringUtils.isNotEmpty(networkFailureReason)) {
                    builder.append("Failed to connect to MRGS server. ");
                    if (StringUtils.isNotEmpty(networkFailureReason)) {
                        builder.append(String.format("Network failure reason: %s. Maybe, did you initialize MRGService with wrong appId or secret?\n", networkFailureReason));
                    } else {
                        builder.append("Unknown reason. Please, contact us.\n");
                    }
                }
            } else {
                builder.append("No response-based network requests was completed to MRGS server. Just now we've added a special response-based request to server. Please, call this method later, to see, if networking is correct.\n");
            }
        } else {
            builder.append("No network requests was completed to MRGS server, please, call this method later, to see, if networking is correct.\n");
        }

        if (!userAuthorized) {
            builder.append("User was not authorized! You MUST to authorize user by calling MRGSUsers#setUserId(<USER_ID>);.\n");
        }

        // An empty warning adds nothing, while any other text makes the status FAILED and must
        // carry its own line break.
        for (IntegrationCheck checker : externalSdks.values()) {
            builder.append(checker.getWarning());
        }

        // These checks run only when the check request succeeded and a config was parsed.
        // Otherwise a single failure line is added, which also happens when a successful response
        // lacked a "response" map.
        if (integrationNetworkRequestCompleted && serverChecks != null) {
            if (serverChecks.isPlatformInvalid()) {
                builder.append("MRGS appId is incorrect. Maybe you took it from IOS application. Please get valid appId from https://console.example. Learn more: https://console.example/Doc/ru/install/\n");
            }

            if (this.serverChecks.isPaymentsSecretEmpty()) {
                builder.append("Payments validation key was not added to https://console.example. We can't track payments without it. Please add a valid payments validation key in app settings at https://console.example. Learn more: https://console.example/Doc/ru/payments/environment-setting/#android\n");
            }

            if (StringUtils.isNotEmpty(this.serverChecks.getPaymentsSettings())) {
                builder.append("Payments settings of application at console.example are incorrect: ").append(this.serverChecks.getPaymentsSettings()).append("\n");
            }

            // A mismatch is reported only when the server sent a non-empty bundle id; for example,
            // server "a.b" against an unset client value "" is reported.
            if (StringUtils.isNotEmpty(this.serverChecks.getBundleId()) && !this.serverChecks.getBundleId().equals(this.bundleId)) {
                builder.append(String.format("BundleId doesn't match with MRGS console. Client has %s, but MRGS console has %s.", bundleId, this.serverChecks.getBundleId())).append("\n");
            }
        } else {
            // integrationCheck network request failure
            builder.append("Check integration request failed. Please check initialization params: MRGS APP_ID and MRGS SIGNATURE\n");
        }

        // Recorded SDK problems are listed only after start failure was marked, so problems added
        // while externalSdksStarted is still true are not shown.
        if (!externalSdksStarted) {
            builder.append("Failed to start all external SDKs. Check linking of all external SDKs, which are enabled in MRGS settings.\n");
            if (!sdkProblems.isEmpty()) {
                builder.append("SDKs problems:").append("\n");
                for (String problem : sdkProblems) {
                    builder.append("\t- ").append(problem).append("\n");
                }
            }
        }

        // The status is decided before the success text is added, because that text would make the
        // builder non-empty.
        status = builder.length() == 0 ? MRGSIntegrationCheckResult.Status.PASSED : MRGSIntegrationCheckResult.Status.FAILED;

        if (builder.length() == 0) {
            builder.append("All checks have passed correctly.\n");
        }

        return new Pair<>(status, builder.toString());
    }

    /**
     * The listener is registered before the request is sent so the response cannot arrive
     * unobserved, and both callbacks remove it, so each registration handles one outcome.
     */
    private void requestIntegrationCheck(@NonNull final MRGServiceParams params, @NonNull final ModuleManager moduleManager, @Nullable final Consumer<MRGSIntegrationCheckResult> callback) {
        MRGSTransferManager.LoadListener loadListener = new MRGSTransferManager.LoadListener() {
            @Override
            public void onLoaded(String responseJson, MRGSMap data) {
                // Only this path sets integrationNetworkRequestCompleted, which lets later
                // checkIntegration calls skip the network.
                networkRequestCompleted = true;
                integrationNetworkRequestCompleted = true;
                ((MRGServiceImpl) MRGService.getInstance()).removeListener(CHECK_PROCESS_URI, this);

                // If parsing yields null, serverChecks keeps its previous value and the report is
                // still built and delivered.
                MRGSMap dataMap = MRGSJson.mapWithString(responseJson);
                if (dataMap != null) {
                    final Object response = dataMap.get("response");
                    if (response instanceof MRGSMap) {
                        serverChecks = IntegrationConfig.create((MRGSMap)response);
                        // Hands the parsed config to the module manager before the report is
                        // built.
                        moduleManager.onServerChecksReceived(serverChecks);
                    } else {
                        MRGSLog.error("MRGSIntegrationCheck request failed, cause response invalid: " + responseJson);
                    }
                }

                final MRGSIntegrationCheckResult result = buildResult(params);
                MRGSLog.d(result.getCheckResult());
                if (callback != null) {
                    callback.accept(result);
                }
            }

            @Override
            public void onLoadFailed(MRGSMap errorJson, String errorMsg, MRGSMap requestInfoJson) {
                // Only the reason is stored, so integrationNetworkRequestCompleted stays false and
                // the next checkIntegration sends a new request.
                networkFailureReason = errorMsg;
                ((MRGServiceImpl)MRGService.getInstance()).removeListener(CHECK_PROCESS_URI, this);

                final MRGSIntegrationCheckResult result = buildResult(params);
                MRGSLog.d(result.getCheckResult());
                if (callback != null) {
                    callback.accept(result);
                }
            }
        };
        ((MRGServiceImpl)MRGService.getInstance()).addListener(CHECK_PROCESS_URI, loadListener);
        sendIntegrationRequest(params, moduleManager);
    }

    private void sendIntegrationRequest(@NonNull MRGServiceParams params, @NonNull ModuleManager moduleManager) {
        // The request is built from the platform name and offered to the module manager to extend
        // before it is sent.
        final IntegrationCheckRequest request = IntegrationCheckRequest.create(params.getPlatform().platformName);
        moduleManager.onRequestReady(request);
        MRGSTransferManager.sendFromObject(request);
    }

    public synchronized void addSdkProblem(@NonNull String sdkName, @Nullable String problem) {
        // Stored as "name: problem"; a null problem appears as "null" through string
        // concatenation.
        sdkProblems.add(sdkName + ": " + problem);
    }

    public void markNetworkResponseReceived() {
        atLeastOneNetworkRequestCompleted = true;
    }

    /**
     * A null callback is allowed, and in that case the report is only logged.
     */
    public void checkIntegration(@NonNull final MRGServiceParams params, @NonNull final ModuleManager moduleManager, @Nullable final Consumer<MRGSIntegrationCheckResult> callback) {
        // if debug mode is not enabled, write logs via Android SDK Log, not MRGSLog
        // use Android log only here
        if (!params.isDebuggable()) {
            final String message = "checkIntegration failed. Please enable debug mode";
            Log.d("MRGService", message);
            if (callback != null) {
                // The DISABLED result carries only this message, not a report.
                callback.accept(IntegrationCheckResultImpl.create(MRGSIntegrationCheckResult.Status.DISABLED, message));
            }
            return;
        }

        // After a successful check response, the report is built from cached state and delivered
        // synchronously; otherwise the callback runs later from the load listener.
        if (integrationNetworkRequestCompleted) {
            final MRGSIntegrationCheckResult result = buildResult(params);
            MRGSLog.d(result.getCheckResult());
            if (callback != null) {
                callback.accept(result);
            }
        } else {
            requestIntegrationCheck(params, moduleManager, callback);
        }
    }

    public void markInitCalledMoreThanOnce() {
        initCalledMoreThanOnce = true;
    }

    public void markInitialized() {
        initialized = true;
    }

    public void markInitializationStarted() {
        initializationStarted = true;
    }

    public void markOnStartCalled() {
        onStartCalled = true;
    }

    public void markOnStopCalled() {
        onStopCalled = true;
    }

    public void setBundleId(@NonNull String bundleId) {
        // Compared with the server's bundle id in buildRecommendations.
        this.bundleId = bundleId;
    }

    public void markExternalSdksFailed() {
        // One-way switch that enables the external SDK failure message and problem list.
        externalSdksStarted = false;
    }

    public void markUserAuthorized() {
        // There is no method to clear this flag.
        userAuthorized = true;
    }
}
