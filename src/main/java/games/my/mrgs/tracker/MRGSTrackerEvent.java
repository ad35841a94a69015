package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic tracker event.
 *
 * @deprecated Use {@link TrackerProfile} instead.
 */
@Deprecated
public class MRGSTrackerEvent {

    /** Event level parameter key.*/
    static public final String PARAM_LEVEL = "level";

    /** Custom parameter keys.*/
    static public final String PARAM_CUSTOM_INT_1 = "customInt_1";
    static public final String PARAM_CUSTOM_INT_2 = "customInt_2";
    static public final String PARAM_CUSTOM_INT_3 = "customInt_3";
    static public final String PARAM_CUSTOM_INT_4 = "customInt_4";
    static public final String PARAM_CUSTOM_INT_5 = "customInt_5";
    static public final String PARAM_CUSTOM_INT_6 = "customInt_6";
    static public final String PARAM_CUSTOM_INT_7 = "customInt_7";
    static public final String PARAM_CUSTOM_INT_8 = "customInt_8";
    static public final String PARAM_CUSTOM_INT_9 = "customInt_9";
    static public final String PARAM_CUSTOM_INT_10 = "customInt_10";
    /**
     * These strings are the JSON keys written by toJson. Changing a value renames the field in
     * every tracked event.
     */
    static public final String PARAM_CUSTOM_STRING_1 = "customString_1";
    static public final String PARAM_CUSTOM_STRING_2 = "customString_2";
    static public final String PARAM_CUSTOM_STRING_3 = "customString_3";
    static public final String PARAM_CUSTOM_STRING_4 = "customString_4";
    static public final String PARAM_CUSTOM_STRING_5 = "customString_5";
    static public final String PARAM_CUSTOM_STRING_6 = "customString_6";
    static public final String PARAM_CUSTOM_STRING_7 = "customString_7";
    static public final String PARAM_CUSTOM_STRING_8 = "customString_8";
    static public final String PARAM_CUSTOM_STRING_9 = "customString_9";
    static public final String PARAM_CUSTOM_STRING_10 = "customString_10";
    static public final String PARAM_CUSTOM_STRING_11 = "customString_11";
    static public final String PARAM_CUSTOM_STRING_12 = "customString_12";
    static public final String PARAM_CUSTOM_STRING_13 = "customString_13";
    static public final String PARAM_CUSTOM_STRING_14  = "customString_14";
    static public final String PARAM_CUSTOM_STRING_15 = "customString_15";
    static public final String  PARAM_CUSTOM_STRING_16 = "customString_16";
    static public final String PARAM_CUSTOM_STRING_17 = "customString_17";
    static public final String PARAM_CUSTOM_STRING_18 = "customString_18";
    static public final String PARAM_CUSTOM_STRING_19 = "customString_19";
    static public final String PARAM_CUSTOM_STRING_20 = "customString_20";
    static public final String PARAM_CUSTOM_FLOAT_1 = "customFloat_1";
    static public final String PARAM_CUSTOM_FLOAT_2 = "customFloat_2";
    static public final String PARAM_CUSTOM_FLOAT_3 = "customFloat_3";
    static public final String PARAM_CUSTOM_FLOAT_4 = "customFloat_4";
    static public final String PARAM_CUSTOM_FLOAT_5 = "customFloat_5";
    static public final String PARAM_CUSTOM_FLOAT_6 = "customFloat_6";
    static public final String PARAM_CUSTOM_FLOAT_7 = "customFloat_7";
    static public final String PARAM_CUSTOM_FLOAT_8 = "customFloat_8";
    static public final String PARAM_CUSTOM_FLOAT_9 = "customFloat_9";
    static public final String PARAM_CUSTOM_FLOAT_10 = "customFloat_10";

    /**
     * Forty typed slots, 20 strings, 10 ints and 10 floats, plus level. Every slot starts as null,
     * meaning unset.
     */
    @Nullable
    private String customString1;

    @Nullable
    private String customString2;

    @Nullable
    private String customString3;

    @Nullable
    private String customString4;

    @Nullable
    private String customString5;

    @Nullable
    private String customString6;

    @Nullable
    private String customString7;

    @Nullable
    private String customString8;

    @Nullable
    private String customString9;

    @Nullable
    private String customString10;

    @Nullable
    private String customString11;

