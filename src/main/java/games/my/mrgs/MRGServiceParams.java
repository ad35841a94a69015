package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.internal.p0.Preconditions;
import games.my.mrgs.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service initialization parameters. The object is passed to {@link MRGService} to start the SDK with given params.
 */
@SuppressWarnings("unused")
public final class MRGServiceParams {

    /**
     * The app id and secret must be non-empty and the platform non-null, or the preconditions fail
     * before any instance exists. All flags keep their field defaults.
     */
    @NonNull
    public static MRGServiceParams init(@NonNull String appId, @NonNull String appSecret, @NonNull MRGSPlatform platform) {
        Preconditions.requireNonEmpty(appId, "MRGS appId cannot be null or empty");
        Preconditions.requireNonEmpty(appSecret, "MRGS appSecret cannot be null or empty");
        Preconditions.requireNonNull(platform, "MRGS platform cannot be null");
        return new MRGServiceParams(appId, appSecret, platform);
    }

    /**
     * <p>Function used internally by the SDK. You do not need to use this function in your code.</p>
     *
     * @param value json config
     * @return MRGServiceParams instance
     * @throws JSONException if value doesn't contain expected fields
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static MRGServiceParams from(@NonNull JSONObject value) throws JSONException {
        return new MRGServiceParams(value);
    }

    private final String appId;

    private final String appSecret;

    private final MRGSPlatform platform;

    /**
     * clearNotificationTrayEnabled defaults to true; every other flag defaults to false.
     */
    private boolean debuggable = false;

    private boolean testDevice = false;

    private boolean clearNotificationTrayEnabled = true;

    private boolean crashReportEnabled = false;
    /**
     * Push notification small icon
     */
    private String pushIcon = null;

    /**
     * Push notification large icon
     */
    private String pushIconLarge = null;

    private boolean deferredPushStart = false;

    @Nullable
    private String billingSubstitution = null;

    private String utmSource = null;

