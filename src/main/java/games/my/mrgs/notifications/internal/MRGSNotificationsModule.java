/*
 * Plugs the notifications feature into the service's module lifecycle. initialize reads the
 * tray-clearing option and initializes NotificationCenterProxy with the app context, and that
 * result becomes the module's own initialization result. For integration checks, it reports
 * whether the proxy is ready and loads certificate state from server config into
 * NotificationDiagnostics. On every activity resume, a ready proxy flushes its backend and, if
 * enabled, clears shown notifications through PushNotificationGrouping.
 */
package games.my.mrgs.notifications.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.MRGSModule;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.internal.integration.IntegrationCheckRequest;
import games.my.mrgs.internal.integration.IntegrationConfig;
import games.my.mrgs.internal.integration.IntegrationListener;

import java.util.Map;

import org.json.JSONObject;

final class MRGSNotificationsModule extends MRGSLifecycleModule implements IntegrationListener {

    /**
     * Defaults to true until initialize copies the service parameter.
     */
    private boolean clearNotificationTray = true;

    @Override
    public boolean initialize(@NonNull MRGService service, @NonNull MRGServiceParams serviceParams,
                              @NonNull Map<Class<? extends MRGSModule>, MRGSModule> modules, @NonNull Map<String, JSONObject> configs) {

        IntegrationCheckManager.getExternalSdk(NotificationDiagnostics.class);

        Context context = MRGService.getAppContext();
        clearNotificationTray = serviceParams.isClearNotificationTrayEnabled();
        // A false result means the module did not start; the readiness checks elsewhere then stay
        // false until lazy initialization succeeds.
        return NotificationCenterProxy.initialize(context, serviceParams);
    }

    @Override
    public void onServerChecksReceived(@NonNull IntegrationConfig config) {
        NotificationDiagnostics notificationDiagnostics = IntegrationCheckManager.getExternalSdk(NotificationDiagnostics.class);
        notificationDiagnostics.loadCertificateState(config.getMap());
    }

    @Override
    public String getVersion() {
        // Joins version name and build id, for example "6.5.1:11375".
        return getVersionName() + ":" + getBuildId();
    }

    @Override
    public void onRequestReady(@NonNull IntegrationCheckRequest request) {
        // Sends 1 when the proxy is ready and 0 otherwise.
        request.put("is_using_mrgs_notifications", NotificationCenterProxy.isReady() ? 1 : 0);
    }

    //region MRGS Service Interface
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (NotificationCenterProxy.isReady()) {

            // Runs only when the proxy is ready, and clearing the tray additionally requires the
            // option read in initialize.
            NotificationCenterProxy.flushBackend();

            if (clearNotificationTray) {
                PushNotificationGrouping.getInstance(activity.getApplicationContext()).clearAll(activity);
            }
        }
    }
    //endregion

    //region Service Module Interface
    @Override
    public String getName() {
        return MRGSModules.NOTIFICATIONS.moduleName;
    }

    public String getVersionName() {
        return "6.5.1";
    }

    public String getBuildId() {
        return String.valueOf(11375);
    }
    //endregion
}
