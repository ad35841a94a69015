/*
 * Obtains the push token on a background thread and sends it to the MRGS server along with the
 * device time zone, language and test-device flag. It then stores the token encrypted in token.dat
 * in the files directory. When the fetched token is empty, a token previously saved in
 * PushTokenStorage is used instead and then cleared. Handling the fetched token and registerToken
 * sends both run inside a lock on the MRGSPushNotificationHandler class, so they never interleave.
 * register and restoreState both start a new fetch.
 */
package games.my.mrgs.notifications.internal;

import android.os.Build;

import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.internal.p0.DeviceUtils;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.notifications.MRGSPushNotificationHandler;
import games.my.mrgs.utils.BackgroundRunner;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.StringUtils;
import games.my.mrgs.utils.optional.MRGSOptional;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PushTokenManager {

    private static final String logTag =
            "[" + MRGSPushNotificationHandler.class.getSimpleName() + "] ";

    /**
     * Appends token.dat directly to the path string returned by FileUtils, with no separator added
     * here.
     */
    static String getTokenFilePath() {

        return FileUtils.getFilesDirPath() + "token.dat";
    }

    /**
     * The callback runs when PushNotificationsFacade delivers a token. Exceptions from starting
     * the fetch and from handling its result are logged and not rethrown.
     */
    private static void obtainToken() {
        BackgroundRunner.execute(() -> {
            try {
                PushNotificationsFacade.getInstance().fetchToken((fetchedToken) -> {
                    synchronized (MRGSPushNotificationHandler.class) {
                        try {
                            MRGSLog.d(logTag + " obtainToken() result: " + fetchedToken);
                            String token = fetchedToken;
                            if (StringUtils.isEmpty(fetchedToken)) {
                                // fall back to a token stored in preferences
                                final MRGSOptional<String> tokenOptional = PushTokenStorage.getToken();
                                // An absent optional (no app context) or an empty stored string
                                // counts as no token, so nothing is sent or saved.
                                if (!tokenOptional.isPresent() || StringUtils.isEmpty(tokenOptional.get())) {
                                    MRGSLog.d(logTag + " obtainToken() failed, cause:  token is null");
                                } else {
                                    token = tokenOptional.get();
                                    MRGSLog.d(logTag + " obtainToken() result from settings: " + token);
                                    // Clearing the stored fallback means it is used only once;
                                    // from then on the token lives in token.dat through saveToken.
                                    PushTokenStorage.clearToken();
                                }
                            }

                            // The token is sent before the file is written, so an exception while
                            // sending skips the save.
                            if (!StringUtils.isEmpty(token)) {
                                sendTokenToServer(token);
                                saveToken(token);
                            }
                        } catch (Throwable innerException) {
                            MRGSLog.d(logTag + " obtainToken() failed, cause: " + innerException);
                        }
                    }
                });
            } catch (Throwable e) {
                MRGSLog.d(logTag + " obtainToken() failed, cause: " + e);
            }
        });
    }

    public static void register() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            MRGSLog.error(logTag + "GCM is not supported on API level < 9");
        } else {
            obtainToken();
        }
    }

    /**
     * Called at start of the local backend: fetches the token again and sends it.
     */
    static void restoreState() {
        register();
    }

    /**
     * Encrypts the token bytes with a key obtained from XorDecoder and overwrites token.dat.
     */
    static void saveToken(String token) {
        byte[] key = XorDecoder.decode(XorDecoder.tableC).getBytes();
        byte[] storableToken = CryptoUtils.encryptSafe(token.getBytes(), key);
        FileUtils.writeBytes(storableToken, getTokenFilePath());
    }

    /**
     * The diagnostics flag is set before the message is handed to MRGSTransferManager.
     */
    private static void sendTokenToServer(String token) {
        // diagnostics
        final NotificationDiagnostics diagnostics = IntegrationCheckManager.getExternalSdk(NotificationDiagnostics.class);
        diagnostics.setTokenSentToServer();

        MRGSMap message = new MRGSMap();

        message.put("GET", new MRGSMap("action", "deviceToken"));

        MRGSMap data = new MRGSMap();
        data.addObject("deviceToken", token);
        data.addObject("timeZone", MRGSDevice.getInstance().getTimeZone());
        data.addObject("testDevice", DeviceUtils.isTestDevice());
        data.addObject("language", MRGSDevice.getInstance().getLanguage());
        message.put("POST", data);

        MRGSTransferManager.send(message);
        MRGSLog.d(logTag + "Token has been sent to MRGS server");
    }


    /**
     * Sends a token supplied by the caller without writing it to token.dat. It holds the same lock
     * as obtainToken's callback.
     */
    static void registerToken(final String token) {
        BackgroundRunner.execute(() -> {
            try {
                synchronized (MRGSPushNotificationHandler.class) {
                    sendTokenToServer(token);
                }
            } catch (Exception e) {
                MRGSLog.error(logTag + "Fail to register GCM", e);
            }
        });
    }
}
