// Stand-in for Google Play services' AppSetIdClient: answers as a device without Play services.
package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;

public class AppSetIdClient {

    /**
     * The task fails, as it does on a device without Play services.
     */
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return new Task<>(null, new IllegalStateException("Google Play services are not available on this device"));
    }
}
