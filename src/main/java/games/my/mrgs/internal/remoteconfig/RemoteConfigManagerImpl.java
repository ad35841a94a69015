/*
 * Receives remote config responses from the transfer layer and parses them into RemoteConfig. The
 * result is then stored, saved to disk and announced to listeners. Failures of any kind are only
 * logged, and the last applied config stays in place. The enabled flag is kept separately and
 * reaches the API service only when applyEnabled is called.
 */
package games.my.mrgs.internal.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.TransferQueue;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.utils.MRGSJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RemoteConfigManagerImpl extends RemoteConfigManager implements MRGSTransferManager.LoadListener {

    @Nullable
    private RemoteConfig config = null;
    private final ConfigStorage storage = new ConfigStorage();
    private final List<RemoteConfigManager.Listener> listeners = new ArrayList<>();
    private boolean enabled = false;

    RemoteConfigManagerImpl() {}

    private void notifyListeners() {
        if (config != null)  {
            // Iterates over a copy, so a listener can add another listener during the callback
            // without disturbing this loop. The new listener is first called on the next change.
            for (RemoteConfigManager.Listener listener : new ArrayList<RemoteConfigManager.Listener>(listeners)) {
                listener.onConfigChanged(config);
            }
        }
    }

    private void saveConfig() {
        if (config != null) {
            storage.save(config);
        }
    }

    private void applyConfig(@NonNull RemoteConfig config) {
        // Holds the same lock as addListener, so replacing, saving and announcing happen as one
        // step. Concurrent loads apply one at a time.
        synchronized (this) {
            this.config = config;
            saveConfig();
            notifyListeners();
        }
    }

    @Override
    public void onLoaded(String data, MRGSMap params) {
        MRGSMap map = MRGSJson.mapWithString(data);
        // A null map, or one with no action value, is dropped without a failure log. A missing or
        // empty response, or a JSON error, goes through onLoadFailed instead.
        if (map == null || map.valueForKey("action") == null) {
            return;
        }
        if (!map.containsKey("response")) {
            onLoadFailed(null, "response is null", params);
            return;
        }

        final MRGSMap response = (MRGSMap) map.get("response");
        if (response == null || response.isEmpty()) {
            onLoadFailed(null, "response is null", params);
            return;
        }

        try {
            RemoteConfig remoteConfig = RemoteConfig.parse(new JSONObject(response.asJsonString()));
            applyConfig(remoteConfig);
            MRGSLog.vp(TAG + " update config, successful: " + remoteConfig.getOriginalJson());
        } catch (JSONException e) {
            onLoadFailed(null, e.getMessage(), params);
        }
    }

    @Override
    public void onLoadFailed(MRGSMap request, String error, MRGSMap params) {
        MRGSLog.vp(TAG + " update config, failed: " + error);
    }

    public synchronized void addListener(@Nullable RemoteConfigManager.Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public void applyEnabled() {
        // Sends whatever setEnabled last stored; the flag starts as false.
        TransferQueue.getApiService().setMobTracking(enabled);
    }
}
