/*
 * Turns the current user's profile into JSON for the tracker. Package-private setters let tracker
 * code fill in userId and updateTime, and toJson writes both values out.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of the current user; the tracker fills in the user id and the update time.
 */
public class MRGSTrackerUserProfile extends TrackerProfile {

    private String userId;
    private int updateTime;

    void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips a null userId, so the key is missing until an id is set. updateTime is
        // always written, and it is 0 if it was never set.
        json.putOpt("userId", userId);
        json.put("updateTime", updateTime);
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSTrackerProfile{userId='" + userId + "', updateTime=" + updateTime + '}';
    }
}
