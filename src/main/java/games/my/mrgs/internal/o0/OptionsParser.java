/*
 * Turns the Options section of MRGService.xml into an MRGServiceParams for a given app id and
 * secret. parse collects the trimmed text of every child element into a name-to-text map.
 * buildParams removes each recognised key from that map as it applies the value. Anything left
 * over is reported to the integration checker and the log as unknown options. A missing or
 * unmatched platform value aborts parsing with IllegalArgumentException.
 */
package games.my.mrgs.internal.o0;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Used for parsing {@code MRGService.xml} asset file
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OptionsParser extends XmlParserBase<MRGServiceParams>
{
    /**
     * These come from the caller, not from the XML, and are passed straight to
     * MRGServiceParams.init.
     */
    private final String appId;
    private final String appSecret;

    @VisibleForTesting
    OptionsParser(@NonNull String appId, @NonNull String appSecret)
    {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @NonNull
    public static OptionsParser create(@NonNull String appId, @NonNull String appSecret)
    {
        return new OptionsParser(appId, appSecret);
    }

    @NonNull
    private MRGServiceParams buildParams(@NonNull Map<String, String> data)
    {
        // Keys are removed rather than read, so the map passed in from parse ends up holding only
        // unrecognised options. A new option must also be removed here, or it will be reported as
        // unknown.
        final String platformTitle = data.remove("platform");
        final MRGSPlatform platform = findPlatform(platformTitle);
        if (platform == null) {
            throw new IllegalArgumentException("Couldn't read \"platform\": " + platformTitle
                    + " from \"Options\" section of MRGService.xml config");
        }

        final MRGServiceParams params = MRGServiceParams.init(appId, appSecret, platform);

        // String values go through Boolean.parseBoolean: <debug>TRUE</debug> gives true, while "1"
        // or "yes" gives false. A missing key gives the default, which is true only for
        // clearNotificationTray.
        boolean debugEnabled = toBoolean(data.remove("debug"), false);
        boolean isTestDeviceEnabled = toBoolean(data.remove("testDevice"), false);
        boolean isCrashReportEnabled = toBoolean(data.remove("crashReports"), false);
        // Missing icon, billing and utm keys yield null, and that null is passed to the setters
        // below.
        String smallIconName = data.remove("pushIcon");
        String largeIconName = data.remove("pushLargeIcon");
        boolean deferredPushStart = toBoolean(data.remove("deferredPushStart"), false);
        boolean isNotificationTrayAutoClean = toBoolean(data.remove("clearNotificationTray"), true);
        String billingSubstitution = data.remove("billingSubstitution");
        String utmSource = data.remove("utmSource");

        params.setDebuggable(debugEnabled);
        params.setTestDevice(isTestDeviceEnabled);
        params.setCrashReportEnabled(isCrashReportEnabled);
        params.setPushIcon(smallIconName);
        params.setPushIconLarge(largeIconName);
        params.setDeferredPushStart(deferredPushStart);
        params.setClearNotificationTrayEnabled(isNotificationTrayAutoClean);
        params.setBillingSubstitution(billingSubstitution);
        params.setUtmSource(utmSource);
        return params;
    }

    @Nullable
    private MRGSPlatform findPlatform(@Nullable String title)
    {
        // A null or empty title gives null here, which makes buildParams throw.
        if (!StringUtils.isNotEmpty(title))
            return null;

        for (MRGSPlatform p : MRGSPlatform.values())
        {
            // Compared case-insensitively with each platform's platformName, and the first match
            // in values() order is returned.
            if (p.platformName.equalsIgnoreCase(title))
                return p;
        }

        return null;
    }

    public MRGServiceParams parse(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException
    {
        final Map<String, String> unknownFields = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, "Options");
        // Same loop shape as ExternalSdkParser. readElementText consumes each option through its
        // end tag, so the first END_TAG seen here closes Options.
        while (parser.next() != XmlPullParser.END_TAG && !"Options".equals(parser.getName())
                && parser.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            final String name = parser.getName();
            final String value = readElementText(parser, name);
            // A repeated option name keeps the value of its last occurrence.
            unknownFields.put(name, value);
        }

        parser.require(XmlPullParser.END_TAG, null, "Options");

        // buildParams empties the map of known keys, so the unknown check has to come after it.
        MRGServiceParams params = buildParams(unknownFields);
        if (!unknownFields.isEmpty()) {
            final String msg = "unknown \"Options\" params: " + unknownFields.toString();
            IntegrationCheckManager.getInstance().addSdkProblem("MRGService.xml", msg);
            MRGSLog.warning("MRGService.xml " + msg);
        }

        return params;
    }
}
