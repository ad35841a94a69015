/*
 * Fetches the device's country and region and shares the result. requestInfo answers at once from
 * the cache; otherwise it queues the callback and starts at most one background fetch at a time.
 * fetchAsync runs the fetch, stores the outcome, drains the queue under its lock and reports to
 * each queued callback on the UI thread. The callbacks list and the fetching flag are changed only
 * while holding the callbacks lock.
 */
package games.my.mrgs.internal;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.BiConsumer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class GeoIpInfoLoader {

    private static final String LOG_TAG = GeoIpInfoLoader.class.getSimpleName();

    /**
     * Base step between retries: attempt n sleeps n times this, so the waits are 0, 3, 6 and 9
     * seconds.
     */
    private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(3);

    /**
     * Stays null until a fetch succeeds; a failed fetch writes null, so the next request fetches
     * again.
     */
    private volatile GeoIpInfoImpl cachedInfo = null;
    private final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks = new ArrayList<>();

    private volatile boolean fetching = false;

    private static final GeoIpInfoLoader INSTANCE = new GeoIpInfoLoader();

    @NonNull
    public static GeoIpInfoLoader getInstance() {
        return INSTANCE;
    }

    private GeoIpInfoLoader() {
    }

    /**
     * The result is cached before the queue is drained, so a request that arrives after fetching
     * is cleared finds a success in the cache. The snapshot lets the callbacks run outside the
     * lock.
     */
    private void fetchAsync() {
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Pair<GeoIpInfoImpl, MRGSError> result = fetch(RETRY_DELAY_MS, 0);
                cachedInfo = result.first;

                final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> copy;
                synchronized (callbacks) {
                    copy = new ArrayList<>(callbacks);
                    callbacks.clear();
                    fetching = false;
                }

                notifyCallbacks(cachedInfo != null ? cachedInfo.copy() : null, result.second, copy);
            }
        });
    }

    @NonNull
    private Pair<GeoIpInfoImpl, MRGSError> fetch(long delayMs, int attempt) {
        if (!DeviceUtils.hasNetwork()) {
            MRGSLog.d(LOG_TAG + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
            return new Pair<>(null, new MRGSError(-109, "No internet connection."));
        }

        try {
            Thread.sleep(attempt * delayMs);

            final MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
            final UrlProvider provider = mrgService.getUrlProvider();

            final MRGSRestClient client = new MRGSRestClient(provider.getCountryUrl());
            // Both timeouts are 5 seconds per attempt, on top of that attempt's retry sleep.
            client.setConnectTimeout(5000);
            client.setReadTimeout(5000);
            client.send(MRGSRestClient.RequestMethod.GET);

            if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
                final StringBuilder builder = new StringBuilder();
                builder.append("status code: ").append(client.getResponseCode());

                final String responseMessage = client.getResponseMessage();
                builder.append(" reason phrase: ").append(responseMessage);

                throw new IOException(builder.toString());
            }

            final String response = client.getResponseBody();

            if (StringUtils.isEmpty(response)) {
                MRGSLog.d(LOG_TAG + " Couldn't fetch GeoIpInfo cause: The response is empty.");
                return new Pair<>(null, new MRGSError(-111, "Response is empty."));
            }

            MRGSLog.d(LOG_TAG + " fetching GeoIpInfo result: " + response);

            return new Pair<>(new GeoIpInfoImpl(response), null);
        } catch (Throwable e) {
            MRGSLog.error(LOG_TAG + " Couldn't fetch GeoIpInfo cause: " + e.getMessage(), e);
            if (attempt < 3) {
                MRGSLog.d(LOG_TAG + " retry fetch GeoIpInfo.");
                return fetch(delayMs, attempt + 1);
            }
            return new Pair<>(null, new MRGSError(-111, e.getMessage()));
        }
    }

    /**
     * Runs on the UI thread and calls each callback in snapshot order, passing the same info and
     * error to all of them.
     */
    private void notifyCallbacks(@Nullable final MRGSGeoIpInfo info, @Nullable final MRGSError error,
                                 @NonNull final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks
    ) {
        BackgroundRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BiConsumer<MRGSGeoIpInfo, MRGSError> callback : callbacks) {
                    callback.accept(info, error);
                }
            }
        });
    }

    public void requestInfo(@NonNull final BiConsumer<MRGSGeoIpInfo, MRGSError> callback) {
        MRGSLog.function();
        // Fast path without the lock: the cached instance itself is passed here, while fetchAsync
        // passes a copy.
        if (cachedInfo != null) {
            BackgroundRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.accept(cachedInfo, null);
                }
            });
            return;
        }

        // Adding the callback and checking the flag under one lock means a callback either joins
        // the running fetch or starts a new one, and is never missed by the drain.
        synchronized (callbacks) {
            callbacks.add(callback);
            if (!fetching) {
                fetching = true;
                fetchAsync();
            }
        }
    }
}