    @Nullable
    private String customString12;

    @Nullable
    private String customString13;

    @Nullable
    private String customString14;

    @Nullable
    private String customString15;

    @Nullable
    private String customString16;

    @Nullable
    private String customString17;

    @Nullable
    private String customString18;

    @Nullable
    private String customString19;

    @Nullable
    private String customString20;

    @Nullable
    private Integer customInt1;

    @Nullable
    private Integer customInt2;

    @Nullable
    private Integer customInt3;

    @Nullable
    private Integer customInt4;

    @Nullable
    private Integer customInt5;

    @Nullable
    private Integer customInt6;

    @Nullable
    private Integer customInt7;

    @Nullable
    private Integer customInt8;

    @Nullable
    private Integer customInt9;

    @Nullable
    private Integer customInt10;

    @Nullable
    private Float customFloat1;

    @Nullable
    private Float customFloat2;

    @Nullable
    private Float customFloat3;

    @Nullable
    private Float customFloat4;

    @Nullable
    private Float customFloat5;

    @Nullable
    private Float customFloat6;

    @Nullable
    private Float customFloat7;

    @Nullable
    private Float customFloat8;

    @Nullable
    private Float customFloat9;

    @Nullable
    private Float customFloat10;

    @Nullable
    private Integer level;

    /**
     * endpoint is required and non-empty from construction. It is not written by toJson; only
     * toString shows it.
     */
    final String endpoint;

    /**
     * Holds parameters outside the fixed slots. It is filled at construction and by putParam and
     * putParams, and is never replaced.
     */
    private final Map<String, Object> extraParams = new HashMap<>();

    /**
     * Event builder for specific {@code endpoint}.
     *
     * @param endpoint event name identifier.
     */
    MRGSTrackerEvent(@NonNull String endpoint) {
        // The cast picks the Map constructor. A bare null would match both the String and the Map
        // overloads and fail to compile.
        this(endpoint, (Map<String, Object>) null);
    }

    /**
     * @return custom float parameter 1.
     */
    @Nullable
    public Float getCustomFloat1() {
        // Getters return the stored value as is. null means the slot was never set or was cleared.
        return this.customFloat1;
    }

    /**
     * @return custom float parameter 2.
     */
    @Nullable
    public Float getCustomFloat2() {
        return this.customFloat2;
    }

    /**
     * @return custom float parameter 3.
     */
    @Nullable
    public Float getCustomFloat3() {
        return this.customFloat3;
    }

    /**
     * @return custom float parameter 4.
     */
    @Nullable
    public Float getCustomFloat4() {
        return this.customFloat4;
    }

    /**
     * @return custom float parameter 5.
     */
    @Nullable
    public Float getCustomFloat5() {
        return this.customFloat5;
    }

    /**
     * @return custom float parameter 6.
     */
    @Nullable
    public Float getCustomFloat6() {
        return this.customFloat6;
    }

    /**
     * @return custom float parameter 7.
     */
    @Nullable
    public Float getCustomFloat7() {
        return this.customFloat7;
    }

    /**
     * @return custom float parameter 8.
     */
    @Nullable
    public Float getCustomFloat8() {
        return this.customFloat8;
    }

    /**
     * @return custom float parameter 9.
     */
    @Nullable
    public Float getCustomFloat9() {
        return this.customFloat9;
    }

    /**
     * @return custom float parameter 10.
     */
    @Nullable
    public Float getCustomFloat10() {
        return this.customFloat10;
    }

    /**
     * @return custom integer parameter 1.
     */
    @Nullable
    public Integer getCustomInt1() {
        return this.customInt1;
    }

    /**
     * @return custom integer parameter 2.
     */
    @Nullable
    public Integer getCustomInt2() {
        return this.customInt2;
    }

    /**
     * @return custom integer parameter 3.
     */
    @Nullable
    public Integer getCustomInt3() {
        return this.customInt3;
    }

    /**
     * @return custom integer parameter 4.
     */
    @Nullable
    public Integer getCustomInt4() {
        return this.customInt4;
    }

    /**
     * @return custom integer parameter 5.
     */
    @Nullable
    public Integer getCustomInt5() {
        return this.customInt5;
    }

    /**
     * @return custom integer parameter 6.
     */
    @Nullable
    public Integer getCustomInt6() {
        return this.customInt6;
    }

