/*
 * Collects device, screen, network, memory and identifier data and assembles it into the device
 * dictionary built by getSendDictionary. Most getters compute a value on first call and cache it
 * in a field, where null, or 0 for screen numbers, means not yet known. Slow work such as the
 * memory total and the root check runs on BackgroundRunner and fills volatile fields later, so
 * early callers get a default while the work is pending. Advertising and vendor ID lookups go
 * through the deviceid managers and the task classes, which answer through
 * BackgroundRunner.runOnMainThread.
 */
package games.my.mrgs.internal;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.deviceid.AdvertisingIdManager;
import games.my.mrgs.internal.deviceid.DeviceIdProvider;
import games.my.mrgs.internal.deviceid.OpenUdidManager;
import games.my.mrgs.internal.deviceid.VendorIdManager;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.internal.p0.Preconditions;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.BiConsumer;
import games.my.mrgs.utils.optional.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class DeviceInfo extends MRGSDevice {

  /**
   * Ties the account chooser started in getGoogleAccountAsync to the matching onActivityResult
   * call.
   */
  private static final int ACCOUNT_REQUEST_CODE = 10012;

  /**
   * Written by AdvertisingIdTask on a background thread and read by retrieveGoogleAdvertisingId,
   * hence volatile. The ready flag is set true only after a non-null ID is stored.
   */
  volatile String advertisingId;
  volatile boolean advertisingIdReady;

  private int appWidth;
  private int appHeight;
  private float dpiX;
  private float dpiY;
  private float scaleDensity;
  private String deviceId;
  private DisplayMetrics displayMetrics;
  /**
   * Null means the root check has not started. It becomes false when the check starts and can
   * later flip to true from the background thread.
   */
  private volatile Boolean rooted;
  private String macAddressWiFi;
  private String macAddressWiFiMd5;
  private String carrier;
  private String modelName;
  private volatile String openUdid;
  /**
   * Stays null until the background /proc/meminfo read started by getHwMemoryMax finishes. The
   * pending flag stops a second read from starting meanwhile.
   */
  private volatile String hwMemoryMax;
  private volatile boolean hwMemoryMaxPending;
  private String hwMemoryUse;

  public DeviceInfo() {
    appWidth = 0;
    appHeight = 0;
    dpiX = 0;
    dpiY = 0;
    scaleDensity = 0;

    displayMetrics = null;

    deviceId = null;
    rooted = null;
    macAddressWiFi = null;
    macAddressWiFiMd5 = null;
    carrier = null;
    modelName = null;
    openUdid = null;
    hwMemoryMax = null;
    hwMemoryUse = null;
  }

  @Nullable
  final Context getAppContext() {
    return MRGService.getAppContext();
  }

  @NonNull
  private String getUdid() {
    // Unlike getOpenUDID, this asks OpenUdidManager synchronously and returns the value directly.
    MRGSLog.function();

    return OpenUdidManager.getInstance().getOrCreateOpenUdid(getAppContext());
  }

  @Nullable
  private DisplayMetrics getDisplayMetrics() {
    // The metrics object is cached only on success. A null context or an exception caches nothing,
    // so the next call tries again.
    if (displayMetrics == null) {
      try {
        Context context = getAppContext();
        if (context == null) {
          return null;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
          return null;
        }

        Resources resources = appContext.getResources();
        displayMetrics = resources.getDisplayMetrics();
      } catch (Throwable e) {
        Log.e("MRGSDevice", "getDisplayMetrics exception " + e.getMessage(), e);
      }
    }

    return displayMetrics;
  }

  // 0 - not connected, 1 - connected via another network, 2 - connected via Wi-Fi or Ethernet
  private int getConnectionType(@NonNull Context context) {
    // Reports connected if any network is connected. The Wi-Fi flag is overwritten by each
    // connected network, so it reflects the last connected one in iteration order. For example,
    // connected cellular followed by connected Wi-Fi gives 2, and the reverse order gives 1.
    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    int result = 0;
    boolean isWiFi = false;
    boolean isConnected = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Network[] networks = connManager.getAllNetworks();
      for (Network network : networks) {
        NetworkInfo info = connManager.getNetworkInfo(network);
        if (info != null) {
          if (info.isConnected()) {
            isConnected = true;
            isWiFi = isWifiOrEthernet(info.getType());
          }
        }
      }
    } else {
      // Before Lollipop, getAllNetworks is unavailable, so the per-type NetworkInfo array is
      // scanned the same way.
      NetworkInfo[] infos = connManager.getAllNetworkInfo();
      if (infos != null) {
        for (NetworkInfo info : infos) {
          if (info.isConnected()) {
            isConnected = true;
            isWiFi = isWifiOrEthernet(info.getType());
          }
        }
      }
    }

    if (isConnected) {
      result = isWiFi ? 2 : 1;
    }

    return result;
  }

  /**
   * Appends su to each directory, adding a slash only when one is missing: /sbin/ gives /sbin/su
   * and /system/bin gives /system/bin/su. Returns true at the first path that exists.
   */
  private static boolean hasSuBinary(String[] paths) {
    for (String path : paths) {
      String pathToSu = path.endsWith("/") ? path + "su" : path + "/su";
      File suCommand = new File(pathToSu);
      if (suCommand.exists()) {
        return true;
      }
    }

    return false;
  }

  @Nullable
  @Override
  public String getAdvertisingId() {
    MRGSLog.function();
    return AdvertisingIdManager.getInstance().getId();
  }

  @Override
  public String getAndroidId() {
    MRGSLog.function();
    // The ANDROID_ID setting is read once. A null result is stored as an empty string so the
    // lookup is not repeated.
    if (this.deviceId == null) {
      Context context = getAppContext();
      ContentResolver cr = context.getContentResolver();
      this.deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
      if (this.deviceId == null) {
        this.deviceId = "";
      }
    }

    return this.deviceId;
  }

  @Override
  public int getApplicationHeight() {
    MRGSLog.function();
    // Zero doubles as not yet read, so a metric that really is 0 is re-read on every call. Width,
    // DPI and scale density follow the same pattern.
    if (appHeight == 0 && getDisplayMetrics() != null) {
      appHeight = getDisplayMetrics().heightPixels;
    }
    return appHeight;
  }

  @Override
  public int getApplicationWidth() {
    MRGSLog.function();
    if (appWidth == 0 && getDisplayMetrics() != null) {
      appWidth = getDisplayMetrics().widthPixels;
    }
    return appWidth;
  }

  @Override
  @NonNull
  public String getBuildSerial() {
    MRGSLog.function();
    return Build.SERIAL;
  }

  @Override
  public String getCarrier() {
    MRGSLog.function();
    // The SIM operator name is read once. A failure or null result is cached as an empty string.
    if (carrier == null) {
      try {
        Context context = getAppContext();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = manager.getSimOperatorName();
      } catch (Throwable e) {
        Log.e("MRGSDevice::getCarrier", "Throwable " + e.getMessage(), e);
      }

      if (carrier == null) {
        carrier = "";
      }
    }

    return carrier;
  }

  @Override
  public String getCountry() {
    MRGSLog.function();
    String res = "";

    try {
      Context context = getAppContext();
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      if (manager != null) {
        // Falls back from the network country ISO to the SIM country ISO, then to the default
        // locale, and upper-cases the result. For example, an empty network value and a SIM value
        // of de give DE.
        res = manager.getNetworkCountryIso();

        if (res == null || res.length() < 1) {
          res = manager.getSimCountryIso();
        }
      }
    } catch (Throwable e) {
      Log.e("MRGSDevice::getCountry", "Throwable " + e.getMessage(), e);
    }

    if ((res == null || res.length() < 1) && Locale.getDefault() != null) {
      res = Locale.getDefault().getCountry();
    }

    return res != null ? res.toUpperCase() : "";
  }

  @Override
  public void getGeoIpInfo(@NonNull final BiConsumer<MRGSGeoIpInfo, MRGSError> callback) {
    MRGSLog.function();

    Preconditions.requireNonNull(callback, "callback cannot be null");
    GeoIpInfoLoader.getInstance().requestInfo(callback);
  }

  @Override
  public void getGoogleAccountAsync(Activity activity, MRGSGoogleAccountListener listener) {
    MRGSLog.function();
    // Below API 24 the listener gets null at once and no chooser is shown.
    if (Build.VERSION.SDK_INT < 24) {
      listener.onGoogleAccountReceived(null);
    } else {
      final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
      // The listener is registered with the service before the chooser starts. It removes itself
      // on the first result carrying ACCOUNT_REQUEST_CODE.
      service.addActivityResultListener(new ActivityResultListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
          if (requestCode == ACCOUNT_REQUEST_CODE) {
            service.removeActivityResultListener(this);
            // RESULT_OK with data yields the chosen account name and RESULT_CANCELED yields an
            // empty string. Any other result code never calls the listener.
            if (resultCode == Activity.RESULT_OK && data != null) {
              data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
              String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
              listener.onGoogleAccountReceived(accountName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
              listener.onGoogleAccountReceived("");
              MRGSLog.d("getGoogleAccountAsync user canceled account choosing");
            }
          }
        }
      });

      // The chooser offers only accounts of type com.google.
      activity.startActivityForResult(
          AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null),
          ACCOUNT_REQUEST_CODE);
    }
  }

  @NonNull
  @Override
  public String getHwMemoryMax() {
    MRGSLog.function();
    // The first call starts the read and returns the current value, which stays null until the
    // background thread finishes. Later calls return the cached string.
    if (this.hwMemoryMax == null && !hwMemoryMaxPending) {
      hwMemoryMaxPending = true;
      BackgroundRunner.runInBackground(new Runnable() {
        public void run() {

          long total = 0;
          RandomAccessFile reader = null;
          try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Parses the number from each of the first four lines of /proc/meminfo, each shaped as
            // name, colon, value and kB. Example: a first value of 3000000 kB gives a total of
            // 2929 MB by integer division by 1024.
            long[] sizes = new long[4];
            for (int i = 0; i < 4; i++) {
              String line = reader.readLine();
              String[] parts = line.split(":");
              sizes[i] = Long.parseLong(parts[1].replace("kB", "").trim());
            }
            total = sizes[0] / 1024;
            // The next three values are summed as free memory. The usage rate derived from total
            // and free is only logged.
            long free = (sizes[1] + sizes[2] + sizes[3]) / 1024;
            int rate = (int) (((float) (total - free) / total) * 100f);
            MRGSLog.d("total " + total + " free " + free + " rate " + rate);
          } catch (Exception ex) {
            Log.e("MRGService", ex.getMessage(), ex);
          } finally {
            if (reader != null) {
              try {
                reader.close();
              } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
              }
            }
            // This runs in finally, so a failed read still stores a value. The total stays 0, the
            // field becomes "0", and no new read is started afterwards.
            hwMemoryMax = total + "";
            hwMemoryMaxPending = false;
          }
        }
      });

    }

    return hwMemoryMax;
  }

  @Override
  public String getHwMemoryUse() {
    MRGSLog.function();
    // Measures the total PSS of the first process in the running-app list and converts kB to MB,
    // so 153600 kB gives 150. The result stays cached until resetHwMemoryUse clears it.
    if (hwMemoryUse == null) {
      android.app.ActivityManager activityManager = (android.app.ActivityManager)getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> aProcesses = activityManager.getRunningAppProcesses();

      int mem = 0;
      if (aProcesses != null) {
        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        ActivityManager.RunningAppProcessInfo runningAppProc = aProcesses.get(0);
        pidMap.put(runningAppProc.pid, runningAppProc.processName);

        for (int pid : pidMap.keySet()) {
          int[] myMempid = new int[] {pid};
          android.os.Debug.MemoryInfo [] aMemInfo = activityManager.getProcessMemoryInfo(myMempid);
          if (aMemInfo != null) {
            for (android.os.Debug.MemoryInfo memoryInfo : aMemInfo) {
              mem = memoryInfo.getTotalPss();
              mem = mem / 1024;
            }
          }

        }
      }
      // When the process list is null, mem stays 0 and "0" is cached.
      hwMemoryUse = mem + "";
    }

    return hwMemoryUse;
  }

  @NonNull
  @Override
  public String getLanguage() {
    MRGSLog.function();
    return Locale.getDefault().getLanguage();
  }

  @Override
  public String getMacAddressWiFi() {
    MRGSLog.function();
    try {
      // A successful read caches the upper-cased MAC. Any exception, including a null WifiInfo or
      // MAC, returns an empty string without caching, so later calls try again.
      if (macAddressWiFi == null) {
        android.net.wifi.WifiManager wifiMan;
        try {
          Context context = getAppContext();
          wifiMan = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception ex) {
          return "";
        }
        android.net.wifi.WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        macAddressWiFi = wifiInfo.getMacAddress().toUpperCase();
      }
      return macAddressWiFi;
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public String getMacAddressWiFiMD5() {
    MRGSLog.function();
    // The hash is computed once from whatever getMacAddressWiFi returns, including the empty
    // string it returns on failure, and is then reused.
    if (macAddressWiFiMd5 == null) {
      String macAddressWifi = getMacAddressWiFi();
      if (macAddressWifi != null) {
        macAddressWiFiMd5 = CryptoUtils.md5(macAddressWifi);
        return macAddressWiFiMd5;
      }
    }

    return macAddressWiFiMd5;
  }

  @NonNull
  @Override
  public String getModel() {
    MRGSLog.function();
    if (modelName == null) {
      // Built once from manufacturer and model joined by a space. getName serves the same value.
      modelName = Build.MANUFACTURER + " " + Build.MODEL;
    }
    return modelName;
  }

  @NonNull
  @Override
  public String getName() {
    MRGSLog.function();
    return getModel();
  }

  @Override
  public void getOpenUDID(final MRGSDevice.CallbackOpenUDID callback) {
    MRGSLog.function();

    Log.d("MRGSDevice", "getOpenUDID, called with callback = [" + callback + "]");
    // A cached OpenUDID answers synchronously on the calling thread. Otherwise the callback fires
    // when OpenUdidManager supplies a value, which is then cached.
    if (openUdid != null) {
      Log.d("MRGSDevice", "getOpenUDID, return cached result: " + openUdid);
      callback.result(openUdid);
      return;
    }

    Context context = MRGService.getAppContext();
    // Without a context the callback gets null and nothing is cached.
    if (context == null) {
      Log.e("MRGSDevice", "Could getOpenUDID because context is null");
      callback.result(null);
      return;
    }

    OpenUdidManager.getInstance().getOpenUdid(context, new Consumer<String>() {
      @Override
      public void accept(@NonNull String value) {
        openUdid = value;
        callback.result(value);
      }
    });
  }

  @NonNull
  @Override
  public String getPlatform() {
    MRGSLog.function();
    return "Android";
  }

  @Override
  public int getReachability() {
    MRGSLog.function();
    Context context = getAppContext();
    // Passes the context without a null check, so this relies on MRGService already having one.
    return getConnectionType(context);
  }

  @Override
  public float getScreenDpiX() {
    MRGSLog.function();
    if (dpiX == 0 && getDisplayMetrics() != null) {
      dpiX = getDisplayMetrics().xdpi;
    }
    return dpiX;
  }

  @Override
  public float getScreenDpiY() {
    MRGSLog.function();
    if (dpiY == 0 && getDisplayMetrics() != null) {
      dpiY = getDisplayMetrics().ydpi;
    }
    return dpiY;
  }

  @Override
  public int getScreenHeight() {
    MRGSLog.function();
    return getApplicationHeight();
  }

  @Override
  public float getScreenScaleDensity() {
    MRGSLog.function();
    if (scaleDensity == 0 && getDisplayMetrics() != null) {
      scaleDensity = getDisplayMetrics().scaledDensity;
    }
    return scaleDensity;
  }

  @Override
  public int getScreenWidth() {
    MRGSLog.function();
    return getApplicationWidth();
  }

  @Override
  public void getSendDictionary(@NonNull final Callback callback) {
    MRGSLog.function();
    // The dictionary is built only after the OpenUDID is known, so the callback can run later, on
    // whatever thread OpenUdidManager answers on.
    getOpenUDID(new CallbackOpenUDID() {
      @Override
      public void result(String udid) {
        MRGSMap deviceInfo = new MRGSMap();
        deviceInfo.addObject("openUDID", udid);
        deviceInfo.addObject("udid", getUdid());

        // Advertising and vendor IDs are added only when DeviceUtils reports them, so these keys
        // can be absent.
        if (DeviceUtils.hasAdvertisingId()) {
          deviceInfo.addObject("advertisingIdentifier", DeviceUtils.getAdvertisingId());
        }
        if (DeviceUtils.hasVendorId()) {
          deviceInfo.addObject("identifierForVendor", DeviceUtils.getVendorId());
        }
        deviceInfo.addObject("language", getLanguage());
        deviceInfo.addObject("country", getCountry());
        deviceInfo.addObject("systemVersion", getSystemVersion());
        deviceInfo.addObject("name", getName());
        deviceInfo.addObject("model", getModel());
        deviceInfo.addObject("localizedModel", getModel());
        deviceInfo.addObject("systemName", getSystemName());
        // memoryMax comes from the background read and can be null in the first dictionary built.
        deviceInfo.addObject("memoryMax", getHwMemoryMax());
        deviceInfo.addObject("memoryUse", getHwMemoryUse());
        deviceInfo.addObject("screenWidth", Integer.valueOf(getScreenWidth()));
        deviceInfo.addObject("screenHeight", Integer.valueOf(getScreenHeight()));
        deviceInfo.addObject("applicationWidth", getApplicationWidth());
        deviceInfo.addObject("applicationHeight", getApplicationHeight());
        // screenScale is the constant 1 here. Density is sent separately as scaleDensity.
        deviceInfo.addObject("screenScale", 1);
        deviceInfo.addObject("scaleDensity", Float.valueOf(getScreenScaleDensity()));
        deviceInfo.addObject("screenDpiX", Float.valueOf(getScreenDpiX()));
        deviceInfo.addObject("screenDpiY", Float.valueOf(getScreenDpiY()));
        deviceInfo.addObject("currentTime", CryptoUtils.currentUnixTime());
        deviceInfo.addObject("timeZone", getTimeZone());
        deviceInfo.addObject("platform", getPlatform());
        deviceInfo.addObject("reachability", Integer.valueOf(getReachability()));
        deviceInfo.addObject("carrier", getCarrier());
        if (DeviceUtils.isTestDevice()) {
          deviceInfo.addObject("testDevice", 1);
        }
        // isRooted returns false while its background check runs, so an early dictionary reports 0
        // even when su is later found.
        deviceInfo.addObject("jailbreak", isRooted() ? "1" : "0");

        callback.callback(deviceInfo);
      }
    });
  }

  @Override
  public int getStatusBarHeight() {
    MRGSLog.function();
    if (getDisplayMetrics() != null) {
      // Estimates the status bar as 25 dp converted to pixels and rounded up: density 2.75 gives
      // 68.75, reported as 69. Returns 0 when there are no display metrics.
      float value = 25f * getDisplayMetrics().density;
      return (int) Math.ceil(value);
    }

    return 0;
  }

  @NonNull
  @Override
  public String getSystemName() {
    MRGSLog.function();
    return "Android";
  }

  @NonNull
  @Override
  public String getSystemVersion() {
    MRGSLog.function();
    return Build.VERSION.RELEASE;
  }

  @NonNull
  @Override
  public String getTimeZone() {
    MRGSLog.function();
    TimeZone tz = TimeZone.getDefault();
    Date now = new Date();
    // Converts the current offset, daylight saving included, from milliseconds to minutes and
    // formats it as sign, hours and minutes. Example: 330 minutes gives +0530, and -210 gives h 3
    // and m 30, so -0330.
    int offsetFromUtc = tz.getOffset(now.getTime()) / 1000 / 60;
    String sign = offsetFromUtc >= 0 ? "+" : "-";
    int h = Math.abs(offsetFromUtc / 60);
    int m = Math.abs(offsetFromUtc % 60);
    return String.format(Locale.ENGLISH, "%s%02d%02d", sign, h, m);
  }

  @Override
  public void getVendorId(@NonNull Context context, @NonNull OnVendorIdCallback callback) {
    MRGSLog.function();
    DeviceIdProvider provider = VendorIdManager.getInstance();
    String id = provider.getId();
    // An ID already held by VendorIdManager is posted straight to the main thread through
    // VendorIdSuccess. Only an empty or missing ID starts a background VendorIdTask fetch.
    if (StringUtils.isNotEmpty(id)) {
      BackgroundRunner.runOnMainThread(new VendorIdTask.VendorIdSuccess(new VendorIdTask(this, provider, context, callback), id));
    } else {
      BackgroundRunner.runInBackground(new VendorIdTask(this, provider, context, callback));
    }
  }

  @Override
  public boolean hasVendorId() {
    MRGSLog.function();
    return VendorIdManager.getInstance().isAvailable();
  }

  @Override
  public boolean isAdvertisingIdSet() {
    MRGSLog.function();
    return AdvertisingIdManager.getInstance().isAvailable();
  }

  @Override
  public boolean isRooted() {
    MRGSLog.function();
    // The first call sets false, starts the check and returns false at once. Later calls return
    // whatever the background thread has set since.
    if (rooted == null) {
      rooted = false;

      BackgroundRunner.runInBackground(new Runnable() {
        @Override
        public void run() {
          // Checks for Superuser.apk, then for an su binary in each PATH directory, then in a
          // fixed list of directories. The fixed list is checked only when PATH is set.
          File file = new File("/system/app/Superuser.apk");
          if (file.exists()) {
            rooted = true;
            return;
          }

          String systemPaths = System.getenv("PATH");
          if (systemPaths != null) {
            String[] array = systemPaths.split(":");
            if (hasSuBinary(array)) {
              rooted = true;
              return;
            }

            String[] paths = new String[] {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
            if (hasSuBinary(paths)) {
              rooted = true;
            }
          }
        }
      });
    }

    return rooted;
  }

  @Override
  public void openApplicationDetailsSettings(@NonNull Context context) {
    MRGSLog.function();
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Uri uri = Uri.parse("package:" + context.getPackageName());
    intent.setData(uri);
    context.startActivity(intent);
  }

  public void resetHwMemoryUse() {
    // Clears the cache and recomputes at once, so the field holds a fresh reading afterwards.
    hwMemoryUse = null;
    getHwMemoryUse();
  }

  @AnyThread
  @Override
  public void retrieveGoogleAdvertisingId(@NonNull AdvertisingIdCallback callback) {
    MRGSLog.function();
    // Answers from the cached ID once AdvertisingIdTask has stored a non-null one. Otherwise it
    // runs the task again in the background. Both paths call back through runOnMainThread.
    if (advertisingIdReady) {
      BackgroundRunner.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(advertisingId);
        }
      });
    } else {
      BackgroundRunner.runInBackground(new AdvertisingIdTask(this, callback));
    }
  }

  @Override
  public void getAdvertisingId(@NonNull Context context, @NonNull AdvertisingIdCallback callback) {
    MRGSLog.function();
    DeviceIdProvider provider = AdvertisingIdManager.getInstance();
    String id = provider.getId();
    // Uses the same split as getVendorId: a cached AdvertisingIdManager ID is posted directly,
    // otherwise AdvertisingIdFetchTask fetches it in the background. Unlike
    // retrieveGoogleAdvertisingId, this leaves the advertisingId fields untouched.
    if (StringUtils.isNotEmpty(id)) {
      BackgroundRunner.runOnMainThread(new AdvertisingIdFetchTask.AdvertisingIdSuccess(new AdvertisingIdFetchTask(this, provider, context, callback), id));
    } else {
      BackgroundRunner.runInBackground(new AdvertisingIdFetchTask(this, provider, context, callback));
    }
  }

  /**
   * Only Wi-Fi and Ethernet count as connection type 2 in getConnectionType. Every other type
   * counts as 1 when connected.
   */
  private static boolean isWifiOrEthernet(int type) {
    switch (type) {
      case ConnectivityManager.TYPE_WIFI:
        return true;
      case ConnectivityManager.TYPE_ETHERNET:
        return true;
    }

    return false;
  }
}
