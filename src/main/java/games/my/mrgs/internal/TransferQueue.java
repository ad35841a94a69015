/*
 * Queues outgoing requests and sends them from one low-priority worker thread, keeping unsent ones
 * on disk between runs. Requests enter pendingList; a send moves them to sendingQueue and posts
 * them one at a time through the shared HttpClient, and failed persistent requests go back to
 * pendingList. The worker wakes every 5 seconds, or on interrupt, to flush the event collectors
 * and try a send. While active, ticks send only during the first 15 seconds after start(), but an
 * interrupt always sends. start(LoadListener) must run first, because it sets the listener, API
 * objects and collectors the rest depends on.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.UncaughtExceptionReporter;
import games.my.mrgs.events.EventManager;
import games.my.mrgs.internal.api.ApiClient;
import games.my.mrgs.internal.api.EventApi;
import games.my.mrgs.internal.api.HttpClient;
import games.my.mrgs.internal.api.LoggingInterceptor;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.api.RequestBuffer;
import games.my.mrgs.internal.api.Response;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.auth.OAuthTokenProvider;
import games.my.mrgs.internal.auth.TokenInterceptor;
import games.my.mrgs.internal.p0.ApiRequestParams;
import games.my.mrgs.tracker.EventTracker;
import games.my.mrgs.utils.BackgroundRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MRGS Transfer Manager.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TransferQueue {

    /**
     * Created once by start(LoadListener); the lock and condition are used only to time the
     * 5-second wait.
     */
    private static Thread workerThread;
    private static ReentrantLock workerLock;
    private static Condition workerCondition;

    /**
     * Requests waiting for the next send; its monitor also guards the snapshot of both lists in
     * flushStore.
     */
    private static final List<Request> pendingList = new ArrayList<>();
    /**
     * Requests taken for the current send; the transfer callback removes each one once it is
     * answered.
     */
    private static final LinkedBlockingQueue<Request> sendingQueue = new LinkedBlockingQueue<>();
    /**
     * Disk copy of unsent requests: flushStore writes it, and restoreBuffer reads it back into
     * pendingList.
     */
    private static final RequestBuffer persistentStore = new RequestBuffer();

    private static ApiClient apiService;
    private static HttpClient httpClient;

    private static EventManager collector;
    private static EventTracker tracker;
    private static MRGSTransferManager.LoadListener callback;

    /**
     * True between start() and stop(); together with sessionStartTime, it decides whether a tick
     * sends.
     */
    private static volatile boolean active;
    private static long sessionStartTime;

    interface TransferCallback {
        /**
         * code is the HTTP status, or -1 when the call threw IOException.
         */
        void onError(Request request, int code, Exception exception);
        void onSuccess(Request request, String response);
    }

    public static void addToBuffer(Request readyObject) {
        if (readyObject != null) {
            synchronized (pendingList) {
                pendingList.add(readyObject);
                MRGSLog.d("addToSendingBufferReadyObject: " + pendingList.size());
            }
        }
    }

    /**
     * Inserting at the front makes this request the first to go on the next send.
     */
    public static void addToBufferFront(Request readyObject) {
        if (readyObject != null) {
            synchronized (pendingList) {
                pendingList.add(0, readyObject);
                MRGSLog.d("addToSendingBufferReadyObject: " + pendingList.size());
            }
        }
    }

    @NonNull
    public static HttpClient getHttpClient() {
        // Built once under the class lock, with 30-second timeouts and the interceptors added in
        // the order retry, token, logging. The token provider takes getProjectId and getSdkVersion
        // as they are at that moment.
        if (httpClient == null) {
            synchronized (TransferQueue.class) {
                if (httpClient == null) {
                    MRGSServiceProvider provider = MRGSServiceProvider.getInstance();
                    String projectId = provider.getProjectId();
                    String sdkVersion = provider.getSdkVersion();
                    MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();

                    final OAuthTokenProvider tokenManager = new OAuthTokenProvider(
                            projectId, sdkVersion, mrgService.getUrlProvider()
                    );

                    HttpClient.Builder builder = new HttpClient.Builder();
                    builder.connectTimeout(30L, TimeUnit.SECONDS);
                    builder.readTimeout(30L, TimeUnit.SECONDS);
                    builder.addInterceptor(new RetryInterceptor());
                    builder.addInterceptor(new TokenInterceptor(tokenManager));
                    builder.addInterceptor(new LoggingInterceptor());
                    httpClient = builder.build();
                }
            }
        }

        return httpClient;
    }

    private static void deliverLoadResult(String json, MRGSMap params) {
        // A null or empty body counts as a failure and is reported with a null first argument;
        // this needs the listener set by start(LoadListener).
        if (json == null || json.length() == 0) {
            callback.onLoadFailed(null, "Load Data is null", params);
        } else {
            callback.onLoaded(json, params);
        }
    }

    /**
     * Called on every start(LoadListener): the HTTP client is reused, while the API and collector
     * references are refreshed.
     */
    private static void initComponents() {
        String projectId = MRGSServiceProvider.getInstance().getProjectId();
        UrlProvider urlProvider = ((MRGServiceImpl) MRGService.getInstance()).getUrlProvider();

        httpClient = getHttpClient();
        apiService = new EventApi(projectId, urlProvider);
        collector = EventManager.getInstance();
        tracker = EventTracker.getInstance();
    }

    static void onTick() {
        trySend();
    }

    static void start() {
        // Records the start of the 15-second send window, flushes both collectors and saves the
        // buffers to disk; collector and tracker must already be set by start(LoadListener).
        active = true;
        sessionStartTime = CryptoUtils.currentUnixTime();
        collector.flush();
        tracker.flush();
        flushStore();
    }

    static void stop() {
        // With active false and the time cleared, every later tick sends.
        active = false;
        sessionStartTime = 0;
    }

    static void onInterrupted() {
        flushQueue();
    }

    static void restoreBuffer() {
        synchronized (pendingList) {
            // Saved requests go ahead of anything queued since, keeping their stored order.
            pendingList.addAll(0, persistentStore.loadRequests());
        }
    }

    /**
     * Runs on the caller's thread and blocks for the whole exchange. Only status 200 counts as
     * success, and the callback must remove the request from sendingQueue.
     */
    private static void sendRequest(final Request request, final TransferCallback callback) {
        Response response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException exception) {
            callback.onError(request, -1, new MRGSTransferManager.MRGSTransferException("IOException url = " + request.url() + " message = " + exception.getMessage()));
            return;
        }

        int responseCode = response.code();
        String json = response.body();
        if (responseCode == 200) {
            callback.onSuccess(request, json);
        } else {
            MRGSLog.vp("request url = " + request.url());
            MRGSLog.vp("responseCode = " + responseCode);
            MRGSLog.vp("response = " + json);

            callback.onError(request, responseCode, new MRGSTransferManager.MRGSTransferException("ResponseCode = " + responseCode + " url = " + request.url()
                    + " response = " + response.message()));
        }
    }

    /**
     * Synchronized so that concurrent calls create only one worker; the lock and condition are
     * made before the thread starts, so it never sees them null.
     */
    static synchronized void start(MRGSTransferManager.LoadListener callback) {
        TransferQueue.callback = callback;
        initComponents();

        if (workerThread == null) {
            final Runnable runnable = new Runnable() {
                public void run() {
                    // Restores saved requests on the worker thread before its first tick.
                    restoreBuffer();
                    for (;;) {
                        // Each tick holds workerLock, flushes collected events, maybe sends, then
                        // waits up to 5 seconds. An interrupt during the wait forces a send, and
                        // the loop carries on and never exits.
                        workerLock.lock();
                        try {
                            collector.flushIfNeeded();
                            tracker.checkFlush();
                            onTick();
                            workerCondition.await(5L, TimeUnit.SECONDS);
                        } catch (InterruptedException ignored) {
                            onInterrupted();
                        } finally {
                            workerLock.unlock();
                        }
                    }
                }
            };

            workerThread = new Thread(runnable, "MRGSTransferManagerThreadV2");
            workerLock = new ReentrantLock();
            workerCondition = workerLock.newCondition();
            workerThread.setPriority(Thread.MIN_PRIORITY);
            workerThread.start();
            if (MRGService.getInstance().isCrashReportEnabled()) {
                UncaughtExceptionReporter.installHandler(workerThread);
            }
        }
    }

    private static void flushStore() {
        // Runs only once the service is initialized, on a background thread. sendingQueue entries
        // are saved first so the stored order matches the send order: a request in flight comes
        // before everything still pending.
        if (MRGService.getInstance().isInitialized()) {
            BackgroundRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (pendingList) {
                            final int size = pendingList.size() + sendingQueue.size();
                            ArrayList<Request> list = new ArrayList<>(size);
                            list.addAll(sendingQueue);
                            list.addAll(pendingList);
                            persistentStore.saveRequests(list);
                        }
                    } catch (Throwable error) {
                        Log.e("MRGService", error.getMessage(), error);
                    }
                }
            });
        }
    }

    private static void flushQueue() {
        ((ApplicationInfoProvider) MRGSServiceProvider.getInstance()).updateDailyTime();

        boolean buffEmpty;
        synchronized (pendingList) {
            buffEmpty = pendingList.isEmpty();
        }

        if (!buffEmpty) {
            // Sends only when reachability is positive; otherwise the requests stay in pendingList
            // for a later attempt.
            if (MRGSDevice.getInstance().getReachability() > 0) {
                TransferCallback transferCallback = new TransferCallback() {
                    @Override
                    public void onSuccess(Request request, String response) {
                        sendingQueue.remove(request);
                        deliverLoadResult(response, (MRGSMap) ApiRequestParams.buildParams(request).get("params"));
                    }

                    @Override
                    public void onError(Request request, int responseCode, Exception exception) {
                        MRGSLog.vp("exception = " + exception.getLocalizedMessage());
                        sendingQueue.remove(request);
                        // Persistent requests are kept for retry unless the server answered 400 or
                        // 404; an IOException gives -1, so they are retried too. For example, a
                        // persistent request failing with 503 returns to pendingList, while one
                        // failing with 404 is dropped.
                        if (request.isPersistent() && responseCode != 400 && responseCode != 404) {
                            synchronized (pendingList) {
                                pendingList.add(request);
                            }
                        }
                        final MRGSMap params = ApiRequestParams.buildParams(request);
                        callback.onLoadFailed(params, exception.getMessage(), (MRGSMap) params.get("params"));
                    }
                };


                // The whole buffer moves at once, so requests added meanwhile wait in pendingList
                // for the next flush.
                synchronized (pendingList) {
                    sendingQueue.addAll(pendingList);
                    pendingList.clear();
                }

                // The loop peeks instead of polling and relies on each callback to remove its
                // request; a request that is not removed would be sent again and again.
                for (;;) {
                    Request readyObject = sendingQueue.peek();
                    if (readyObject == null) {
                        break;
                    }
                    sendRequest(readyObject, transferCallback);
                }
            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }

        // While active, the remaining requests are saved after every attempt; after stop(),
        // nothing is written here.
        if (active) {
            flushStore();
        }
    }

    @Nullable
    public static ApiClient getApiService() {
        return apiService;
    }

    private static void trySend() {
        // Sends on every tick while inactive, but while active only within 15 seconds of start();
        // for example, with a start at 1000, a tick at 1010 sends and one at 1020 does not.
        if (!active || (active && CryptoUtils.currentUnixTime() - sessionStartTime < 15L)) {
            flushQueue();
        }
    }

}
