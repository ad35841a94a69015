/*
 * Immutable view of the remote config JSON. The constructor copies each known field with
 * org.json's opt getters, so missing keys give defaults instead of errors. It also keeps the
 * re-serialized JSON for ConfigStorage to save. Nested showcase and ironsource objects are parsed
 * into their own config classes when present.
 */
package games.my.mrgs.internal.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

final public class RemoteConfig {

    @NonNull
    static RemoteConfig parse(@NonNull JSONObject json) {
        return new RemoteConfig(json);
    }

    private final String bundleId;
    private final String externId;
    private final int gdprDate;
    private final int gdprVersion;
    private final boolean shouldUseLocaleForMyGames;
    private final int platformNum;

    private final String platformTitle;
    private final boolean isTestProject;
    private final boolean afAdRevenueReportingEnabled;
    private final String originalJson;

    @Nullable
    private final ShowcaseConfig showcaseConfig;

    @Nullable
    private final SegmentConfig ironSourceConfig;

    private RemoteConfig(@NonNull JSONObject json) {
        this.bundleId = json.optString("bundleId");
        this.externId = json.optString("externId");
        // A missing gdprDate or gdprVersion falls back to the same fixed constant. Other missing
        // ints read as 0, strings as empty and booleans as false.
        this.gdprDate = json.optInt("gdprDate", 1591736400);
        this.gdprVersion = json.optInt("gdprVersion", 1591736400);
        // True only when the value is exactly 1; a missing key reads as 0 and gives false.
        this.shouldUseLocaleForMyGames = json.optInt("mygamesLocale") == 1;
        this.platformNum = json.optInt("platformNum");
        this.platformTitle = json.optString("platformTitle");
        this.isTestProject = json.optBoolean("testProject");

        this.afAdRevenueReportingEnabled = json.optBoolean("afAdRevenueReportingEnabled");

        JSONObject showcaseJson = json.optJSONObject("showcase");
        // Null when the key is absent or does not hold a JSON object; the same holds for
        // ironsource below.
        this.showcaseConfig = showcaseJson != null ? ShowcaseConfig.parse(showcaseJson) : null;

        JSONObject ironSourceJson = json.optJSONObject("ironsource");
        this.ironSourceConfig = ironSourceJson != null ? SegmentConfig.parse(ironSourceJson) : null;

        // Taken last from the whole input object, so it also contains keys this class does not
        // read.
        this.originalJson = json.toString();
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSConfig{" +
                "bundleId='" + bundleId + '\'' +
                ", externId='" + externId + '\'' +
                ", gdprDate=" + gdprDate +
                ", gdprVersion=" + gdprVersion +
                ", shouldUseLocaleForMyGames=" + shouldUseLocaleForMyGames +
                ", platformNum=" + platformNum +
                ", platformTitle='" + platformTitle + '\'' +
                ", isTestProject=" + isTestProject +
                ", afAdRevenueReportingEnabled=" + afAdRevenueReportingEnabled +
                ", originalJson='" + originalJson + '\'' +
                ", showcaseConfig=" + showcaseConfig +
                ", ironSourceConfig=" + ironSourceConfig +
                '}';
    }
}
