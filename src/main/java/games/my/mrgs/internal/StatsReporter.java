package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.analytics.Tracker;

import java.util.Map;

/**
 * Forwards each report to the Tracker from the service config. Every call does nothing when there
 * is no Tracker.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class StatsReporter
{
    public static void reportEvent(@NonNull String category, @NonNull String event, @NonNull String label, double amount, @Nullable Map<String,String> custom)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackPurchase(category, event, label, amount, custom);
        }
    }

    public static void reportCounters(int gold, int silver, int money, int energy)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackProgress(gold, silver, money, energy);
        }
    }

    public static void reportTiming(String level, int goal, int kills, int numberOfLuckyShots)
    {
        final Tracker statsProvider = getStatsProvider();
        if (statsProvider != null) {
            statsProvider.trackLevel(level, goal, kills, numberOfLuckyShots);
        }
    }

    /**
     * Casts the service instance to MRGServiceImpl, so any other implementation throws
     * ClassCastException.
     */
    @Nullable
    private static Tracker getStatsProvider()
    {
        final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
        return mrgService.getTracker();
    }
}
