package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * The store platform the app is built for. platformName is the value of "platform" in
 * MRGService.xml and in saved params.
 */
public enum MRGSPlatform {
    ANDROID("android"),
    HUAWEI("huawei"),
    FACEBOOK_CLOUD("facebook_cloud");

    @NonNull
    public final String platformName;

    MRGSPlatform(@NonNull String platformName) {
        this.platformName = platformName;
    }

    /**
     * Matches platformName ignoring case; any other name throws IllegalArgumentException.
     */
    @NonNull
    public static MRGSPlatform from(String name) {
        for (MRGSPlatform platform : values()) {
            if (platform.platformName.equalsIgnoreCase(name)) {
                return platform;
            }
        }
        throw new IllegalArgumentException("Unknown MRGS platform: " + name);
    }
}
