package games.my.mrgs.internal.deviceid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Neutral provider used when the platform has no id provider; it never returns an id.
 */
/*package*/ final class NoopDeviceIdProvider implements DeviceIdProvider {

    private final IdResult emptyResult = new IdResult() {
        @Override
        public String getId() {
            return null;
        }
    };

    /**
     * Returns a result with a null id instead of throwing, so OpenUdidManager moves on to its next
     * id source.
     */
    @Override
    public IdResult fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        return emptyResult;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Nullable
    @Override
    public String getId() {
        return null;
    }
}
