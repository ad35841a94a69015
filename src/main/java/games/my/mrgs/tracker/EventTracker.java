/*
 * Collects analytics events per server endpoint and sends them in size-limited batches. Public
 * track methods validate input, build a JSON event, usually enrich it through EventEnricher on a
 * background task, and then call enqueue, which files the event under its normalized endpoint and
 * may trigger flush. A flush runs when a queue reaches 20 events, when a minute has passed since
 * the last flush, or on a direct call; it splits each queue into batches and hands them to the
 * transfer queue. Queue access is synchronized on eventQueues, while default parameters have their
 * own lock.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.StatsReporter;
import games.my.mrgs.internal.TransferQueue;
import games.my.mrgs.internal.p0.Preconditions;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.BackgroundRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressWarnings("unused")
public final class EventTracker {

    /**
     * Sixty seconds, compared with lastFlushTime, which is stamped from the same CryptoUtils
     * clock.
     */
    private static final int FLUSH_INTERVAL_SECONDS = (int) TimeUnit.MINUTES.toSeconds(1);
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile EventTracker instance;

    /**
     * Keyed by normalized path such as "/event/adRevenue/"; flush empties the lists but leaves
     * them in the map.
     */
    private final Map<String, List<JSONObject>> eventQueues = new HashMap<>();
    /**
     * Event-name to path table, filled once in the constructor and only read afterwards.
     */
    private final Map<String, String> endpoints = new HashMap<>();
    /**
     * Merged into generic custom events by trackCustomEvent and replaced wholesale by
     * setDefaultParameters, both under this map's monitor.
     */
    private final Map<String, Object> defaultParameters = new HashMap<>();
    /**
     * Starts at zero, so the first flushIfNeeded call finds the interval elapsed; flush updates it
     * only once the SDK is initialized.
     */
    private long lastFlushTime = 0;

    EventTracker() {
        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");
        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");
    }

    @NonNull
    public static EventTracker getInstance() {
        final EventTracker localInstance;

        if (instance != null) {
            localInstance = instance;
        } else {
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (EventTracker.class) {
                if (instance != null) {
                    localInstance = instance;
                } else {
                    instance = localInstance = new EventTracker();
                }
            }
        }

        return localInstance;
    }

    /**
     * Measures the event's UTF-8 JSON size; a measuring failure or a size above the limit rejects
     * the event, which is only logged at verbose level and dropped.
     */
    private boolean isWithinSizeLimit(@NonNull final JSONObject event) {
        int size;

        try {
            size = TrackerUtils.getByteSize(event);
        } catch (Throwable ex) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + ex);
            return false;
        }

        // 128 * 1024 - 2 = 131070 bytes, the same limit sendBatches uses per batch.
        final int limit = 128 * 1024 - 2;

        if (size > limit) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
            MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + event);
            return false;
        }

        return true;
    }

    /**
     * Takes no lock of its own: enqueue calls it holding eventQueues, and flush takes eventQueues,
     * so the two locks are never taken in opposite orders. A check racing a flush at worst
     * flushes once more.
     */
    private void flushIfNeeded(@Nullable final List<JSONObject> events) {
        // Null from checkFlush means no queue, so only the time rule applies. Example: with
        // lastFlushTime 1000, a call at 1059 with 19 queued events does nothing; the 20th event,
        // or any call at 1060, flushes.
        final boolean countMoreThanLimit = events != null && events.size() >= 20;
        final boolean longTimeNoFlush = CryptoUtils.currentUnixTime() >= lastFlushTime + FLUSH_INTERVAL_SECONDS;

        if (countMoreThanLimit || longTimeNoFlush) {
            flush();
        }
    }

    @Nullable
    private String resolveEndpoint(@NonNull final String eventName, @Nullable Map<String, Object> params) {
        // Known names map straight to their fixed path, even when params carry an endpoint.
        if (endpoints.containsKey(eventName)) {
            return endpoints.get(eventName);
        }

        // A "mrgs_custom_endpoint" event takes its path from the "mrgs_endpoint" param; a missing
        // or non-string value returns null, which callers treat as no endpoint. With null params
        // this branch is skipped and the generic path below applies.
        if (eventName.equals("mrgs_custom_endpoint") && params != null) {
            final Object defaultEndpoint = params.get("mrgs_endpoint");
            return defaultEndpoint instanceof String ? (String) defaultEndpoint : null;
        }

        // Any other name goes to the generic custom endpoint.
        return "event/custom/add/";
    }

    private void enqueue(@NonNull String endpoint, @NonNull JSONObject event) {
        // The size check runs before the lock is taken, so an oversized event never enters a
        // queue.
        if (isWithinSizeLimit(event)) {
            synchronized (eventQueues) {
                // Normalizing here makes "event/chat/add/" and "/event/chat/add/" share one queue.
                endpoint = TrackerUtils.normalizeEndpoint(endpoint);
                List<JSONObject> events = eventQueues.get(endpoint);

                if (events == null) {
                    events = new ArrayList<>();
                    eventQueues.put(endpoint, events);
                }

                events.add(event);

                // Called while holding eventQueues; flush enters that same monitor again, which
                // Java's reentrant locks allow.
                flushIfNeeded(events);
            }
        }
    }

    private void sendBatches(@NonNull String endpoint, List<JSONObject> events) {
        // Each batch is a new list, so flush clearing the queue afterwards does not empty what was
        // handed over.
        final List<List<JSONObject>> layers = TrackerUtils.splitByLimit(events, 128 * 1024 - 2);

        for (List<JSONObject> layer : layers) {
            // One send call per batch, in queue order.
            TransferQueue.getApiService().sendCustomLogs(endpoint, layer);
        }
    }

    /**
     * Does nothing until MRGService is initialized, leaving queued events in place and
     * lastFlushTime unchanged, so the next check tries again.
     */
    public void flush() {
        MRGSLog.function();

        if (!MRGService.getInstance().isInitialized()) {
            return;
        }

        synchronized (eventQueues) {
            // Stamped before the emptiness checks, so even a flush with nothing to send restarts
            // the one-minute interval.
            lastFlushTime = CryptoUtils.currentUnixTime();

            // True only when no endpoint has ever been queued, since cleared lists stay in the
            // map.
            if (eventQueues.values().isEmpty()) {
                return;
            }

            for (Map.Entry<String, List<JSONObject>> element : eventQueues.entrySet()) {
                final String path = element.getKey();
                final List<JSONObject> events = element.getValue();

                if (events.isEmpty()) {
                    continue;
                }

                sendBatches(path, events);

                // Cleared under the lock right after the hand-over, so events arriving meanwhile
                // wait and then land in the emptied list.
                events.clear();
            }
        }

    }

    /**
     * Applies the time rule alone, with no queue size to compare.
     */
    public void checkFlush() {
        flushIfNeeded(null);
    }

    public void setDefaultParameters(@NonNull final Map<String, Object> params) {
        MRGSLog.function();
        MRGSLog.d("Setup default event parameters: " + params);

        synchronized (defaultParameters) {
            // Clearing before putAll makes each call replace the old set instead of merging with
            // it.
            defaultParameters.clear();
            defaultParameters.putAll(params);
        }
    }

    public void sendAdRevenue(@NonNull String eventName,
                              @NonNull String monetizationNetwork,
                              @NonNull String mediationNetwork,
                              @NonNull String currencyCode,
                              double amount,
                              @Nullable Map<String, String> customParameters) {
        // With null params the custom-endpoint branch of resolveEndpoint cannot apply, so the name
        // alone picks the path.
        final String endpoint = resolveEndpoint(eventName, null);

        if (StringUtils.isEmpty(endpoint)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause no endpoint. Skipping.");
            return;
        }

        if (StringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        try {
            final JSONObject event = new JSONObject();
            event.put("monetizationNetwork", monetizationNetwork);
            event.put("mediationNetwork", mediationNetwork);
            event.put("eventRevenueCurrency", currencyCode);
            event.put("eventRevenue", amount);

            if (customParameters != null && !customParameters.isEmpty()) {
                // Works on a copy so the caller's map is untouched while known keys are removed.
                final Map<String, String> params = new HashMap<>(customParameters);

                // putOpt skips null values, so absent keys add nothing; each removal also keeps
                // that key out of customParams below.
                event.putOpt("auctionId", params.remove("auction_id"));
                event.putOpt("adUnit", params.remove("ad_unit"));
                event.putOpt("adType", params.remove("ad_type"));
                event.putOpt("adUnitName", params.remove("ad_unit_name"));

                if (!params.isEmpty()) {
                    // Leftover keys travel as one JSON string. Example:
                    // {"auction_id":"a1","placement":"top"} gives auctionId "a1" and customParams
                    // "{\"placement\":\"top\"}".
                    event.put("customParams", new JSONObject(params).toString());
                }
            }

            // The event is queued only once enrichment completes, under the endpoint resolved
            // above.
            EventEnricher.enrich(event, (enrichedEvent) -> enqueue(endpoint, enrichedEvent));

        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackAdRevenue failed failed, cause: " + e);
        }
    }

    public void trackAdRevenue(@NonNull final String monetizationNetwork,
                               @NonNull final String mediationNetwork,
                               @NonNull final String currencyCode,
                               final double amount,
                               @Nullable final Map<String, String> customParameters) {
        // Validation runs on the calling thread so bad input is rejected before any background
        // work; sendAdRevenue repeats the same checks.
        if (StringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        // Own stats are reported first, then the same values are queued as an ad revenue event on
        // "event/adRevenue/".
        BackgroundRunner.execute(() -> {
            // own stats
            StatsReporter.reportAdRevenue(monetizationNetwork,
                    mediationNetwork,
                    currencyCode,
                    amount,
                    customParameters);

            // regular event
            sendAdRevenue("mrgs_ad_revenue_event",
                    monetizationNetwork,
                    mediationNetwork,
                    currencyCode,
                    amount,
                    customParameters);
        });
    }

    public void trackEvent(@NonNull final MRGSTrackerEvent trackerEvent) {
        MRGSLog.vp("MRGSTracker trackEvent: " + trackerEvent);

        // Guards against null despite the annotation.
        if (trackerEvent == null) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event cannot be null");
            return;
        }

        if (StringUtils.isEmpty(trackerEvent.endpoint)) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }

        // The endpoint is checked on the caller thread; JSON building and enrichment happen on the
        // background task, where a toJson failure is only logged.
        BackgroundRunner.execute(() -> {
            try {
                final String endpoint = trackerEvent.endpoint;
                EventEnricher.enrich(trackerEvent.toJson(), event -> enqueue(endpoint, event));
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackEvent(MRGSTrackerEvent) failed, cause: " + e);
            }
        });
    }

    public void trackCustomEvent(@NonNull final String eventName, @Nullable final Map<String, Object> customParams) {
        MRGSLog.d("MRGSTracker trackEvent: " + eventName);
        // Resolving before the background hop lets a missing custom endpoint be rejected at once.
        final String endpoint = resolveEndpoint(eventName, customParams);

        if (StringUtils.isEmpty(endpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }

        BackgroundRunner.execute(() -> {
            final Map<String, Object> event = new HashMap<>();

            // Only generic custom events carry eventName; events on named endpoints start empty.
            if (endpoint.equals("event/custom/add/")) {
                event.put("eventName", eventName);
            }

            // The map is non-empty only when eventName was just added, so default parameters join
            // generic custom events and no others.
            if (!event.isEmpty()) {
                synchronized (defaultParameters) {
                    event.putAll(defaultParameters);
                }
            }

            if (customParams != null && !customParams.isEmpty()) {
                // Custom params go in last, so they override eventName and any default with the
                // same key.
                event.putAll(customParams);
            }

            // A given "mrgs_endpoint" entry stays in the map and is sent as part of the event.
            EventEnricher.enrich(new JSONObject(event), enrichedEvent -> enqueue(endpoint, enrichedEvent));
        });
    }

    public void trackProfile(@NonNull final TrackerProfile trackerProfile) {
        MRGSLog.d("MRGSTracker trackProfile: " + trackerProfile);
        // Profiles skip EventEnricher and go straight to the profile endpoint, stamped with an
        // update time taken on the calling thread.
        Preconditions.requireNonNull(trackerProfile, "profile cannot be null");

        trackerProfile.setUpdateTime(CryptoUtils.currentUnixTime());

        BackgroundRunner.execute(() -> {
            try {
                enqueue("event/custom/profile/", trackerProfile.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackProfile(MRGSTrackerProfile) failed, cause: " + e);
            }
        });
    }

    public void trackUserProfile(@NonNull final MRGSTrackerUserProfile trackerUserProfile) {
        MRGSLog.d("MRGSTracker trackUserProfile: " + trackerUserProfile);

        if (trackerUserProfile == null) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: profile cannot be null");
            return;
        }

        // The profile is bound to the current MRGSUsers user; without a user id nothing is queued.
        final String userId = MRGSUsers.getInstance().getCurrentUserId();

        if (StringUtils.isEmpty(userId)) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }

        // Both stamps are set on the calling thread, before toJson runs in the background.
        trackerUserProfile.setUserId(userId);
        trackerUserProfile.setUpdateTime(CryptoUtils.currentUnixTime());

        BackgroundRunner.execute(() -> {
            try {
                enqueue("event/custom/profile/", trackerUserProfile.toJson());
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker trackUserProfile(MRGSTrackerUserProfile) failed, cause: " + e);
            }
        });

    }

}
