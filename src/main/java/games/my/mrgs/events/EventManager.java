package games.my.mrgs.events;

import androidx.annotation.NonNull;

import games.my.mrgs.DeviceInfoCallback;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferQueue;
import games.my.mrgs.internal.api.ApiClient;
import games.my.mrgs.internal.p0.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects metric events and hands them in batches to the API client of TransferQueue: when five
 * are buffered, or at the first worker tick 300 seconds after the last batch.
 */
public final class EventManager {

    private static final int BATCH_SIZE = 5;
    private static final int FLUSH_INTERVAL_SECONDS = 5 * 60;

    private static volatile EventManager instance;

    private final List<Event> events = new ArrayList<>();
    private int lastFlushTime = CryptoUtils.currentUnixTime();

    private EventManager() {}

    @NonNull
    public static EventManager getInstance() {
        EventManager local = instance;
        if (local == null) {
            synchronized (EventManager.class) {
                local = instance;
                if (local == null) {
                    local = new EventManager();
                    instance = local;
                }
            }
        }
        return local;
    }

    public synchronized void track(@NonNull Event event) {
        events.add(event);
        if (events.size() >= BATCH_SIZE) {
            flush();
        }
    }

    /**
     * Called on every tick of the TransferQueue worker.
     */
    public synchronized void flushIfNeeded() {
        if (CryptoUtils.currentUnixTime() - lastFlushTime >= FLUSH_INTERVAL_SECONDS) {
            flush();
        }
    }

    /**
     * Keeps the events while TransferQueue has no API client yet.
     */
    public synchronized void flush() {
        final ApiClient api = TransferQueue.getApiService();
        if (api == null) {
            return;
        }
        lastFlushTime = CryptoUtils.currentUnixTime();
        if (events.isEmpty()) {
            return;
        }
        api.sendMetrics(new ArrayList<>(events));
        events.clear();
    }

    /**
     * Sends a custom purchase with the current user and the device's ids and country. The open
     * UDID is the device id, so the send happens in its callback.
     */
    public void sendWithDeviceInfo(@NonNull final DeviceInfoCallback purchase) {
        final ApiClient api = TransferQueue.getApiService();
        if (api == null) {
            MRGSLog.error("EventManager#sendWithDeviceInfo: MRGService wasn't initialised");
            return;
        }
        MRGSDevice.getInstance().getOpenUDID(deviceId -> api.sendPurchase(purchase,
                MRGSUsers.getInstance().getCurrentUserIdOptional().orElse(""),
                deviceId != null ? deviceId : "",
                MRGSDevice.getInstance().getCountry(),
                DeviceUtils.getAdvertisingId(),
                DeviceUtils.getVendorId(),
                ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerUid()));
    }
}
