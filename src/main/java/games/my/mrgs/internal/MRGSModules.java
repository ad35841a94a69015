package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * The optional modules ModuleManager looks for by class name; a module whose class is absent is
 * skipped.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum MRGSModules {
    NOTIFICATIONS("MRGSNotifications", "games.my.mrgs.notifications.internal.MRGSNotificationsModule");

    @NonNull
    public final String moduleName;
    @NonNull
    private final String fullClassName;

    MRGSModules(@NonNull String moduleName, @NonNull String fullClassName) {
        this.moduleName = moduleName;
        this.fullClassName = fullClassName;
    }

    @NonNull
    public String getFullClassName() {
        return fullClassName;
    }
}
