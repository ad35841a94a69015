package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Analytics tracker.
 */
public final class MRGSTracker {

    /**
     * Static-only facade that is never instantiated. Every call goes to the single EventTracker
     * instance.
     */
    private MRGSTracker() {
        // empty
    }

    /**
     * Flush events buffer.
     */
    public static void flush() {
        EventTracker.getInstance().flush();
    }

    /**
     * Set default event parameters for all tracked events.
     *
     * @param params event parameters.
     */
    public static void setDefaultEventParameters(@NonNull Map<String, Object> params) {
        EventTracker.getInstance().setDefaultParameters(params);
    }

    /**
     * Track revenue event.
     *
     * @param adNetwork name of source advertising network.
     * @param adUnit identifier of specific advertising unit.
     * @param amount ad revenue amount.
     * @param currencyCode currency code.
     */
    @SuppressWarnings("unused")
    public static void trackAdRevenue(@NonNull String adNetwork, @NonNull String adUnit, double amount, @NonNull String currencyCode) {
        // EventTracker takes currencyCode before amount, the reverse of this method's parameters.
        // This overload sends null extra parameters.
        EventTracker.getInstance().trackAdRevenue(adNetwork, adUnit, currencyCode, amount, null);
    }

    /**
     * Track prepared event object.
     *
     * @param event event to track.
     */
    @Deprecated
    public static void trackEvent(@NonNull MRGSTrackerEvent event) {
        // Deprecated entry point, kept for callers still building MRGSTrackerEvent. Routed to
        // trackEvent rather than trackCustomEvent.
        EventTracker.getInstance().trackEvent(event);
    }

    /**
     * Track user profile event.
     *
     * @param profile profile object with event to track.
     */
    public static void trackProfile(@NonNull TrackerProfile profile) {
        EventTracker.getInstance().trackProfile(profile);
    }

    /**
     * Track user profile event.
     *
     * @param profile object with user-profile data.
     */
    @Deprecated
    public static void trackUserProfile(@NonNull MRGSTrackerUserProfile profile) {
        // Deprecated profile entry point, routed to trackUserProfile. New code goes through
        // trackProfile.
        EventTracker.getInstance().trackUserProfile(profile);
    }

    /**
     * Track revenue event with extra parameters.
     *
     * @param adNetwork name of source advertising network.
     * @param adUnit    identifier of specific advertising unit.
     * @param amount    ad revenue amount.
     * @param extraParams optional extra parameters to send with revenue payload.
     * @param currencyCode currency code.
     */
    @SuppressWarnings("unused")
    public static void trackAdRevenue(@NonNull String adNetwork, @NonNull String adUnit, double amount, @NonNull String currencyCode, @Nullable Map<String, String> extraParams) {
        // Same argument reordering as the overload without extraParams. Here extraParams is passed
        // through as given and may be null.
        EventTracker.getInstance().trackAdRevenue(adNetwork, adUnit, currencyCode, amount, extraParams);
    }

    /**
     * Track event with {@code eventName} and {@code extraParams}.
     * Example of usage:
     * <pre>
     *     {@code
     *       String eventName = "eventName";
     *       Map<String, Object> params = new HashMap<>();
     *       params.put("param1", "value1");
     *       trackEvent(eventName, params);
     *     }
     * </pre>
     *
     * @param eventName   required custom name to track.
     * @param extraParams optional event parameters.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> extraParams) {
        // extraParams may be null. The name is passed unchanged to EventTracker.
        EventTracker.getInstance().trackCustomEvent(eventName, extraParams);
    }
}