    @VisibleForTesting
    MRGServiceParams(@NonNull String appId, @NonNull String appSecret, @NonNull MRGSPlatform platform) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.platform = platform;
    }

    /**
     * Copies every field one by one. A new field has to be added here, in the JSON constructor and
     * in toJson(), or copies and round trips lose it.
     */
    @VisibleForTesting
    MRGServiceParams(@NonNull MRGServiceParams config) {
        this.appId = config.appId;
        this.appSecret = config.appSecret;
        this.platform = config.platform;
        this.debuggable = config.debuggable;
        this.testDevice = config.testDevice;
        this.crashReportEnabled = config.crashReportEnabled;
        this.pushIcon = config.pushIcon;
        this.pushIconLarge = config.pushIconLarge;
        this.deferredPushStart = config.deferredPushStart;
        this.clearNotificationTrayEnabled = config.clearNotificationTrayEnabled;
        this.billingSubstitution = config.billingSubstitution;
        this.utmSource = config.utmSource;
    }

    @VisibleForTesting
    MRGServiceParams(@NonNull JSONObject value) throws JSONException {
        // optString returns an empty string for a missing key, so a missing app_id and an empty
        // app_id are both rejected by the check below.
        this.appId = value.optString("app_id");
        if (StringUtils.isEmpty(appId))
            throw new JSONException("App id cannot be null or empty.");

        this.appSecret = value.optString("app_secret");
        if (StringUtils.isEmpty(appSecret))
            throw new JSONException("App secret cannot be null or empty.");

        try {
            // An unknown platform name is rethrown as JSONException, so callers of from() only
            // have to handle one exception type.
            this.platform = MRGSPlatform.from(value.optString("platform"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Invalid MRGS platform: " + value.optString("platform"));
        }

        this.debuggable = value.optBoolean("is_debuggable", false);
        this.testDevice = value.optBoolean("is_test_device", false);
        this.crashReportEnabled = value.optBoolean("is_crash_report_enabled", false);
        // Unlike the setters, these parsed string fields end up as empty strings rather than null
        // when their keys are missing, because optString defaults to an empty string.
        this.pushIcon = value.optString("push_icon");
        this.pushIconLarge = value.optString("push_icon_large");
        this.deferredPushStart = value.optBoolean("deferred_push_start", false);
        // A missing key keeps clearing the notification tray enabled, matching the field default.
        this.clearNotificationTrayEnabled = value.optBoolean("clear_notification_tray_enabled", true);
        this.billingSubstitution = value.optString("substitution_billing");
        this.utmSource = value.optString("utm_source");
    }

    /**
     * Creates a duplicate of this config.
     */
    @NonNull
    public MRGServiceParams copy() {
        return new MRGServiceParams(this);
    }

    /**
     * Get MRGS app ID.
     *
     * @return app ID
     */
    @NonNull
    public String getAppId() {
        return appId;
    }

    /**
     * Get MRGS app secret.
     *
     * @return app secret
     */
    @NonNull
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Billing value that overrides the billing field of payments.
     *
     * @return substitution billing string
     */
    @Nullable
    public String getBillingSubstitution() {
        // getBillingSubstitution and getSubstitutionBilling return the same field; the two setters
        // likewise write the same field.
        return billingSubstitution;
    }

    /**
     * @return platform platform
     * @see MRGSPlatform
     */
    @NonNull
    public MRGSPlatform getPlatform() {
        return platform;
    }

    /**
     * @return push small icon
     */
    @Nullable
    public String getPushIcon() {
        return pushIcon;
    }

    /**
     * @return push large icon
     */
    @Nullable
    public String getPushIconLarge() {
        return pushIconLarge;
    }

    /**
     * Billing value that overrides the billing field of payments.
     *
     * @return substitution billing string
     */
    @Nullable
    public String getSubstitutionBilling() {
        return billingSubstitution;
    }

    /**
     * @return string value for tracking of the entry point of a new user
     */
    @Nullable
    public String getUtmSource() {
        return utmSource;
    }

    /**
     * @return whether clearing the notification tray is enabled or not
     */
    public boolean isClearNotificationTrayEnabled() {
        return clearNotificationTrayEnabled;
    }

    /**
     * @return whether Crash Reporting is enabled
     */
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    /**
     * @return whether this app runs in debug mode
     */
    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * @return whether push start is deferred
     */
    public boolean isDeferredPushStart() {
        return deferredPushStart;
    }

    /**
     * @return whether this app runs on a test device
     */
    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Billing value that overrides the billing field of payments.
     *
     * @param substitutionBilling substitution billing string
     */
    public void setBillingSubstitution(@Nullable String substitutionBilling) {
        this.billingSubstitution = substitutionBilling;
    }

    /**
     * @param clearNotificationTrayEnabled whether clearing the notification tray is enabled
     */
    public void setClearNotificationTrayEnabled(boolean clearNotificationTrayEnabled) {
        this.clearNotificationTrayEnabled = clearNotificationTrayEnabled;
    }

    /**
     * @param crashReportEnabled whether Crash Reporting is enabled
     */
    public void setCrashReportEnabled(boolean crashReportEnabled) {
        this.crashReportEnabled = crashReportEnabled;
    }

    /**
     * @param debuggable whether this app runs in debug mode
     */
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    /**
     * @param deferredPushStart whether push start is deferred
     */
    public void setDeferredPushStart(boolean deferredPushStart) {
        this.deferredPushStart = deferredPushStart;
    }

    /**
     * @param pushIcon push small icon
     */
    public void setPushIcon(@Nullable String pushIcon) {
        this.pushIcon = pushIcon;
    }

    /**
     * @param pushIconLarge push large icon
     */
    public void setPushIconLarge(@Nullable String pushIconLarge) {
        this.pushIconLarge = pushIconLarge;
    }

    /**
     * Billing value that overrides the billing field of payments.
     *
     * @param substitutionBilling substitution billing string
     */
    public void setSubstitutionBilling(@Nullable String substitutionBilling) {
        this.billingSubstitution = substitutionBilling;
    }

    /**
     * @param testDevice whether this app runs on a test device
     */
    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    public void setUtmSource(@Nullable String utmSource) {
        this.utmSource = utmSource;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        // putOpt skips null values, so unset strings are left out of the JSON; from() reads them
        // back as empty strings.
        result.putOpt("app_id", this.appId);
        result.putOpt("app_secret", this.appSecret);
        result.putOpt("platform", this.platform.platformName);
        result.putOpt("is_debuggable", this.debuggable);
        result.putOpt("is_test_device", this.testDevice);
        result.putOpt("is_crash_report_enabled", this.crashReportEnabled);
        result.putOpt("push_icon", this.pushIcon);
        result.putOpt("push_icon_large", this.pushIconLarge);
        result.putOpt("deferred_push_start", this.deferredPushStart);
        result.putOpt("clear_notification_tray_enabled", this.clearNotificationTrayEnabled);
        result.putOpt("substitution_billing", this.billingSubstitution);
        result.putOpt("utm_source", this.utmSource);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("MRGServiceParams{");
        builder.append("appId='").append(appId).append('\'');
        // The secret is passed through StringUtils.mask, while the app id is printed as is.
        builder.append(", appSecret='").append(StringUtils.mask(appSecret)).append('\'');
        builder.append(", platform=").append(platform);
        builder.append(", isDebuggable=").append(debuggable);
        builder.append(", isTestDevice=").append(testDevice);
        builder.append(", isCrashReportEnabled=").append(crashReportEnabled);
        // Only null strings are skipped. Empty strings coming from JSON parsing are still printed.
        if (pushIcon != null) builder.append(", pushIcon='").append(pushIcon).append('\'');
        if (pushIconLarge != null)
            builder.append(", pushIconLarge='").append(pushIconLarge).append('\'');
        if (utmSource != null)
            builder.append(", utmSource='").append(utmSource).append('\'');
        if (billingSubstitution != null)
            builder.append(", substitutionBilling='").append(billingSubstitution).append('\'');
        builder.append(", isClearNotificationTrayEnabled=").append(clearNotificationTrayEnabled);
        return builder.append('}').toString();
    }
}
