/*
 * Common contract for the advertising and vendor id managers, their platform providers and the
 * no-op provider. fetchInfo blocks to load an id off the main thread; getId returns the id already
 * held, or null.
 */
package games.my.mrgs.internal.deviceid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import java.util.Arrays;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface DeviceIdProvider {

    /**
     * OpenUdidManager rejects these values from storage and from both providers.
     */
    List<String> INVALID_IDS = Arrays.asList("00000000-0000-0000-0000-000000000000", "0000-0000");

    interface IdResult {
        String getId();
    }

    /**
     * The result type the providers declare; the same thing as IdResult.
     */
    interface Info extends IdResult {
    }

    @WorkerThread
    IdResult fetchInfo(@NonNull Context context) throws Exception, NoClassDefFoundError;
    boolean isAvailable();

    @Nullable
    String getId();
}
