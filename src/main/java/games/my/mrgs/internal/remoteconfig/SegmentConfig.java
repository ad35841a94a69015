/*
 * Parses the ironsource section of the remote config into an on/off flag and a list of named
 * revenue ranges.
 */
package games.my.mrgs.internal.remoteconfig;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SegmentConfig {

    @NonNull
    public static SegmentConfig parse(@NonNull JSONObject json) {
        return new SegmentConfig(json);
    }

    public static class Segment {
        public final String name;
        public final double minRevenue;
        public final double maxRevenue;

        Segment(@NonNull JSONObject json) {
            this.name = json.optString("name");
            this.minRevenue = json.optDouble("minRevenue");
            // A missing maxRevenue means no upper bound (Double.MAX_VALUE). A missing minRevenue
            // becomes NaN through org.json's optDouble.
            this.maxRevenue = json.optDouble("maxRevenue",  Double.MAX_VALUE);
        }

        @NonNull
        @Override
        public String toString() {
            return "Segment{" +
                    "name='" + name + '\'' +
                    ", minRevenue=" + minRevenue +
                    ", maxRevenue=" + maxRevenue +
                    '}';
        }
    }

    private final boolean segmentsEnabled;
    private final List<Segment> segments = new ArrayList<>();

    private SegmentConfig(@NonNull JSONObject json) {
        // Enabled only when the value is exactly 1; a missing key reads as 0.
        this.segmentsEnabled = json.optInt("segmentsEnabled") == 1;

        final JSONArray segments = json.optJSONArray("segments");
        // With no segments array the list stays empty.
        if (segments != null) for (int i = 0; i < segments.length(); ++i) {
            try {
                // An array element that is not an object yields null from optJSONObject, so the
                // Segment constructor throws. The catch logs the error and skips only that
                // element; the rest still load in order.
                this.segments.add(new Segment(segments.optJSONObject(i)));
            } catch (Exception e) {
                Log.d("MRGService", "Couldn't parse segment, cause: " + e);
            }
        }

    }

    @NonNull
    @Override
    public String toString() {
        return "IronSourceConfig{" +
                "isSegmentEnabled=" + segmentsEnabled +
                ", segments=" + segments +
                '}';
    }
}
