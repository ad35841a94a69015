/*
 * Gives access to the one remote config manager, built lazily as RemoteConfigManagerImpl. Also
 * declares the listener that is told when a new config has been applied.
 */
package games.my.mrgs.internal.remoteconfig;

import androidx.annotation.NonNull;

public abstract class RemoteConfigManager {

    public static final String TAG = "c";

    public interface Listener {
        void onConfigChanged(@NonNull RemoteConfig config);
    }

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RemoteConfigManager instance = null;

    @NonNull
    public static RemoteConfigManager getInstance() {
        RemoteConfigManager result = instance;
        if (result == null) {
            synchronized (RemoteConfigManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new RemoteConfigManagerImpl();
                }
            }
        }
        return result;
    }
}
