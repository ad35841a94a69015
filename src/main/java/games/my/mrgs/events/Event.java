/*
 * Builds immutable metric records and turns them into JSON. A record starts from one of two
 * factories, which fixes either a numeric id or a code. Chained setters on the builder fill in the
 * value, level and object id. build then stamps the record with the current unix time in seconds.
 */
package games.my.mrgs.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One metric, named by a numeric id or by a code, with its value, level and object id and the
 * time it was built.
 */
public final class Event {

    @Nullable
    private final Integer metricId;
    @Nullable
    private final String metricCode;
    private final int value;
    private final int level;
    private final int objectId;
    /**
     * Set when build runs, not when the builder is made, so two build calls on one builder can
     * give different times.
     */
    private final int time;

    private Event(Builder builder) {
        this.metricId = builder.metricId;
        this.metricCode = builder.metricCode;
        this.value = builder.value;
        this.level = builder.level;
        this.objectId = builder.objectId;
        this.time = CryptoUtils.currentUnixTime();
    }

    /**
     * The id is boxed into the nullable Integer, and the code stays null.
     */
    @NonNull
    public static Builder ofMetricId(int metricId) {
        return new Builder(metricId, null);
    }

    @NonNull
    public static Builder ofMetricCode(@NonNull String metricCode) {
        return new Builder(null, metricCode);
    }

    /**
     * Carries either "metricId" or "metricCode", never both.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so for ofMetricId(7) the JSON gets metricId 7 and no
        // metricCode key.
        json.putOpt("metricId", metricId);
        json.putOpt("metricCode", metricCode);
        json.put("value", value);
        json.put("level", level);
        json.put("objectId", objectId);
        json.put("time", time);
        return json;
    }

    public static final class Builder {
        @Nullable
        private final Integer metricId;
        @Nullable
        private final String metricCode;
        /**
         * Any of these left unset stays 0 and is written to the JSON as 0.
         */
        private int value;
        private int level;
        private int objectId;

        private Builder(@Nullable Integer metricId, @Nullable String metricCode) {
            this.metricId = metricId;
            this.metricCode = metricCode;
        }

        @NonNull
        public Builder setValue(int value) {
            this.value = value;
            return this;
        }

        @NonNull
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        @NonNull
        public Builder setObjectId(int objectId) {
            this.objectId = objectId;
            return this;
        }

        @NonNull
        public Event build() {
            // Each call makes a new Event from the builder's current fields, so the builder can be
            // reused.
            return new Event(this);
        }
    }
}
