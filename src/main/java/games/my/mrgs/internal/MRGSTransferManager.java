/*
 * Queues outgoing requests, sends them to the service's HTTP endpoint from one low-priority worker
 * thread, and keeps unsent ones on disk between runs. send adds device and session fields in
 * fillParams and puts the result in readyBuffer; metric requests first collect in metricsBuffer
 * and go out as one batched request. Each send pass moves readyBuffer into pendingQueue and posts
 * every entry through sendRequest; failed entries go back into readyBuffer unless they ask not to
 * be resent. start must run first, because it sets the listener, the log sender, the handler, the
 * lock and the thread that the other methods use.
 */
package games.my.mrgs.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServiceProvider;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.UncaughtExceptionReporter;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.internal.logging.LogSink;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.MRGSOptional;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MRGSTransferManager {

    /**
     * Requests that have been filled in and are waiting for the next send pass; index 0 is sent
     * first. Its monitor also guards moves into pendingQueue and the snapshot taken by saveBuffer.
     */
    private static final List<MRGSMap> readyBuffer = new ArrayList<>();

    /**
     * Requests in flight during a send pass. Each success or failure callback removes its own
     * request, which is what lets the send loop in sendPending move on.
     */
    private static final LinkedBlockingQueue<MRGSMap> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Guarded by the class monitor through the static synchronized methods. drainMetrics replaces
     * this list, so it is not final.
     */
    private static List<MRGSMap> metricsBuffer = new ArrayList<>();

    private static Thread thread;
    private static ReentrantLock lock;
    private static Condition condition;

    /**
     * Unix seconds of the last metrics flush. It starts at 0, so the first check after start
     * flushes at once.
     */
    private static int lastMetricsTime;
    private static long lastSendTime;

    /**
     * True between beginSending and endSending. While true, periodic sends run only in the first
     * 15 seconds after beginSending.
     */
    private static volatile boolean sending;
    /**
     * Becomes true once the main-thread handler reports that referral tracking succeeded. Until
     * then, every periodic send posts another check.
     */
    private static volatile boolean refChecked;

    private static Handler handler = null;
    private static LoadListener listener;

    /**
     * Unix seconds at the end of the last send pass that had network. It stays 0 until that first
     * pass, which holds back the idle "online" ping.
     */
    private static long lastOnlineTime = 0;


    private static LogFileSender sender;

    public static class MRGSTransferException extends Exception {

        public MRGSTransferException(String message) {
            super(message);
        }
    }

    /**
     * onLoadFailed may receive a null request when the server answered with an empty body (see
     * notifyLoaded).
     */
    public interface LoadListener {

        void onLoaded(String data, MRGSMap requestParams);

        void onLoadFailed(MRGSMap request, String error, MRGSMap requestParams);
    }

    /**
     * beginSending
     */
    static void beginSending() {
        // Flushes any collected metrics into the ready queue at once and persists the queues
        // off-thread. It also starts the 15-second window that periodicSend checks.
        sending = true;
        lastSendTime = CryptoUtils.currentUnixTime();
        MRGSMap metrics = drainMetrics();
        if (metrics != null && metrics.size() > 0) {
            fillParams(metrics);
        }
        scheduleSave();
    }

    /**
     * endSending
     */
    static void endSending() {
        sending = false;
        lastSendTime = 0;
    }

    /**
     * loadBuffer
     */
    static void loadBuffer() {

        // Restores the queue written by saveBuffer from the same file name, decrypting with the
        // same derived key.
        byte[] encryptedBytes = FileUtils.readFile(FileUtils.getStoragePath() + "sendBuf.buf");

        if (encryptedBytes != null) {

            byte[] bytes = CryptoUtils.decryptTrimmed(encryptedBytes, XorDecoder.decode(XorDecoder.tableA).getBytes());

            if (bytes != null) {

                List<MRGSMap> list = null;

                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                    ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                    // Any read or cast error is logged and nothing is restored. A file that is
                    // missing or fails to decrypt is skipped silently.
                    list = (List<MRGSMap>) objectInputStream.readObject();
                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }

                if (list != null) {
                    synchronized (readyBuffer) {
                        // Prepended, so restored requests go out before anything queued since
                        // start.
                        readyBuffer.addAll(0, list);
                    }
                }
            }
        }
    }

    static interface SendCallback {

        void onSuccess(MRGSMap request, String responseString);

        void onFailure(MRGSMap request, Exception exception);
    }

    /**
     * Carries the params, original request and callback into the OpenUDID result, where the whole
     * HTTP exchange happens.
     */
    abstract static class OpenUdidCallback implements MRGSDevice.CallbackOpenUDID {

        final MRGSMap params;
        final MRGSMap request;
        final SendCallback callback;

        OpenUdidCallback(MRGSMap currentParams, MRGSMap currentRequest, SendCallback c) {
            params = currentParams;
            request = currentRequest;
            callback = c;
        }
    }

    private static void sendRequest(MRGSMap request,final SendCallback callback) {

        // Works on a clone of the map. The callbacks always receive the original request object,
        // so pendingQueue.remove(request) can find it.
        MRGSMap preparedRequest = (MRGSMap) request.clone();

        // fillParams always sets status to 1, so a queued entry is expected to carry a numeric
        // status; a status above 1 is only logged.
        int status = Integer.parseInt(preparedRequest.get("status").toString());

        if (status > 1) {
            MRGSLog.d("status > 1");
        }

        final MRGSMap params = (MRGSMap) preparedRequest.get("params");

        // Every early exit still calls the callback. sendPending's loop depends on the callback
        // removing the request.
        if (params == null) {
            preparedRequest.put("status", 3);
            callback.onFailure(request,new MRGSTransferException("Send object hasn't params"));
            return;
        }

        final MRGSMap getParams = (MRGSMap) params.get("GET");

        if (getParams == null) {
            preparedRequest.put("status", 3);
            callback.onFailure(request,new MRGSTransferException("Send object hasn't in params GET"));
            return;
        }

        final MRGSDevice.CallbackOpenUDID callbackOpenUDID = new OpenUdidCallback(params, request, callback) {
            @Override public void result(String openUDID) {

                MRGSMap getParams = (MRGSMap) params.get("GET");

                // Device identifiers are taken out of the query string and sent only in the POST
                // body below.
                if (getParams.containsKey("idfa")) {
                    getParams.remove("idfa");
                }

                if (getParams.containsKey("idfv")) {
                    getParams.remove("idfv");
                }

                if (getParams.containsKey("openUDID")) {
                    getParams.remove("openUDID");
                }

                MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");

                boolean isSecureRequest = false;

                if (sendingParams != null) {

                    Object secureValue = sendingParams.get("SECURE");

                    if (secureValue != null) {
                        // SENDING_PARAMS.SECURE, when present, must be a boolean. If it is true,
                        // the secure base URL is used instead of the default one.
                        isSecureRequest = (boolean) secureValue;
                    }
                }

                String ref = CryptoUtils.generateRandomId();

                String POSTString;
                String GETString;

                MRGSMap POSTParams = (MRGSMap) params.get("POST");

                if (POSTParams != null) {

                    // A freshly resolved openUDID overwrites the POST value. The advertising and
                    // vendor ids are added only if the request does not carry them already.
                    if (openUDID != null) {
                        POSTParams.put("openUDID", openUDID);
                    }

                    if (!POSTParams.containsKey("idfa") && DeviceUtils.hasAdvertisingId()) {
                        POSTParams.put("idfa", DeviceUtils.getAdvertisingId());
                    }

                    if (!POSTParams.containsKey("idfv") && DeviceUtils.hasVendorId()) {
                        POSTParams.put("idfv", DeviceUtils.getVendorId());
                    }
                }

                GETString = CryptoUtils.toQueryString(getParams, null);
                POSTString = CryptoUtils.toQueryString(POSTParams, null);

                // GET must hold an "action" entry. It names the request in the header and decides
                // whether computeHash logs.
                String action = getParams.get("action").toString();

                UrlProvider urlProvider = ((MRGServiceImpl) MRGService.getInstance()).getUrlProvider();

                String baseUrl = isSecureRequest ? urlProvider.getSecureUrl() : urlProvider.getDefaultUrl();

                // The hash covers the exact GET and POST strings sent. For example, base "u", GET
                // "action=x" and POST "a=1" give "u?action=x&hash=" plus md5 of
                // "action=x&a=1&<sdkVersion>".
                String url = baseUrl + "?" + GETString + "&hash=" + computeHash(action, GETString, POSTString);

                MRGSRestClient client = new MRGSRestClient(url);

                client.addHeader("User-Agent", "MRGSHTTPRequest");

                // A new random ref is made on every attempt, including resends.
                client.addHeader("ref", ref);
                client.addHeader("action", action);

                client.addPostParam("POST", POSTString);

                try {
                    // Blocking call on the worker thread, so sendPending handles one request at a
                    // time.
                    client.send(MRGSRestClient.RequestMethod.POST);
                } catch (IOException ex) {
                    callback.onFailure(request,new MRGSTransferException("IOException url = " + url + " message = " + ex.getMessage()));
                    return;
                }

                final String responseString = client.getResponseBody();

                final int responseCode = client.getResponseCode();

                // Only HTTP 200 counts as success. Any other code fails with the code, URL and
                // body in the message, which is stored later as previousRequestFailReason on
                // resend.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(request,responseString);
                } else {

                    MRGSLog.d("request url = " + url);
                    MRGSLog.d("responseCode = " + responseCode);
                    MRGSLog.d("response = " + responseString);

                    callback.onFailure(request,new MRGSTransferException("ResponseCode = " + responseCode + " url = " + url + " response = " + responseString));
                }
            }
        };

        // The id is fetched, blocking, only when GET has no openUDID. Otherwise null is passed,
        // and the POST body keeps whatever it already holds.
        if (getParams.valueForKey("openUDID") == null) {
            String openUDID = DeviceUtils.getOpenUdidBlocking();
            callbackOpenUDID.result(openUDID);
        } else {
            callbackOpenUDID.result(null);
        }
    }

    /**
     * start
     */
    static synchronized void start(final LogSink logSink, LoadListener l) {

        listener = l;
        sender = new LogFileSender(logSink);

        // Read from stored preferences on every call. Test devices always recheck the referral.
        refChecked = CryptoUtils.getBooleanPref("MRGSIsRefferChecked", false);

        if (MRGService.getInstance().isTestDevice()) {
            refChecked = false;
        }

        // Only the first call builds the thread and handler. Later calls just replace listener and
        // sender.
        if (thread == null) {
            initHandler();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    loadBuffer();

                    int i = 0;
                    // Waits up to five one-second sleeps for the advertising id, so the first
                    // requests can carry it.
                    while (i < 5) {

                        if (MRGSDevice.getInstance().isAdvertisingIdSet()) {
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e2) {
                        }

                        i++;
                    }

                    // Each pass flushes due metrics, sends pending log files, runs a periodic
                    // send, then waits up to 5 seconds or until signalThread wakes it.
                    for (; ; ) {

                        lock.lock();
                        try {
                            checkMetrics();
                            sender.sendPendingLog();
                            periodicTick();
                            condition.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e3) {
                            // An interrupt skips the periodicSend checks and sends straight away.
                            sendPendingNow();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            };

            thread = new Thread(runnable, "MRGSTransferManagerThread");
            // Lock and condition are assigned before thread.start, so the worker sees them when it
            // first locks.
            lock = new ReentrantLock();
            condition = lock.newCondition();
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            // Crash reporting is hooked onto this worker only when the service enables it.
            if (MRGService.getInstance().isCrashReportEnabled()) {
                UncaughtExceptionReporter.installHandler(thread);
            }
        }
    }

    /**
     * addToMetrics
     */
    private static synchronized void addToMetrics(MRGSMap data) {
        metricsBuffer.add(data);
    }

    private static synchronized MRGSMap drainMetrics() {
        // Swapped rather than cleared, so items added after this point land in the new list; the
        // class lock keeps an add from landing in the old list while it is read.
        List<MRGSMap> current = metricsBuffer;
        metricsBuffer = new ArrayList<>();

        // Returns an empty map when nothing was collected, which is why callers check size before
        // fillParams.
        MRGSMap data = new MRGSMap();
        if (current.size() > 0) {
            MRGSMap metricsPost = new MRGSMap();
            MRGSList metricsList = new MRGSList();
            for (MRGSMap item : current) {
                if (item != null) {
                    MRGSMap get = (MRGSMap) item.get("GET");
                    if (get != null) {
                        // The per-metric action is dropped. The batch carries a single action,
                        // addMetric, with multimetrics=1, and POST "metrics" holds each item's GET
                        // map.
                        get.remove("action");
                        metricsList.add(get);
                    }
                }
            }
            metricsPost.addObject("metrics", metricsList);

            MRGSMap metricsGet = new MRGSMap();
            metricsGet.put("action", "addMetric");
            metricsGet.put("multimetrics", 1);

            data.put("GET", metricsGet);
            data.put("POST", metricsPost);
        }

        return data;
    }

    private static void scheduleSave() {
        // Persisting runs on a background runner so callers never block on file I/O. Any throwable
        // is logged and dropped.
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveBuffer();
                } catch (Throwable e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * saveBuffer
     */
    static void saveBuffer() throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

        // The snapshot is taken under the readyBuffer monitor, so requests moving between the two
        // queues are neither lost nor counted twice. In-flight entries are written first, then
        // waiting ones.
        synchronized (readyBuffer) {

            int initCount = readyBuffer.size() + pendingQueue.size();
            List<MRGSMap> buffer = new ArrayList<>(initCount);

            buffer.addAll(pendingQueue);
            buffer.addAll(readyBuffer);

            List<MRGSMap> copy = new ArrayList<>(initCount);

            for (MRGSMap map : buffer) {

                final MRGSMap params = (MRGSMap) map.get("params");

                boolean isNotStore = false;

                if (params != null) {

                    final MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");

                    if (sendingParams != null) {

                        // Only the presence of NOT_STORE matters, whatever its value. Such
                        // requests are sent but never written to disk.
                        if (sendingParams.containsKey("NOT_STORE")) {
                            isNotStore = true;
                        }
                    }
                }

                if (isNotStore) {
                    continue;
                }

                copy.add(map);
            }

            objectOutputStream.writeObject(copy);
        }

        // Encrypted with the same derived key that loadBuffer uses to decrypt.
        byte[] bytes = CryptoUtils.encryptSafe(byteArrayOutputStream.toByteArray(), XorDecoder.decode(XorDecoder.tableA).getBytes());

        final String path = FileUtils.getStoragePath() + "sendBuf.buf";
        FileUtils.writeFile(bytes, path);
    }

    private static void sendPending() {

        ApplicationInfoProvider ip = (ApplicationInfoProvider) MRGSServiceProvider.getInstance();
        ip.updateDailyTime();

        boolean file_only = true;

        synchronized (readyBuffer) {
            if (!readyBuffer.isEmpty()) {
                file_only = false;
            }

            // When nothing is queued and more than 180 seconds have passed since the last
            // networked pass, an "online" request is queued through send. For example,
            // lastOnlineTime 1000 and now 1181 gives 181 > 180, so the ping is queued.
            if (file_only && (lastOnlineTime > 0)) {
                if ((CryptoUtils.currentUnixTime() - lastOnlineTime) > (3 * 60)) {
                    MRGSMap request = new MRGSMap();
                    MRGSMap getParams = new MRGSMap("action", "online");
                    request.put("GET", getParams);

                    MRGSTransferManager.send(request);

                    file_only = false;
                }
            }
        }

        if (!file_only) {

            int reachability = MRGSDevice.getInstance().getReachability();
            // With no reachability, readyBuffer is left as is and retried on the next tick.
            if (reachability > 0) {

                // Both callbacks run on the sending thread inside sendRequest, before the loop
                // reads the next head.
                SendCallback callback = new SendCallback() {
                    @Override
                    public void onSuccess(MRGSMap request, String responseString) {

                        // success

                        pendingQueue.remove(request);

                        MRGSMap params = (MRGSMap) request.get("params");

                        notifyLoaded(responseString, params);
                    }

                    @Override
                    public void onFailure(MRGSMap request, Exception exception) {

                        // fail

                        pendingQueue.remove(request);

                        // The listener is told about every failure, even one that will be retried.
                        listener.onLoadFailed(request, exception.getMessage(), (MRGSMap) request.get("params"));
                        MRGSLog.d("exception = " + exception.getLocalizedMessage());

                        synchronized (MRGSTransferManager.readyBuffer) {

                            MRGSMap params = (MRGSMap) request.get("params");

                            boolean sendNow    = false;
                            boolean dontResend = false;

                            if (params != null) {

                                final MRGSMap sendingParams = (MRGSMap) params.get("SENDING_PARAMS");

                                if (sendingParams != null) {

                                    final Object sendNowValue    = sendingParams.get("SEND_NOW");
                                    final Object dontResendValue = sendingParams.get("DONT_RESEND");

                                    // SEND_NOW and DONT_RESEND must be Boolean when present; a
                                    // missing value counts as false.
                                    sendNow    = (sendNowValue != null    && (Boolean) sendNowValue);
                                    dontResend = (dontResendValue != null && (Boolean) dontResendValue);
                                }
                            }

                            // The failed request goes back to readyBuffer, not pendingQueue, so
                            // the current loop still ends and the retry waits for a later pass.
                            if (!dontResend) {

                                if (params != null) {

                                    final MRGSMap postMap = (MRGSMap) params.get("POST");

                                    if (postMap != null) {

                                        // Links the retry to the failed attempt: the old
                                        // requestUniqueId becomes previousRequestIdentifier, and a
                                        // new id is issued.
                                        postMap.addObject("previousRequestIdentifier", (String) postMap.get("requestUniqueId", ""));
                                        postMap.addObject("previousRequestFailReason", exception.getMessage());
                                        postMap.addObject("requestUniqueId", createRequestId());
                                    }
                                }

                                if (sendNow) {
                                    readyBuffer.add(0, request);
                                } else {
                                    readyBuffer.add(request);
                                }
                            }
                        }
                    }
                };

                // Everything waiting is moved in one locked step. Requests added during the pass
                // wait for the next one.
                synchronized (readyBuffer) {
                    pendingQueue.addAll(readyBuffer);
                    readyBuffer.clear();
                }

                MRGSMap request;

                // Ends only because every path in sendRequest calls a callback that removes the
                // head. For example, with 3 queued, 3 calls empty the queue.
                while(null != (request = pendingQueue.peek())) {
                    sendRequest(request, callback);
                }

                lastOnlineTime = CryptoUtils.currentUnixTime();

            } else {
                MRGSLog.function();
                MRGSLog.d("can`t send, no internet connection");
            }
        }

        // Queue state is persisted after every pass while in sending mode.
        if (sending) {
            scheduleSave();
        }
    }

    /**
     * Signals the condition from a background runner. It does nothing before start has created the
     * lock.
     */
    private static void signalThread() {
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                if ((lock != null) && (condition != null)) {
                    lock.lock();
                    condition.signal();
                    lock.unlock();
                }
            }
        });
    }

    private static void sendMetricsIfDue() {
        // For example, lastMetricsTime 1000 and now 1300 gives 300 >= 300, so metrics are flushed
        // and the timer resets.
        if (CryptoUtils.currentUnixTime() - lastMetricsTime >= 5 * 60) {
            lastMetricsTime = CryptoUtils.currentUnixTime();
            MRGSMap metrics = drainMetrics();
            if (metrics != null && metrics.size() > 0) {
                fillParams(metrics);
            }
        }
    }

    private static void periodicSend() {
        // Runs when not sending, or in the first 15 seconds of sending. For example, beginSending
        // at 100 allows sends at 110 but skips them at 116.
        if (!sending || (sending && (CryptoUtils.currentUnixTime() - lastSendTime) < 15)) {
            postLoadMessage();
            sendPending();
        }
    }

    /**
     * checkMetrics
     */
    static void checkMetrics() {
        sendMetricsIfDue();
    }

    /**
     * periodicTick
     */
    static void periodicTick() {
        periodicSend();
    }

    /**
     * sendPendingNow
     */
    static void sendPendingNow() {
        sendPending();
    }

    /**
     * Добавляет запрос в очередь отправки.
     * Метрики копятся в буфере и отправляются одним запросом.
     *
     * @param request Параметры запроса
     */
    public static void send(MRGSMap request) {
        // Metric requests are held until five have collected, or until the 5-minute flush or
        // beginSending. All other requests are filled and queued at once.
        if (isMetricRequest(request)) {
            addToMetrics(request);
            if (isMetricsBufferFull()) {
                MRGSMap metrics = drainMetrics();
                if (metrics.size() > 0) {
                    fillParams(metrics);
                }
            }
        } else {
            fillParams(request);
        }
    }

    public static void sendFromObject(BaseRequest request) {
        // Builds the map from the request object, then follows the same path as send.
        MRGSMap data = request.build();
        send(data);
    }

    static void addToSendingBuffer(MRGSMap map, boolean isPriority) {
        synchronized (readyBuffer) {
            if (isPriority) {
                // Priority requests jump to the front and are sent first on the next pass.
                readyBuffer.add(0, map);
            } else {
                readyBuffer.add(map);
            }
            MRGSLog.d("addToSendingBufferReadyObject: " + readyBuffer.size());
        }
    }

    /**
     * Просит главный поток проверить реферер, пока проверка не пройдена
     */
    private static void postLoadMessage() {
        if (!refChecked) {
            // arg1 1000 is the only value the handler from initHandler acts on.
            Message msg = new Message();
            msg.arg1 = 1000;
            handler.sendMessage(msg);
        }
    }

    private static synchronized boolean isMetricsBufferFull() {
        return (metricsBuffer != null) && (metricsBuffer.size() >= 5);
    }

    @NonNull
    private static String createRequestId() {
        // Random id followed by the current epoch milliseconds.
        return CryptoUtils.generateRandomId() + System.currentTimeMillis();
    }

    private static String computeHash(final String action, final String getString, final String postString) {

        String hash_str;

        // The hash input is the same on both branches. LogToServer requests just skip the debug
        // logging of their strings.
        if (!action.equals("LogToServer")) {
            MRGSLog.d("GETString = " + getString);
            MRGSLog.d("--------------------------");
            MRGSLog.d("POSTString = " + postString);

            hash_str = String.format("%s&%s&%s", getString, postString, MRGSServiceProvider.getInstance().getSdkVersion());

            MRGSLog.d("getHashString = " + hash_str);
        } else {
            hash_str = String.format("%s&%s&%s", getString, postString, MRGSServiceProvider.getInstance().getSdkVersion());
        }

        return CryptoUtils.md5(hash_str);
    }

    /**
     * Вызывает listener.onLoaded, если ответ (data) != null и не пустой
     *
     * @param data      Ответ на запрос
     * @param postData  Данные запроса
     */
    private static void notifyLoaded(String data, MRGSMap postData) {
        // A null or empty body is reported as a failure with no request map, even after HTTP 200.
        if (data == null || data.length() == 0) {
            listener.onLoadFailed(null, "Load Data is null", postData);
            return;
        }

        // notify about loaded data
        listener.onLoaded(data, postData);

        // pass the response to the log sender
        LogFileSender temp = sender;
        if (temp != null) {
            temp.handleLogResponse(data, postData);
        }
    }

    /**
     * Инициализация handler-а, обрабатывающего сообщения postLoadMessage
     */
    private static void initHandler() {
        // Runs on the main looper. Referral tracking is retried on every periodic send until
        // trackReferral returns true.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 != 1000) {
                    return false;
                }
                boolean trackReferral = ((MRGServiceImpl) MRGService.getInstance()).trackReferral();
                if (trackReferral) {
                    refChecked = true;
                }
                return true;
            }
        });
    }

    /**
     * Дополняет параметры request
     *
     * @param request Запрос
     */
    private static void fillParams(MRGSMap request) {

        // The request is filled and queued inside the OpenUDID result. The request must already
        // hold a GET map, since fields are put into it directly.
        MRGSDevice.getInstance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override public void result(String openUDID) {

                MRGSMap obj = new MRGSMap();

                // Wraps the request as {status: 1, params: request}, the shape that sendRequest
                // and saveBuffer read.
                obj.put("status", 1);

                MRGSMap getParams = (MRGSMap) request.get("GET");
                // POST is optional and starts empty when absent, so device fields can always be
                // added.
                MRGSMap postParams = (MRGSMap) request.get("POST", new MRGSMap());

                final Object sendNowValue = request.getFromPath("SENDING_PARAMS", "SEND_NOW");
                // SEND_NOW is read from the request's own SENDING_PARAMS map and must be a boolean
                // when present.
                final boolean send_now = sendNowValue != null? (boolean)sendNowValue : false;

                final MRGSOptional optionalGdprHashKey = GdprHashStorage.getGdprHashKey();

                if (optionalGdprHashKey.isPresent()) {
                    getParams.put("gdprHash", optionalGdprHashKey.get());
                }

                getParams.put("sessionId", ((ApplicationInfoProvider) MRGSServiceProvider.getInstance()).getCurrentSessionId());
                postParams.put("openUDID", openUDID);
                postParams.put("udid", MRGSDevice.getInstance().getAndroidId());

                getParams.put("deviceName", MRGSDevice.getInstance().getName());
                postParams.put("localizedModel", MRGSDevice.getInstance().getModel());
                getParams.put("platform", MRGSDevice.getInstance().getPlatform());
                getParams.put("currentTime", CryptoUtils.currentUnixTime());
                getParams.put("libVersion", "6.5.1:11375");
                getParams.put("protocol", "5.0");
                getParams.put("appId", MRGSServiceProvider.getInstance().getProjectId());
                if (DeviceUtils.hasAdvertisingId()) {
                    postParams.put("idfa", DeviceUtils.getAdvertisingId());
                }

                if (DeviceUtils.hasVendorId()) {
                    postParams.put("idfv", DeviceUtils.getVendorId());
                }

                getParams.put("appVersion", MRGSServiceProvider.getInstance().getSessionId());
                getParams.put("appBuild", MRGSServiceProvider.getInstance().getUserId());
                getParams.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
                getParams.put("country", MRGSDevice.getInstance().getCountry());
                getParams.put("language", MRGSDevice.getInstance().getLanguage());

                // A caller-supplied userId is kept. Otherwise the current user id is added only if
                // one exists.
                if (postParams.objectForKey("userId") == null) {
                    final MRGSOptional optionalUserId = MRGSUsers.getInstance().getCurrentUserIdOptional();
                    optionalUserId.ifPresent(userId -> postParams.put("userId", userId));
                }

                String appsFlyerId = ((MRGServiceImpl) MRGService.getInstance()).getAppsFlyerUid();
                if (StringUtils.isNotEmpty(appsFlyerId)) {
                    postParams.put("appsflyerId", appsFlyerId);
                }

                postParams.put("memoryMax", MRGSDevice.getInstance().getHwMemoryMax());
                postParams.put("memoryUse", MRGSDevice.getInstance().getHwMemoryUse());

                if (DeviceUtils.isTestDevice()) {
                    postParams.put("testDevice", Integer.valueOf(1));
                }

                postParams.put("reachability", MRGSDevice.getInstance().getReachability());
                // A fresh request gets a new id and empty previous-attempt fields. sendPending
                // fills those fields in on a resend.
                postParams.put("requestUniqueId", createRequestId());
                postParams.put("previousRequestIdentifier", "");
                postParams.put("previousRequestFailReason", "");

                String utmSource = CryptoUtils.getStringPref("MRGSUtmSource", "");

                if (utmSource.length() > 0) {
                    // Added only when a stored UTM source is non-empty.
                    postParams.put("tracking", new MRGSMap("utm_source", utmSource));
                }

                request.put("POST", postParams);
                request.put("GET", getParams);

                obj.put("params", request);

                addToSendingBuffer(obj, send_now);

                // A priority request wakes the worker at once instead of waiting for its 5-second
                // timeout.
                if (send_now) {
                    signalThread();
                }
            }
        });
    }

    /**
     * True only when GET holds an action equal to "addMetric". A missing GET or action counts as a
     * normal request.
     */
    private static boolean isMetricRequest(MRGSMap request) {
        boolean isMetric = false;

        MRGSMap get = (MRGSMap) request.get("GET");
        if (get != null) {
            String action = (String) get.get("action");
            if (!StringUtils.isEmpty(action)) {
                if (action.equals("addMetric")) {
                    isMetric = true;
                }
            }
        }

        return isMetric;
    }
}
