/*
 * Entry point of the SDK. The static service overloads start it and all end in
 * MRGServiceImpl.service. getInstance lazily creates the single MRGServiceImpl with double-checked
 * locking on a volatile field. The static helpers for activity results, app context and cookies
 * cast that instance to MRGServiceImpl and forward to it; the cast holds because getInstance only
 * ever creates that type.
 */
package games.my.mrgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.optional.Consumer;

import java.util.List;

public abstract class MRGService {

    @NonNull
    public static MRGService getInstance() {
        MRGService localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGService.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new MRGServiceImpl();
                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }

    /**
     * Goes through getInstance, so calling it creates the service object if none exists yet, even
     * before service has run.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ((MRGServiceImpl) getInstance()).dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    public static Context getAppContext() {
        return ((MRGServiceImpl) getInstance()).getContext();
    }

    public static void mmCookieSend(String[] data) {
        ((MRGServiceImpl) getInstance()).sendCookies(data);
    }

    /**
     * Declared after the methods that use it; volatile so that an instance published by one thread
     * is seen fully built by threads reading outside the lock.
     */
    private static volatile MRGService instance = null;

    public abstract boolean isAppActive();

    public abstract boolean isDebuggable();

    public abstract boolean isInitialized();

    @Nullable
    public abstract Activity getCurrentActivity();

    public abstract int getServerTime();

    public abstract boolean isTestDevice();

    public abstract void checkIntegration();

    public abstract void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> delegate);
    /**
     * The shorter overloads fill the missing arguments with null, meaning no module list and no
     * server-data delegate.
     */
    public static void service(@NonNull Context context, @NonNull String appID, @NonNull String appSecret) {
        service(context, appID, appSecret, null);
    }

    /**
     * This id and secret path hands the values straight to MRGServiceImpl, without building an
     * MRGServiceParams object and with no module list.
     */
    public static void service(@NonNull Context context, @NonNull String appID, @NonNull String appSecret, @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        MRGServiceImpl.service(context, appID, appSecret, serverDataDelegate);
    }

    public static void service(@NonNull Context context, @NonNull MRGServiceParams serviceParams) {
        service(context, serviceParams, null);
    }

    public static void service(@NonNull Context context, @NonNull MRGServiceParams serviceParams, @Nullable List<MRGSModule> modules) {
        service(context, serviceParams, modules, null);
    }

    public static void service(@NonNull Context context, @NonNull MRGServiceParams serviceParams, @Nullable List<MRGSModule> modules, @Nullable MRGSServerData.MRGSServerDataDelegate serverDataDelegate) {
        MRGServiceImpl.service(context, serviceParams, modules, serverDataDelegate);
    }

    public abstract boolean isCrashReportEnabled();
}
