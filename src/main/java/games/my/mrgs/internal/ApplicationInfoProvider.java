/*
 * Supplies app identity and usage timing to the service. The package label, version name, version
 * code and package name are read lazily from the PackageManager and cached in fields. Session
 * timing is kept in integer preferences, in Unix seconds. sendRunStats marks the start of a run,
 * may issue a new session token and sends an applicationRun report once device data arrives;
 * sendExitStats adds the run's length to the stored totals and sends applicationExit. Registration
 * times live in one archived, encrypted and Base64-encoded map in a string preference, which
 * saveRegistration writes and getRegisterTime reads.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.utils.StringUtils;

import java.util.HashMap;

/**
 * Application information provider.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ApplicationInfoProvider extends MRGSServiceProvider {

    // Имя используемое для хранения данных о приложении
    private static final String APP_DB_NAME = "MRGServiceApplication",

    // Игровая сессия
    SESSION_TIME_KEY = "allSessionKey",

    // Текущая сессия для текущего дня (если изменился день, то сессия обнуляется)
    TODAY_SESSION_TIME_KEY = "todaySessionKey",

    CURRENT_DAY_KEY = "currentDayKey";

    // Наименование приложения
    private String bundleName;

    // Версию приложения используем в качестве SessionId
    private String versionName;

    // Номер сборки приложения используем в качестве UserId
    private String buildNumber;

    // Bundle Identifier приложения
    private String bundleIdentifier;

    /**
     * Token derived from the device's Android ID and returned by getCurrentSessionId; it stays
     * empty until generateSessionId runs with an app context.
     */
    private String sessionId = "";

    private String appId, appSecret;

    /**
     * Unix second at which the current run's timing began; sendRunStats sets it, and
     * updateDailyTime restarts it on a day change.
     */
    private int sessionStart = 0;

    private boolean updated = false;
    private long updateTime = 0;
    /**
     * Last computed all-time total in seconds, mirrored in the SESSION_TIME_KEY preference.
     */
    private int totalSessionTime = 0;
    /**
     * Unix second of the last sendExitStats, which sendRunStats compares against to decide whether
     * a new token is due; while it is 0, the first run in a process always gets a new one.
     */
    private int lastSessionTime = 0;

    /**
     * Reads ANDROID_ID from the secure settings, falls back to the system settings and then to an
     * empty string, and turns the result into the token; with no context, the old token is kept.
     */
    private void generateSessionId() {
        String androidId;
        Context ctx = MRGService.getAppContext();
        if (ctx != null) {
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
                try {
                    androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception ignored_yet) {
                    androidId = "";
                    ignored_yet.printStackTrace();
                }
            }
            setSessionId(androidId);
            MRGSLog.d("generateNewSessionId: " + getCurrentSessionId());
        }
    }

    private void setSessionId(String sourceId) {
        sessionId = CryptoUtils.generateToken(sourceId);
    }

    /**
     * Application info without version and build; both the run and the exit reports attach this
     * map under application.
     */
    private MRGSMap getBaseParams() {
        MRGSMap paramsDict = buildInfoMap();
        paramsDict.remove("applicationVersion");
        paramsDict.remove("applicationBuild");
        return paramsDict;
    }

    /**
     * Reverses storeMap: Base64 decode, decrypt with the key built from XorDecoder.tableB, then
     * unarchive; a result that is not an MRGSMap yields null.
     */
    @Nullable
    private MRGSMap decodeStoredMap(String base64) {
        byte[] encryptedInputStream = Base64.decode(base64, Base64.DEFAULT);
        byte[] decryptedArrayBytes = CryptoUtils.decryptTrimmed(encryptedInputStream,
                XorDecoder.decode(XorDecoder.tableB).getBytes());

        Object object = MRGSArchive.unarchive(decryptedArrayBytes);
        if (object instanceof MRGSMap) {
            return (MRGSMap) object;
        } else {
            return null;
        }
    }

    /**
     * Archives the map, encrypts it with the same key decodeStoredMap uses, and stores the Base64
     * text under APP_DB_NAME, replacing any earlier map.
     */
    private void storeMap(MRGSMap mrgsmap) {
        byte[] encryptedOutputStream = CryptoUtils.encryptSafe(MRGSArchive.archive(mrgsmap).toByteArray(),
                XorDecoder.decode(XorDecoder.tableB).getBytes());
        String encryptedBytesString = Base64.encodeToString(encryptedOutputStream, Base64.DEFAULT);
        CryptoUtils.putStringPref(APP_DB_NAME, encryptedBytesString);
    }

    /**
     * Returns the value from setAppId(), or an empty string.
     */
    @NonNull
    @Override
    public String getProjectId() {
        return appId == null ? "" : appId;
    }

    /**
     * Returns the value from setAppSecret(), or an empty string.
     */
    @NonNull
    @Override
    public String getSdkVersion() {
        return appSecret == null ? "" : appSecret;
    }

    /**
     * @return Application Build.
     */
    @Override
    @Nullable
    public String getUserId() {
        // The version code is cached as text, so 42 becomes "42". A failed lookup leaves the field
        // null, so the next call tries again and callers must handle null.
        if (buildNumber == null) {
            try {
                Context ctx = MRGService.getAppContext();
                if (ctx != null) {
                    PackageManager packageManager = ctx.getPackageManager();
                    if (packageManager != null) {
                        buildNumber = packageManager.getPackageInfo(ctx.getPackageName(), 0).versionCode + "";
                    }
                }
            } catch (NameNotFoundException e) {
                buildNumber = null;
            } catch (Throwable th) {
                Log.e("MRGSApplication", "getApplicationBuild " + th.getMessage(), th);
            }
        }
        return buildNumber;
    }

    /**
     * @return Application Name.
     */
    @Override
    @NonNull
    public String getDeviceId() {
        // Only a non-empty cached label returns early; an empty label is looked up again on each
        // call.
        if (StringUtils.isNotEmpty(bundleName)) {
            return bundleName;
        }

        String applicationName = "";
        Context applicationContext = MRGService.getAppContext();
        if (applicationContext != null) {
            try {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    final int flags = PackageManager.GET_META_DATA;
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(), flags);
                    applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
                    bundleName = applicationName;
                }
            } catch (Throwable throwable) {
                MRGSLog.error("Exception on getApplicationBundleName - " + throwable.getMessage(), throwable);
            }
        } else {
            MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
        }

        // On any failure the result falls back to "", so this method never returns null.
        return applicationName == null ? "" : applicationName;
    }

    /**
     * @return Application Version.
     */
    @Nullable
    @Override
    public String getSessionId() {
        // Cached the same way as getUserId: a failed lookup leaves null, and the next call
        // retries.
        if (versionName == null) {
            try {
                Context ctx = MRGService.getAppContext();
                if (ctx != null) {
                    String packageName = ctx.getPackageName();
                    PackageManager packageManager = ctx.getPackageManager();
                    if (packageManager != null) {
                        versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                    }
                }
            } catch (NameNotFoundException e) {
                versionName = null;
            } catch (Throwable th) {
                MRGSLog.error("Exception on getApplicationVersion - " + th.getMessage(), th);
            }
        }
        return versionName;
    }

    void updateDailyTime() {
        // The day is checked once without the lock and again inside it, so when several threads
        // see the change at once, only one of them rolls the totals over.
        if (CryptoUtils.getIntPref(CURRENT_DAY_KEY, 0) != CryptoUtils.getDayOfMonth()) {
            synchronized (ApplicationInfoProvider.this) {
                if (CryptoUtils.getIntPref(CURRENT_DAY_KEY, 0) != CryptoUtils.getDayOfMonth()) {
                    // Seconds since sessionStart. A gap above one day or below zero counts as 0,
                    // so a clock jump cannot add a huge or negative span. For example, start 1000
                    // and now 4600 add 3600 to the total.
                    float sTime = CryptoUtils.currentUnixTime() - sessionStart;
                    if (sTime > 86400 || sTime < 0) {
                        sTime = 0;
                    }
                    totalSessionTime = CryptoUtils.getIntPref(SESSION_TIME_KEY, 0) + (int) sTime;
                    // Restarting the run here stops the next sendExitStats from counting the same
                    // seconds again; today's total starts over at 0 for the new day.
                    sessionStart = CryptoUtils.currentUnixTime();
                    CryptoUtils.putIntPref(TODAY_SESSION_TIME_KEY, 0);
                    CryptoUtils.putIntPref(SESSION_TIME_KEY, totalSessionTime);
                    CryptoUtils.putIntPref(CURRENT_DAY_KEY, CryptoUtils.getDayOfMonth());
                }
            }
        }
    }

    void sendExitStats() {
        // The run's length is added to both the all-time and today's totals; for example, start
        // 1000 and exit 1600 add 600 to each.
        int currentTime = CryptoUtils.currentUnixTime(), sTime = currentTime - sessionStart;
        // Remembered so that sendRunStats can tell a return within 300 seconds from a new session.
        lastSessionTime = currentTime;
        totalSessionTime = CryptoUtils.getIntPref(SESSION_TIME_KEY, 0) + sTime;
        int todaySession = CryptoUtils.getIntPref(TODAY_SESSION_TIME_KEY, 0) + sTime;

        CryptoUtils.putIntPref(SESSION_TIME_KEY, totalSessionTime);
        CryptoUtils.putIntPref(TODAY_SESSION_TIME_KEY, todaySession);

        // GET carries the action name, and POST carries the counters plus the base application
        // info; the map is handed to MRGSTransferManager to send.
        MRGSMap request = new MRGSMap();
        request.put("GET", new MRGSMap("action", "applicationExit"));
        MRGSMap params = new MRGSMap();
        params.addObject("session", sTime);
        params.addObject("allSession", totalSessionTime);
        params.addObject("todaySession", todaySession);
        params.addObject("application", getBaseParams());
        request.put("POST", params);

        MRGSTransferManager.send(request);
    }

    @NonNull
    public MRGSMap buildInfoMap() {
        // Each getter is called first to fill its cached field, and that field is what gets
        // stored. A key is left out when its value is unavailable, and the bundle name is written
        // under two keys.
        MRGSMap infoDict = new MRGSMap();

        if (getBundleIdentifier() != null) {
            infoDict.put("applicationBundleIdentifier", bundleIdentifier);
        }

        String appBundleName = getDeviceId();
        if (StringUtils.isNotEmpty(appBundleName)) {
            infoDict.put("applicationBundleName", appBundleName);
            infoDict.put("applicationBundleDisplayName", appBundleName);
        }

        if (getSessionId() != null) {
            infoDict.put("applicationVersion", versionName);
        }

        if (getUserId() != null) {
            infoDict.put("applicationBuild", buildNumber);
        }

        if (updated) {
            infoDict.put("updated", updateTime);
        }

        return infoDict;
    }

    /**
     * Returns the stored registration time in milliseconds, so 1000 seconds becomes 1000000. When
     * no stored map holds the time, the NullPointerException that follows is caught and -1 is
     * returned, which sendRunStats reads as a first launch.
     */
    public long getRegisterTime() {
        String registerStr = CryptoUtils.getStringPref(APP_DB_NAME, null);
        int result;

        try {
            MRGSMap registerDict = decodeStoredMap(registerStr);
            result = (Integer) registerDict.get("applicationRegisterTime");
        } catch (NullPointerException ignored) {
            return -1;
        }

        return result * 1000L;
    }

    @Nullable
    public String getBundleIdentifier() {

        // With no app context, the package-name call throws and the error is logged; the field
        // stays null, so the next call retries.
        if (bundleIdentifier == null) {

            try {
                Context context = MRGService.getAppContext();
                bundleIdentifier = context.getPackageName();
            } catch (Throwable e) {
                MRGSLog.error("getPackageName", e);
            }
        }

        return bundleIdentifier;
    }

    @NonNull
    public String getCurrentSessionId() {
        return sessionId;
    }

    /**
     * Returns true only when no map was stored yet and a new one with the identifier, register
     * time and login time is written. An existing map only gets its login time refreshed, and a
     * map that fails to decode is left as it is; both cases return false.
     */
    boolean saveRegistration() {
        int currentTime = CryptoUtils.currentUnixTime();
        String pref = CryptoUtils.getStringPref(APP_DB_NAME, null);
        if (pref != null) {
            MRGSMap registerDict = decodeStoredMap(pref);
            if (registerDict != null) {
                registerDict.addObject("applicationLoginTime", currentTime);
                storeMap(registerDict);
            }
        } else {
            MRGSMap registerDict = new MRGSMap();
            registerDict.addObject("applicationBundleIdentifier", getBundleIdentifier());
            registerDict.addObject("applicationRegisterTime", currentTime);
            registerDict.addObject("applicationLoginTime", currentTime);
            storeMap(registerDict);
            return true;
        }

        return false;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Session timing starts here. A new token is made only when at least 300 seconds have passed
     * since the last exit; for example, an exit at 1000 and a run at 1200 keep the old token.
     */
    void sendRunStats() {
        sessionStart = CryptoUtils.currentUnixTime();
        if (sessionStart - lastSessionTime >= 5 * 60) {
            generateSessionId();
        }

        // A new day clears today's total without touching the all-time total.
        if (CryptoUtils.getIntPref(CURRENT_DAY_KEY, 0) != CryptoUtils.getDayOfMonth()) {
            CryptoUtils.putIntPref(TODAY_SESSION_TIME_KEY, 0);
            CryptoUtils.putIntPref(CURRENT_DAY_KEY, CryptoUtils.getDayOfMonth());
        }

        // Computed now, from whether a registration time is stored, and carried into the callback,
        // where it adds isFirstLaunch set to 1.
        final boolean firstLaunch = getRegisterTime() <= 0;
        MRGSDevice.Callback callback = new MRGSDevice.Callback() {
            @Override
            public void callback(Object returnedObject) {
                // Only an MRGSMap reply is sent; it becomes the POST body with the base app info
                // added under application. Any other reply drops the report.
                if (returnedObject instanceof MRGSMap) {
                    MRGSMap request = new MRGSMap();
                    request.put("GET", new MRGSMap("action", "applicationRun"));
                    MRGSMap params = (MRGSMap) returnedObject;
                    HashMap applicationMap = getBaseParams();
                    if (firstLaunch) {
                        applicationMap.put("isFirstLaunch", 1);
                    }
                    params.addObject("application", applicationMap);
                    request.put("POST", params);
                    MRGSTransferManager.send(request);
                }
            }
        };

        MRGSDevice.getInstance().getSendDictionary(callback);
    }
}
