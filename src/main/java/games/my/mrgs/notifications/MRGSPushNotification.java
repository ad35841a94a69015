/*
 * Holds one notification. The id, date and message are fixed by a factory, and the other fields
 * come from setters or from JSON. getJson writes every field into one JSON object, with the four
 * MRGSMap fields as nested objects. create(String) reads the same keys back, using str for
 * nullable strings and map for the nested objects. The group fields and the custom-view fields
 * have no setters, so only create(String) can give them values.
 */
package games.my.mrgs.notifications;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A notification to show. getDate() is the wall-clock time it is due (a plain Date); getJson()
 * and create(String) round-trip every field.
 */
public class MRGSPushNotification {

    private final int id;
    private final Date date;
    private final String message;
    private String title;
    private String icon;
    private String largeIcon;
    private String sound;
    private int badgeNumber;
    private int groupId;
    private String groupTitle;
    private String groupMessage;
    /**
     * -1000 marks visibility as unset. create(String) uses the same default when the key is
     * absent, so an unset value survives a round trip.
     */
    private int visibility = -1000;
    /**
     * The map fields start empty rather than null. The setter and map() also replace null, so
     * getJson can call asJsonString on each map without a null check.
     */
    private MRGSMap developerPayload = new MRGSMap();
    private String channelId;
    private String channelName;
    private String channelGroupId;
    private String channelGroupName;
    private int customViewId;
    private int customGroupCounterId;
    private MRGSMap customImage = new MRGSMap();
    private MRGSMap customText = new MRGSMap();
    private MRGSMap customTextStrings = new MRGSMap();

    private MRGSPushNotification(String message, int id, Date date) {
        this.message = message;
        this.id = id;
        this.date = date;
    }

    @NonNull
    public static MRGSPushNotification create(@Nullable String message, int id, @NonNull Date date) {
        return new MRGSPushNotification(message, id, date);
    }

    /**
     * Parses the output of getJson(); null when the text is not such JSON.
     */
    @Nullable
    public static MRGSPushNotification create(@Nullable String json) {
        // Any failure in this block is caught below and turns into a null result. That covers text
        // that is not JSON, a missing id or date, and a failing string read.
        try {
            JSONObject o = new JSONObject(json);
            // id and date are required, because getInt and getLong throw when the key is missing
            // or not numeric. date is read back as epoch milliseconds, matching date.getTime() in
            // getJson.
            MRGSPushNotification p = new MRGSPushNotification(str(o, "message"), o.getInt("id"), new Date(o.getLong("date")));
            p.title = str(o, "title");
            p.icon = str(o, "icon");
            p.largeIcon = str(o, "largeIcon");
            p.sound = str(o, "sound");
            // optInt returns 0 for a missing key, so an absent groupId reads as not grouped, and
            // an absent customViewId as no custom view.
            p.badgeNumber = o.optInt("badgeNumber");
            p.groupId = o.optInt("groupId");
            p.groupTitle = str(o, "groupTitle");
            p.groupMessage = str(o, "groupMessage");
            p.visibility = o.optInt("visibility", -1000);
            // map() returns an empty MRGSMap for a missing or non-object value, so the map fields
            // stay non-null.
            p.developerPayload = map(o, "developerPayload");
            p.channelId = str(o, "channelId");
            p.channelName = str(o, "channelName");
            p.channelGroupId = str(o, "channelGroupId");
            p.channelGroupName = str(o, "channelGroupName");
            p.customViewId = o.optInt("customViewId");
            p.customGroupCounterId = o.optInt("customGroupCounterId");
            p.customImage = map(o, "customImage");
            p.customText = map(o, "customText");
            p.customTextStrings = map(o, "customTextStrings");
            return p;
        } catch (Exception e) {
            MRGSLog.d("MRGSPushNotification could not parse " + json + ": " + e);
            return null;
        }
    }

    private static String str(JSONObject o, String key) throws JSONException {
        // isNull is true both for an absent key and for JSON null. Without this check, getString
        // on JSON null would return the text "null" instead of null.
        return o.isNull(key) ? null : o.getString(key);
    }

