/*
 * Receives install-referrer broadcasts, either from the system or built by onVendorReceive, and
 * saves the referrer. onReceive first passes the intent to the tracking bridge, unless
 * onVendorReceive built it. It then passes the intent to the AppsFlyer receiver by reflection and
 * to the other receivers this app declares for the same action. Next it splits the referrer string
 * into key/value pairs, stores the pairs in "ReferralParamsFile" and the raw string in
 * "ReferralFile", and asks the service to track the referral. The static processing flag makes any
 * overlapping onReceive call return at once.
 */
package games.my.mrgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.MobTrackingBridge;
import games.my.mrgs.internal.ReflectionHelper;
import games.my.mrgs.utils.PreferencesHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRGSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Shared by all instances and set while onReceive runs, so a nested or overlapping call
     * returns without doing any work.
     */
    private static boolean processing = false;
    /**
     * removeReferralParams writes this key as "true" into the params file, and storeReferralParams
     * removes it again because it clears the whole file.
     */
    public static final String PREF_DEL_FIELD = "_mrgs_removed";

    private boolean fromVendor = false; // true if receiver called by api

    /**
     * Finds this app's receivers for INSTALL_REFERRER and calls each one's onReceive directly. It
     * skips this class and the AppsFlyer receiver, because forwardToAppsFlyer has already served
     * that one. A null from the package manager ends the method quietly, and an exception from the
     * lookup is logged and ends the loop.
     */
    @SuppressWarnings("deprecation")
    private static void forwardToReceivers(Context context, Intent intent) {
        try {
            Intent installReferrerIntent = new Intent("com.android.vending.INSTALL_REFERRER");
            installReferrerIntent.setPackage(context.getPackageName());
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }
            List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(installReferrerIntent, 0);
            if (receivers == null) {
                return;
            }
            for (ResolveInfo resolveInfo : receivers) {
                ActivityInfo info = resolveInfo.activityInfo;
                if (info == null || info.name == null) {
                    continue;
                }
                if (!info.name.equals(MRGSBroadcastReceiver.class.getName()) &&
                        !info.name.equals("com.appsflyer.SingleInstallBroadcastReceiver")) {
                    forwardToReceiver(info.name, context, intent);
                }
            }
        } catch (Exception ex) {
            MRGSLog.error("Fail to load meta-data. Name not found.", ex);
        }
    }

    /**
     * Creates the class by name through its no-arg constructor and calls onReceive on the current
     * thread. Classes that are not BroadcastReceivers are ignored, and any failure is logged and
     * swallowed, so one bad receiver does not stop the others.
     */
    private static void forwardToReceiver(String receiverClassName, Context context, Intent intent) {
        if (receiverClassName == null || receiverClassName.length() == 0) {
            return;
        }
        try {
            Class<?> receiverClass = Class.forName(receiverClassName);
            Object instance = receiverClass.newInstance();
            if (instance instanceof BroadcastReceiver) {
                BroadcastReceiver receiver = (BroadcastReceiver) instance;
                receiver.onReceive(context, intent);
            }
        } catch (Exception ex) {
            MRGSLog.error(String.format("Cannot forward INSTALL_REFERRER to receiver '%s'.", receiverClassName), ex);
        }
    }

    /**
     * Calls the AppsFlyer receiver only when both the MRGS analytics module class and that
     * receiver class are present; any failure is logged without the exception.
     */
    private static void forwardToAppsFlyer(Context context, Intent intent) {
        try {
            if (!ReflectionHelper.isClassAvailable("games.my.mrgs.analytics.internal.MRGSAnalyticsModule")) {
                return;
            }
            if (!ReflectionHelper.isClassAvailable("com.appsflyer.SingleInstallBroadcastReceiver")) {
                return;
            }
            ReflectionHelper.ReflectiveInstance receiver = ReflectionHelper.createInstanceSimple("com.appsflyer.SingleInstallBroadcastReceiver");
            receiver.invokeMethod("onReceive", new Class[]{Context.class, Intent.class}, context, intent);
        } catch (Exception ex) {
            MRGSLog.error("Error calling appsflyer receiver by reflection");
        }
    }

    /**
     * Builds a referrer broadcast for a referrer obtained elsewhere and prefixes it with
     * utm_source=, so "abc" is parsed into the pair utm_source=abc, while a value containing &
     * would split into further pairs.
     */
    public static void onVendorReceive(Context context, String referrerString) {
        Intent intent = new Intent();
        intent.setAction("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", "utm_source=" + referrerString);

        MRGSBroadcastReceiver receiver = new MRGSBroadcastReceiver();
        // Tells onReceive to skip the tracking bridge; onReceive clears this flag again.
        receiver.fromVendor = true;
        receiver.onReceive(context, intent);
    }

    /**
     * Marks the params as removed rather than deleting them, so the marker shows up in
     * retrieveReferralParams until storeReferralParams clears the file; apply writes in the
     * background.
     */
    public static void removeReferralParams() {
        try {
            SharedPreferences prefs = PreferencesHelper.getPreferences("ReferralParamsFile");
            SharedPreferences.Editor e = prefs.edit();
            e.putString(PREF_DEL_FIELD, "true");
            e.apply();
        }
        catch (Throwable t) {
            MRGSLog.error(t);
        }
    }

    /**
     * Returns the raw string saved by storeReferrer, or an empty string when nothing is saved or
     * reading fails.
     */
    public static String restoreReferer() {
        String str = "";

        try {
            SharedPreferences prefs = PreferencesHelper.getPreferences("ReferralFile");
            str = prefs.getString("INSTALL_REFERRER", str);
        }
        catch (Throwable t) {
            MRGSLog.error(t);
        }

        return str;
    }

    /**
     * Never returns null. getString throws on a value that is not a string, and the catch then
     * returns whatever was collected before that point.
     */
    public static Map<String, String> retrieveReferralParams() {
        Map<String, String> referrer = new HashMap<>();

        try {
            SharedPreferences prefs = PreferencesHelper.getPreferences("ReferralParamsFile");
            Map<String, ?> all = prefs.getAll();
            if (all != null) {
                for (String s : all.keySet()) {
                    String o = prefs.getString(s, null);
                    if (o != null)
                        referrer.put(s, o);
                }
            }
        }
        catch (Throwable t) {
            MRGSLog.error(t);
        }

        return referrer;
    }

    /**
     * Replaces the whole params file with the map's non-null entries and writes synchronously with
     * commit, after first resetting the referrer-checked flag to false.
     */
    public static void storeReferralParams(Map<String, String> referrer) {
        try {
            CryptoUtils.putBooleanPref("MRGSIsRefferChecked", false);
            SharedPreferences prefs = PreferencesHelper.getPreferences("ReferralParamsFile");
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            for (String s : referrer.keySet()) {
                String v = referrer.get(s);
                if (v != null)
                    e.putString(s, v);
            }
            e.commit();
        }
        catch (Throwable t) {
            MRGSLog.error(t);
        }
    }

    /**
     * Keeps only this one key in the file and writes synchronously.
     */
    public static void storeReferrer(String referrer) {
        try {
            SharedPreferences prefs = PreferencesHelper.getPreferences("ReferralFile");
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.putString("INSTALL_REFERRER", referrer);
            e.commit();
        }
        catch (Throwable t) {
            MRGSLog.error(t);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (processing) {
            return;
        }

        processing = true;
        MRGSLog.info("MRGSBroadcastReceiver has started processing refer");

        // Gives the service a context when none is set yet, so the service calls below have one to
        // use.
        if (MRGService.getAppContext() == null){
            MRGServiceImpl.setAppContext(context);
        }

        if (!fromVendor) {
            MobTrackingBridge.handleIntent(context, intent);
        }
        //drop flag
        fromVendor = false;

        forwardToAppsFlyer(context, intent);
        forwardToReceivers(context, intent);
        processing = false;

        try {
            {
                try {
                    // touching the extras unparcels them, so malformed data fails here
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        extras.containsKey(null);
                    }
                }
                catch (Exception e) {
                    MRGSLog.error(e);
                    return;
                }

                Map<String, String> referrer = new HashMap<>();

                // Only install-referrer intents are parsed; for any other action the method ends
                // after forwarding.
                if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
                    String referrerString = intent.getStringExtra("referrer");
                    if (referrerString == null || referrerString.length() == 0)
                        return;

                    MRGSLog.info("MRGSBroadcastReceiver referrer is " + referrerString);

                    // Example: "utm_source=g&utm_medium=cpc&x" gives utm_source=g and
                    // utm_medium=cpc, while "x" has no '=' and is dropped; the split limit of 2
                    // keeps any later '=' inside the value.
                    for (String str0 : referrerString.split("&")) {
                        String[] str1 = str0.split("=", 2);
                        if (str1.length >= 2)
                            referrer.put(str1[0], str1[1]);
                    }
                    // raw_referrer holds the whole string URL-encoded, so '=' and '&' become %3D
                    // and %26 and cannot be taken for separators.
                    referrer.put("raw_referrer", URLEncoder.encode(referrerString, "utf-8"));

                    storeReferralParams(referrer);
                    storeReferrer(referrerString);

                    // The cast needs the service instance to be MRGServiceImpl; if it fails, or
                    // anything above throws, the outer catch logs it.
                    MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
                    service.trackReferral();
                    MRGSLog.info("MRGSBroadcastReceiver has finished processing refer");
                }
            }
        }
        catch (Throwable tr) {
            MRGSLog.error(tr);
            MRGSLog.info("MRGSBroadcastReceiver has finished processing refer");
        }
        finally {
            // Cleared on every way out of the parsing block, including the early returns.
            processing = false;
        }

    }
}
