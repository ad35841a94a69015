/*
 * Handles the response to an AdLoader request. A 2xx response is logged, a trimmed copy is sent
 * through the loader's sender, and the JSON gets timestamps and request params and is delivered;
 * then the load is finished and a retry is scheduled after the retry delay. Other statuses go to
 * handleFailure, which retries after the fail delay unless the code is 403. Retries happen only
 * while the loader has a pending request.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.Context;

import org.json.JSONObject;

final class RequestCallback implements ResponseCallback {
    /**
     * The loader's monitor guards the pending-request check, and its sender, delays and deliver
     * method are used here.
     */
    final AdLoader loader;
    final Context context;
    final DeviceIdState deviceIdState;

    RequestCallback(AdLoader loader, Context context, DeviceIdState deviceIdState) {
        this.loader = loader;
        this.context = context;
        this.deviceIdState = deviceIdState;
    }

    /**
     * Schedules a RetryTask only if the loader still has a pending request; the check and the
     * schedule run under the loader's lock, so code that also locks the loader sees them as one
     * step.
     */
    private void scheduleRetry(int delayMillis) {
        synchronized (this.loader) {
            if (AdLoader.getPendingRequest(this.loader) != null) {
                TaskRunner.schedule(new RetryTask(this), delayMillis);
            }
        }
    }

    private static int stepCounter = 1;

    @Override
    public final void handleResponse(Event response) {
        // bookkeeping counters; the computed values are otherwise unused
        int step = stepCounter + 123;
        stepRemainder = step % 128;
        int parity = step % 2;

        try {
            int status = response.getResponse().getCode();
            String body = response.getResponse().getBody();
            // Success means a status from 200 to 299 inclusive; for example, 204 succeeds while
            // 304 goes to handleFailure.
            boolean isSuccess = status >= 200 && status <= 299;
            if (isSuccess) {
                JSONObject json = response.getJson();
                // When the response sets this boolean key to true, the app state is reset before
                // anything is sent or delivered.
                if (json.optBoolean(decode(true, null, new int[]{}).intern())) {
                    AppState.getInstance().reset();
                    int resetStep = stepCounter + 51;
                    stepRemainder = resetStep % 128;
                    int resetParity = resetStep % 2;
                }

                Logger.logEvent(decode(false, "", new int[]{}).intern(),
                        decode(true, "", new int[]{}).intern(), json);

                // A copy is sent so that removing one key does not change the json that is then
                // timestamped and delivered.
                JSONObject send = JsonUtils.copy(json);
                send.remove(decode(false, "", new int[]{}).intern());
                AdLoader.getSender(this.loader).send(
                        decode(true, "", new int[]{}).intern(), send.toString(), null);
                // Timestamps are added after sending, so the sent copy lacks them: the first is
                // wall-clock time and the second is uptime.
                json.put(
                        decode(false, "", new int[]{}).intern(), ClockProvider.now());
                json.put(
                        decode(false, "", new int[]{}).intern(),
                        ClockProvider.uptime());
                // Request params are merged before deliver, so the loader receives them together
                // with the response.
                AdLoader.addParams(json, response.getParams());
                this.loader.deliver(json);

            } else {
                // The return skips finishLoad and the retry below, because handleFailure schedules
                // its own retry.
                handleFailure(response, body);
                return;
            }
        } catch (Exception e) {
            // Any exception from parsing, sending or delivery is reported, and the method still
            // finishes the load and reschedules.
            ErrorReporter.report(decode(false, "", new int[]{}).intern(),
                    decode(true, "", new int[]{}).intern(), e, false, true);
        }
        AdLoader.finishLoad(this.loader);
        scheduleRetry(this.loader.getRetryDelay());
    }

    private static char[] encodedChars = new char[]{};
    private static int stepRemainder;

    @Override
    public final void handleFailure(Event response, String errorMessage) {
        // -1 stands for a missing response, so a null response is logged with -1 and is still
        // retried.
        int code = -1;
        if (response != null) {
            code = response.getResponse().getCode();
        } else {
            int step = stepRemainder + 45;
            stepCounter = step % 128;
            int parity = step % 2;
        }
        Logger.log(decode(false, "", new int[]{}).intern(), new StringBuilder().append(decode(false, "", new int[]{}).intern()).append(code).toString());
        // 403 is the only status that stops retries; for example, 500 or -1 reschedule after the
        // fail delay.
        if (code != 403) {
            int step = stepCounter + 57;
            stepRemainder = step % 128;
            int parity = step % 2;
            scheduleRetry(this.loader.getFailDelay());
        }
    }

    /**
     * Builds a string from a slice of encodedChars, with params giving offset, length, shift and
     * rotation. An optional mask rebuilds each char from the one before, the slice is rotated
     * left, it is optionally reversed, and shift is subtracted from every char. The shared static
     * index forces the lock.
     */
    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            synchronized (DecodeState2.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = encodedChars;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (maskBytes != null) {
                    char[] decoded = new char[length];
                    DecodeState2.index = 0;
                    char previous = 0;
                    while (DecodeState2.index < length) {
                        if (maskBytes[DecodeState2.index] == 1) {
                            // Each output depends on the previous output, so the chars must be
                            // processed in order.
                            decoded[DecodeState2.index] = (char) (((chars[DecodeState2.index] << 1) + 1) - previous);
                        } else {
                            decoded[DecodeState2.index] = (char) ((chars[DecodeState2.index] << 1) - previous);
                        }
                        previous = decoded[DecodeState2.index];
                        DecodeState2.index++;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // For example, with length 5 and rotation 2, abcde becomes cdeab.
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecodeState2.index = 0;
                    while (DecodeState2.index < length) {
                        reversed[DecodeState2.index] = chars[(length - DecodeState2.index) - 1];
                        DecodeState2.index++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecodeState2.index = 0;
                    while (DecodeState2.index < length) {
                        chars[DecodeState2.index] = (char) (chars[DecodeState2.index] - params[2]);
                        DecodeState2.index++;
                    }
                }
                return new String(chars);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