    private static MRGSMap map(JSONObject o, String key) {
        JSONObject value = o.optJSONObject(key);
        // The nested object is turned back into text because MRGSJson.mapWithString takes a
        // string. If it returns null, the next line falls back to an empty map.
        MRGSMap map = value != null ? MRGSJson.mapWithString(value.toString()) : null;
        return map != null ? map : new MRGSMap();
    }

    @NonNull
    public String getJson() {
        try {
            // JSONObject.put with a null value removes the key instead of storing JSON null. For
            // example, a null title leaves no "title" key, and str() then reads it back as null.
            return new JSONObject()
                    .put("id", id)
                    .put("date", date.getTime())
                    .put("message", message)
                    .put("title", title)
                    .put("icon", icon)
                    .put("largeIcon", largeIcon)
                    .put("sound", sound)
                    .put("badgeNumber", badgeNumber)
                    .put("groupId", groupId)
                    .put("groupTitle", groupTitle)
                    .put("groupMessage", groupMessage)
                    .put("visibility", visibility)
                    .put("developerPayload", new JSONObject(developerPayload.asJsonString()))
                    .put("channelId", channelId)
                    .put("channelName", channelName)
                    .put("channelGroupId", channelGroupId)
                    .put("channelGroupName", channelGroupName)
                    .put("customViewId", customViewId)
                    .put("customGroupCounterId", customGroupCounterId)
                    .put("customImage", new JSONObject(customImage.asJsonString()))
                    .put("customText", new JSONObject(customText.asJsonString()))
                    .put("customTextStrings", new JSONObject(customTextStrings.asJsonString()))
                    .toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown as an unchecked exception, so getJson keeps a
            // non-null result and callers need not catch anything.
            throw new IllegalStateException(e);
        }
    }

    public int getId() {
        return id;
    }

    @NonNull
    public Date getDate() {
        // This returns the stored Date object itself, so changing it changes this notification's
        // due time and its JSON.
        return date;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    public void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    @Nullable
    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(@Nullable String largeIcon) {
        this.largeIcon = largeIcon;
    }

    @Nullable
    public String getSound() {
        return sound;
    }

    public void setSound(@Nullable String sound) {
        this.sound = sound;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    /**
     * 0 means the push is not grouped.
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * Group title and group message have no setters; only create(String) fills them, and they stay
     * null otherwise.
     */
    @Nullable
    public String getGroupTitle() {
        return groupTitle;
    }

    @Nullable
    public String getGroupMessage() {
        return groupMessage;
    }

    /**
     * -1000 means unset.
     */
    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @NonNull
    public MRGSMap getDeveloperPayload() {
        // This returns the live map, so changes the caller makes stay in this notification and are
        // written by getJson. The three custom maps behave the same way.
        return developerPayload;
    }

    public void setDeveloperPayload(@Nullable MRGSMap developerPayload) {
        // Null is replaced with an empty map to keep the field non-null for getJson.
        this.developerPayload = developerPayload != null ? developerPayload : new MRGSMap();
    }

    @Nullable
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(@Nullable String channelId) {
        this.channelId = channelId;
    }

    @Nullable
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(@Nullable String channelName) {
        this.channelName = channelName;
    }

    @Nullable
    public String getChannelGroupId() {
        return channelGroupId;
    }

    public void setChannelGroupId(@Nullable String channelGroupId) {
        this.channelGroupId = channelGroupId;
    }

    @Nullable
    public String getChannelGroupName() {
        return channelGroupName;
    }

    public void setChannelGroupName(@Nullable String channelGroupName) {
        this.channelGroupName = channelGroupName;
    }

    /**
     * Layout resource id of a custom view; 0 means none.
     */
    public int getCustomViewId() {
        return customViewId;
    }

    /**
     * There is no setter; create(String) fills this value, and it is 0 when the key is missing.
     */
    public int getCustomGroupCounterId() {
        return customGroupCounterId;
    }

    /**
     * View id to drawable id.
     */
    @NonNull
    public MRGSMap getCustomImage() {
        return customImage;
    }

    /**
     * View id to string resource id.
     */
    @NonNull
    public MRGSMap getCustomText() {
        return customText;
    }

    /**
     * View id to text.
     */
    @NonNull
    public MRGSMap getCustomTextStrings() {
        return customTextStrings;
    }
}
