/*
 * Pairs a fixed group id with its display name, for creating or listing channel groups through
 * MRGSNotificationCenter. toString prints both values for logging.
 */
package games.my.mrgs.notifications;

import androidx.annotation.NonNull;

public class MRGSNotificationChannelGroup {
    private final String id;
    private final String name;

    public MRGSNotificationChannelGroup(@NonNull String id, @NonNull String name) {
        this.id = id;
        this.name = name;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSNotificationChannelGroup{id=" + id + ", name=" + name + "}";
    }
}
