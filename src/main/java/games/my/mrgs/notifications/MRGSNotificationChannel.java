/*
 * Holds the settings for one notification channel. The id, name and importance are final and fixed
 * at construction. The description, group, sound, lights and vibration can be changed and start as
 * null or false until set. The object only stores values, and toString lists all eight fields for
 * logging.
 */
package games.my.mrgs.notifications;

import android.app.NotificationManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Describes a notification channel (API 26+); the sound is the name of a raw resource.
 */
public class MRGSNotificationChannel {
    private final String id;
    private final String name;
    private final int importance;
    private String description;
    private String group;
    private String sound;
    private boolean lights;
    private boolean vibration;

    /**
     * The two-argument form uses the platform's default importance; because the field is final,
     * importance cannot be changed later.
     */
    public MRGSNotificationChannel(@NonNull String id, @NonNull String name) {
        this(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public MRGSNotificationChannel(@NonNull String id, @NonNull String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public int getImportance() {
        return importance;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getGroup() {
        return group;
    }

    public void setGroup(@Nullable String group) {
        this.group = group;
    }

    @Nullable
    public String getSound() {
        return sound;
    }

    public void setSound(@Nullable String sound) {
        this.sound = sound;
    }

    /**
     * Lights and vibration both start false, so the channel neither shows lights nor vibrates
     * unless these are enabled.
     */
    public void enableLights(boolean lights) {
        this.lights = lights;
    }

    public boolean shouldShowLights() {
        return lights;
    }

    public void enableVibration(boolean vibration) {
        this.vibration = vibration;
    }

    public boolean shouldVibrate() {
        return vibration;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSNotificationChannel{id=" + id + ", name=" + name + ", importance=" + importance
                + ", description=" + description + ", group=" + group + ", sound=" + sound
                + ", lights=" + lights + ", vibration=" + vibration + "}";
    }
}
