/*
 * Base for profile objects that EventTracker stamps with an update time and serializes to JSON.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackerProfile {
    abstract void setUpdateTime(int updateTime);

    @NonNull
    abstract public JSONObject toJson() throws JSONException;
}
