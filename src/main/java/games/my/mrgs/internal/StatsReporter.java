/*
 * Static entry points that look up the analytics Tracker from the service implementation on every
 * call and pass the arguments through unchanged, so this class keeps no state.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.analytics.Tracker;

import java.util.Map;

/**
 * Forwards each report to the Tracker found among the modules. Every call does nothing when there
 * is no Tracker.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StatsReporter
{
    /**
     * Ad revenue goes to trackPurchase with the arguments in the same order.
     */
    public static void reportAdRevenue(@NonNull String monetizationNetwork, @NonNull String mediationNetwork, @NonNull String currencyCode, double amount, @Nullable Map<String,String> customParameters)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackPurchase(monetizationNetwork, mediationNetwork, currencyCode, amount, customParameters);
        }
    }

    /**
     * Metrics given by numeric id go to trackProgress, while named metrics below go to trackLevel.
     */
    public static void reportMetric(int metricId, int value, int level, int objectId)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackProgress(metricId, value, level, objectId);
        }
    }

    public static void reportNamedMetric(String metricName, int value, int level, int objectId)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackLevel(metricName, value, level, objectId);
        }
    }

    @Nullable
    private static Tracker getStatsProvider()
    {
        // Assumes MRGService.getInstance() returns an MRGServiceImpl; any other type throws
        // ClassCastException.
        final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
        return mrgService.getTracker();
    }
}