    /**
     * @return custom integer parameter 7.
     */
    @Nullable
    public Integer getCustomInt7() {
        return this.customInt7;
    }

    /**
     * @return custom integer parameter 8.
     */
    @Nullable
    public Integer getCustomInt8() {
        return this.customInt8;
    }

    /**
     * @return custom integer parameter 9.
     */
    @Nullable
    public Integer getCustomInt9() {
        return this.customInt9;
    }

    /**
     * @return custom integer parameter 10.
     */
    @Nullable
    public Integer getCustomInt10() {
        return this.customInt10;
    }


    /**
     * @return custom string parameter 1.
     */
    @Nullable
    public String getCustomString1() {
        return this.customString1;
    }

    /**
     * @return custom string parameter 2.
     */
    @Nullable
    public String getCustomString2() {
        return this.customString2;
    }

    /**
     * @return custom string parameter 3.
     */
    @Nullable
    public String getCustomString3() {
        return this.customString3;
    }

    /**
     * @return custom string parameter 4.
     */
    @Nullable
    public String getCustomString4() {
        return this.customString4;
    }

    /**
     * @return custom string parameter 5.
     */
    @Nullable
    public String getCustomString5() {
        return this.customString5;
    }

    /**
     * @return custom string parameter 6.
     */
    @Nullable
    public String getCustomString6() {
        return this.customString6;
    }

    /**
     * @return custom string parameter 7.
     */
    @Nullable
    public String getCustomString7() {
        return this.customString7;
    }

    /**
     * @return custom string parameter 8.
     */
    @Nullable
    public String getCustomString8() {
        return this.customString8;
    }

    /**
     * @return custom string parameter 9.
     */
    @Nullable
    public String getCustomString9() {
        return this.customString9;
    }

    /**
     * @return custom string parameter 10.
     */
    @Nullable
    public String getCustomString10() {
        return this.customString10;
    }

    /**
     * @return custom string parameter 11.
     */
    @Nullable
    public String getCustomString11() {
        return this.customString11;
    }

    /**
     * @return custom string parameter 12.
     */
    @Nullable
    public String getCustomString12() {
        return this.customString12;
    }

    /**
     * @return custom string parameter 13.
     */
    @Nullable
    public String getCustomString13() {
        return this.customString13;
    }

    /**
     * @return custom string parameter 14.
     */
    @Nullable
    public String getCustomString14() {
        return this.customString14;
    }

    /**
     * @return custom string parameter 15.
     */
    @Nullable
    public String getCustomString15() {
        return this.customString15;
    }

    /**
     * @return custom string parameter 16.
     */
    @Nullable
    public String getCustomString16() {
        return this.customString16;
    }

    /**
     * @return custom string parameter 17.
     */
    @Nullable
    public String getCustomString17() {
        return this.customString17;
    }

    /**
     * @return custom string parameter 18.
     */
    @Nullable
    public String getCustomString18() {
        return this.customString18;
    }

    /**
     * @return custom string parameter 19.
     */
    @Nullable
    public String getCustomString19() {
        return this.customString19;
    }

    /**
     * @return custom string parameter 20.
     */
    @Nullable
    public String getCustomString20() {
        return this.customString20;
    }

