/*
 * Collects notification integration state for the integration check: whether the module was
 * initialized, whether a token was sent, and what the server reports about the push certificate.
 * It renders that state as a summary name and a warning. The two boolean flags only ever move from
 * false to true. The certificate state stays null, shown as unknown, until loadCertificateState
 * runs.
 */
package games.my.mrgs.notifications.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.integration.IntegrationCheck;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class NotificationDiagnostics extends IntegrationCheck {

    private boolean initialized;
    private boolean pushTokenSentToServer;
    /**
     * Null means the certificate has not been checked yet. getName prints it as unknown, and
     * getWarning asks for a retry.
     */
    private Boolean certificateUpToDate;

    private NotificationDiagnostics() {
        super();
    }

    @Override
    public @NonNull
    String getName() {
        final String certificate = certificateUpToDate != null ?
                Boolean.toString(certificateUpToDate) :
                "unknown";
        return "MRGSNotifications{" +
                "\n\tisEnabled: " + true +
                "\n\tisInitialized: " + initialized +
                "\n\tisPushTokenSentToServer: " + pushTokenSentToServer +
                "\n\tisCertificateUpToDate: " + certificate +
                "\n}";
    }

    @Override
    public @NonNull
    String getWarning() {
        if (certificateUpToDate == null) {
            return "MRGSNotifications: " +
                    "Couldn't validate certificate. Make sure you have a stable internet connection " +
                    "and try aging.\n";
        }

        if (!certificateUpToDate) {
            return "MRGSNotifications: " +
                    "Push notification server key was not added to https://console.example. " +
                    "We can't send push notifications without it. Please add a valid push notification " +
                    "server key in app settings at https://console.example. " +
                    "Learn more: https://console.example/Doc/ru/notification/add-keys/#android\n";
        }
        // An empty warning means the certificate is known to be up to date.
        return "";
    }

    public void setInitialized() {
        initialized = true;
    }

    /**
     * A missing key defaults to 0, which makes certificateUpToDate true. A nonzero value such as 1
     * makes it false and triggers the missing-key warning.
     */
    void loadCertificateState(@NonNull MRGSMap state) {
        certificateUpToDate =
                ((int)state.get("empty_notifications_certificate", 0)) == 0;
    }

    public void setTokenSentToServer() {
        pushTokenSentToServer = true;
    }
}
