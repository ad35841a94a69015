/*
 * Adds device, session, user and SDK fields to a tracker event, then passes the same object to a
 * callback. The work runs inside the callback of the asynchronous device id lookup, so the
 * completion runs whenever that lookup answers, not necessarily before enrich returns. If any put
 * throws, the error is logged and the completion is never called, so the event is dropped.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ApplicationInfoProvider;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.mygames.MyGamesUserReader;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

final class EventEnricher {

    public static void enrich(@NonNull final JSONObject event,
                              @NonNull Consumer<JSONObject> completion) {
        MRGSDevice.getInstance().getOpenUDID(deviceId -> {
            try {
                // org.json put with a null value removes the key, so any lookup below that yields
                // null leaves its field out instead of writing null.
                event.put("deviceId", deviceId);
                event.put("sessionId", ((ApplicationInfoProvider) MRGSServiceProvider.getInstance())
                        .getCurrentSessionId());
                event.put("userId", MRGSUsers.getInstance().getCurrentUserId());
                event.put("mygamesUserId", MyGamesUserReader.getUserId());
                event.put("idfa", DeviceUtils.getAdvertisingId());
                event.put("idfv", DeviceUtils.getVendorId());
                event.put("country", MRGSDevice.getInstance().getCountry());
                event.put("language", MRGSDevice.getInstance().getLanguage());
                event.put("appVersion", MRGSServiceProvider.getInstance().getSessionId());
                event.put("appBuild", MRGSServiceProvider.getInstance().getUserId());
                event.put("eventTime", CryptoUtils.currentUnixTime());
                event.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
                event.put("mrgsSDKVersion", "6.5.1:11375");

                String appsflyerId = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerUid();
                // The AppsFlyer id is written only when it is present and non-empty.
                if (StringUtils.isNotEmpty(appsflyerId)) {
                    event.put("appsflyerId", appsflyerId);
                }

                // Runs on whatever thread delivered the device id; EventTracker passes enqueue
                // here.
                completion.accept(event);

            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker#enrich event failed, cause: " + e);
            }
        });
    }

}