    /**
     * @hide
     */
    @NonNull
    Map<String, Object> getEventParams() {
        // Builds a new map on every call, so editing the result does not change the event. Every
        // typed field must be listed here, or it never reaches toJson.
        HashMap<String, Object> ret = new HashMap<>();
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_1, this.customString1);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_2, this.customString2);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_3, this.customString3);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_4, this.customString4);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_5, this.customString5);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_6, this.customString6);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_7, this.customString7);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_8, this.customString8);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_9, this.customString9);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_10, this.customString10);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_11, this.customString11);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_12, this.customString12);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_13, this.customString13);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_14, this.customString14);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_15, this.customString15);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_16, this.customString16);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_17, this.customString17);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_18, this.customString18);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_19, this.customString19);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_STRING_20, this.customString20);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_1, this.customInt1);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_2, this.customInt2);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_3, this.customInt3);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_4, this.customInt4);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_5, this.customInt5);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_6, this.customInt6);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_7, this.customInt7);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_8, this.customInt8);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_9, this.customInt9);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_INT_10, this.customInt10);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_1, this.customFloat1);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_2, this.customFloat2);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_3, this.customFloat3);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_4, this.customFloat4);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_5, this.customFloat5);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_6, this.customFloat6);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_7, this.customFloat7);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_8, this.customFloat8);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_9, this.customFloat9);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_CUSTOM_FLOAT_10, this.customFloat10);
        TrackerUtils.putIfNotNull(ret, MRGSTrackerEvent.PARAM_LEVEL, this.level);
        return ret;
    }

    /**
     * Additional parameters set by user during setup.
     *
     * @hide
     */
    @NonNull
    Map<String, Object> getExtraParams() {
        // Returns the event's own map, not a copy. Changes made by the caller show up in later
        // toJson calls.
        return extraParams;
    }

    /**
     * Current level
     *
     * @return integer value.
     */
    @Nullable
    public Integer getLevel() {
        return this.level;
    }

    /**
     * Put additional key-value parameter to event.
     *
     * @param key   parameter key.
     * @param value parameter value.
     */
    @SuppressWarnings("UnusedReturnValue")
    public void putParam(@Nullable String key, @Nullable Object value) {
        // Adds to extraParams, which toJson writes after the typed fields.
        TrackerUtils.putIfNotNull(this.extraParams, key, value);
    }

    /**
     * Put additional key-value parameters to event.
     *
     * @param params params to put to event.
     */
    @SuppressWarnings("UnusedReturnValue")
    public void putParams(@Nullable Map<String, Object> params) {
        // Merges into extraParams and keeps the entries already there.
        TrackerUtils.putAllParams(this.extraParams, params);
    }

    /**
     * Custom float parameter 1
     *
     * @param val custom float number
     */
    public void setCustomFloat1(@Nullable Float val) {
        // Passing null clears the slot back to its initial unset state. The same rule holds for
        // every setter below.
        this.customFloat1 = val;
    }

    /**
     * Custom float parameter 10
     *
     * @param val custom float number
     */
    public void setCustomFloat10(@Nullable Float val) {
        this.customFloat10 = val;
    }

    /**
     * Custom float parameter 2
     *
     * @param val custom float number
     */
    public void setCustomFloat2(@Nullable Float val) {
        this.customFloat2 = val;
    }

    /**
     * Custom float parameter 3
     *
     * @param val custom float number
     */
    public void setCustomFloat3(@Nullable Float val) {
        this.customFloat3 = val;
    }

    /**
     * Custom float parameter 4
     *
     * @param val custom float number
     */
    public void setCustomFloat4(@Nullable Float val) {
        this.customFloat4 = val;
    }

    /**
     * Custom float parameter 5
     *
     * @param val custom float number
     */
    public void setCustomFloat5(@Nullable Float val) {
        this.customFloat5 = val;
    }

    /**
     * Custom float parameter 6
     *
     * @param val custom float number
     */
    public void setCustomFloat6(@Nullable Float val) {
        this.customFloat6 = val;
    }

    /**
     * Custom float parameter 7
     *
     * @param val custom float number
     */
    public void setCustomFloat7(@Nullable Float val) {
        this.customFloat7 = val;
    }

    /**
     * Custom float parameter 8
     *
     * @param val custom float number
     */
    public void setCustomFloat8(@Nullable Float val) {
        this.customFloat8 = val;
    }

    /**
     * Custom float parameter 9
     *
     * @param val custom float number
     */
    public void setCustomFloat9(@Nullable Float val) {
        this.customFloat9 = val;
    }

    /**
     * Custom integer parameter 1
     *
     * @param val custom integer number
     */
    public void setCustomInt1(@Nullable Integer val) {
        this.customInt1 = val;
    }

    /**
     * Custom integer parameter 10
     *
     * @param val custom integer number
     */
    public void setCustomInt10(@Nullable Integer val) {
        this.customInt10 = val;
    }

    /**
     * Custom integer parameter 2
     *
     * @param val custom integer number
     */
    public void setCustomInt2(@Nullable Integer val) {
        this.customInt2 = val;
    }

    /**
     * Custom integer parameter 3
     *
     * @param val custom integer number
     */
    public void setCustomInt3(@Nullable Integer val) {
        this.customInt3 = val;
    }

    /**
     * Custom integer parameter 4
     *
     * @param val custom integer number
     */
    public void setCustomInt4(@Nullable Integer val) {
        this.customInt4 = val;
    }

    /**
     * Custom integer parameter 5
     *
     * @param val custom integer number
     */
    public void setCustomInt5(@Nullable Integer val) {
        this.customInt5 = val;
    }

    /**
     * Custom integer parameter 6
     *
     * @param val custom integer number
     */
    public void setCustomInt6(@Nullable Integer val) {
        this.customInt6 = val;
    }

    /**
     * Custom integer parameter 7
     *
     * @param val custom integer number
     */
    public void setCustomInt7(@Nullable Integer val) {
        this.customInt7 = val;
    }

    /**
     * Custom integer parameter 8
     *
     * @param val custom integer number
     */
    public void setCustomInt8(@Nullable Integer val) {
        this.customInt8 = val;
    }

    /**
     * Custom integer parameter 9
     *
     * @param val custom integer number
     */
    public void setCustomInt9(@Nullable Integer val) {
        this.customInt9 = val;
    }

    /**
     * Custom string value 1.
     *
     * @param val string value.
     */
    public void setCustomString1(@Nullable String val) {
        this.customString1 = val;
    }

    /**
     * Custom string value 10.
     *
     * @param val string value.
     */
    public void setCustomString10(@Nullable String val) {
        this.customString10 = val;
    }

    /**
     * Custom string value 11.
     *
     * @param val string value.
     */
    public void setCustomString11(@Nullable String val) {
        this.customString11 = val;
    }

    /**
     * Custom string value 12.
     *
     * @param val string value.
     */
    public void setCustomString12(@Nullable String val) {
        this.customString12 = val;
    }

    /**
     * Custom string value 13.
     *
     * @param val string value.
     */
    public void setCustomString13(@Nullable String val) {
        this.customString13 = val;
    }

    /**
     * Custom string value 14.
     *
     * @param val string value.
     */
    public void setCustomString14(@Nullable String val) {
        this.customString14 = val;
    }

    /**
     * Custom string value 15.
     *
     * @param val string value.
     */
    public void setCustomString15(@Nullable String val) {
        this.customString15 = val;
    }

    /**
     * Custom string value 16.
     *
     * @param val string value.
     */
    public void setCustomString16(@Nullable String val) {
        this.customString16 = val;
    }

    /**
     * Custom string value 17.
     *
     * @param val string value.
     */
    public void setCustomString17(@Nullable String val) {
        this.customString17 = val;
    }

    /**
     * Custom string value 18.
     *
     * @param val string value.
     */
    public void setCustomString18(@Nullable String val) {
        this.customString18 = val;
    }

    /**
     * Custom string value 19.
     *
     * @param val string value.
     */
    public void setCustomString19(@Nullable String val) {
        this.customString19 = val;
    }

    /**
     * Custom string value 2.
     *
     * @param val string value.
     */
    public void setCustomString2(@Nullable String val) {
        this.customString2 = val;
    }

    /**
     * Custom string value 20.
     *
     * @param val string value.
     */
    public void setCustomString20(@Nullable String val) {
        this.customString20 = val;
    }

    /**
     * Custom string value 3.
     *
     * @param val string value.
     */
    public void setCustomString3(@Nullable String val) {
        this.customString3 = val;
    }

    /**
     * Custom string value 4.
     *
     * @param val string value.
     */
    public void setCustomString4(@Nullable String val) {
        this.customString4 = val;
    }

    /**
     * Custom string value 5.
     *
     * @param val string value.
     */
    public void setCustomString5(@Nullable String val) {
        this.customString5 = val;
    }

    /**
     * Custom string value 6.
     *
     * @param val string value.
     */
    public void setCustomString6(@Nullable String val) {
        this.customString6 = val;
    }

    /**
     * Custom string value 7.
     *
     * @param val string value.
     */
    public void setCustomString7(@Nullable String val) {
        this.customString7 = val;
    }

    /**
     * Custom string value 8.
     *
     * @param val string value.
     */
    public void setCustomString8(@Nullable String val) {
        this.customString8 = val;
    }

    /**
     * Custom string value 9.
     *
     * @param val string value.
     */
    public void setCustomString9(@Nullable String val) {
        this.customString9 = val;
    }

    /**
     * Current level
     *
     * @param val integer number.
     */
    public void setLevel(@Nullable Integer val) {
        // Sent under PARAM_LEVEL, alongside the custom slots.
        this.level = val;
    }

    /**
     * JSON representation of event
     *
     * @return event with parameters
     * @throws JSONException object should be valid
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry : getEventParams().entrySet()) {
            // putOpt skips an entry when its key or value is null, so null values never appear in
            // the JSON. A custom float set to NaN or infinity makes JSONObject reject the number
            // and throws JSONException out of toJson.
            obj.putOpt(entry.getKey(), entry.getValue());
        }

        // Extra params are written after the typed fields, so an extra key equal to a PARAM_
        // constant replaces the typed value. For example, putParam("level", 7) after setLevel(3)
        // yields "level": 7.
        for (Map.Entry<String, Object> entry : getExtraParams().entrySet()) {
            obj.putOpt(entry.getKey(), entry.getValue());
        }

        return obj;
    }


    @Override
    @NonNull
    public String toString() {
        // Lists every slot, including nulls, plus endpoint and extraParams. Meant for logs, not
        // for the wire format.
        return "MRGSTrackerEvent{"
                + "customString1='" + customString1 + '\''
                + ", customString2='" + customString2 + '\''
                + ", customString3='" + customString3 + '\''
                + ", customString4='" + customString4 + '\''
                + ", customString5='" + customString5 + '\''
                + ", customString6='" + customString6 + '\''
                + ", customString7='" + customString7 + '\''
                + ", customString8='" + customString8 + '\''
                + ", customString9='" + customString9 + '\''
                + ", customString10='" + customString10 + '\''
                + ", customString11='" + customString11 + '\''
                + ", customString12='" + customString12 + '\''
                + ", customString13='" + customString13 + '\''
                + ", customString14='" + customString14 + '\''
                + ", customString15='" + customString15 + '\''
                + ", customString16='" + customString16 + '\''
                + ", customString17='" + customString17 + '\''
                + ", customString18='" + customString18 + '\''
                + ", customString19='" + customString19 + '\''
                + ", customString20='" + customString20 + '\''
                + ", customInt1=" + customInt1
                + ", customInt2=" + customInt2
                + ", customInt3=" + customInt3
                + ", customInt4=" + customInt4
                + ", customInt5=" + customInt5
                + ", customInt6=" + customInt6
                + ", customInt7=" + customInt7
                + ", customInt8=" + customInt8
                + ", customInt9=" + customInt9
                + ", customInt10=" + customInt10
                + ", customFloat1=" + customFloat1
                + ", customFloat2=" + customFloat2
                + ", customFloat3=" + customFloat3
                + ", customFloat4=" + customFloat4
                + ", customFloat5=" + customFloat5
                + ", customFloat6=" + customFloat6
                + ", customFloat7=" + customFloat7
                + ", customFloat8=" + customFloat8
                + ", customFloat9=" + customFloat9
                + ", customFloat10=" + customFloat10
                + ", level=" + level
                + ", endpoint='" + endpoint + '\''
                + ", extraParams=" + extraParams
                + '}';
    }

    MRGSTrackerEvent(@NonNull String endpoint, @Nullable String params) {
        // The endpoint is checked before anything else is set. A rejected endpoint throws
        // IllegalArgumentException and no event exists.
        if (StringUtils.isEmpty(endpoint)) {
            throw new IllegalArgumentException("endpoint can't be null or empty");
        }
        this.endpoint = endpoint;

        // Here the extra parameters come from a JSON string and are parsed into the same map that
        // putParam and putParams fill.
        TrackerUtils.putJsonParams(extraParams, params);
    }

    /**
     * Construct tracker event with {@code endpoint} name and {@code params} as a custom set of {@link Map}.
     *
     * @param endpoint event name/identifier.
     * @param params additional parameters to the event, can be {@code null}.
     */
    MRGSTrackerEvent(@NonNull String endpoint, @Nullable Map<String, Object> params) {
        if (StringUtils.isEmpty(endpoint)) {
            throw new IllegalArgumentException("endpoint can't be null or empty");
        }
        this.endpoint = endpoint;

        // A null or empty map leaves extraParams empty. putAll copies the entries, so later
        // changes to the caller's map do not reach the event. The values themselves are shared.
        if (params != null && !params.isEmpty()) {
            this.extraParams.putAll(params);
        }
    }
}
