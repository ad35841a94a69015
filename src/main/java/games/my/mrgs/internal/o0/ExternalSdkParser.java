/*
 * Reads the ExternalSDK section of the config XML into a map from each child element's tag name to
 * a JSON object built from that element's attributes. parse expects the parser to sit on the
 * ExternalSDK start tag. It passes each child start tag to parseSdkElement, which consumes the
 * child through its end tag. parse then leaves the parser on the ExternalSDK end tag so the caller
 * can carry on with the document.
 */
package games.my.mrgs.internal.o0;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Used for parsing {@code MRGService.xml} asset file
 */

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ExternalSdkParser extends XmlParserBase<Map<String, JSONObject>>
{
    @VisibleForTesting
    ExternalSdkParser()
    {
    }

    @NonNull
    public static ExternalSdkParser create()
    {
        return new ExternalSdkParser();
    }

    @Nullable
    private JSONObject parseSdkElement(XmlPullParser parser, String sdkName)
            throws XmlPullParserException, IOException, JSONException
    {
        // A null parser yields null instead of throwing, and parse would then store null for that
        // name.
        if (parser == null)
            return null;

        JSONObject obj = new JSONObject();
        // Every attribute becomes a JSON field with its name and value trimmed, so <Foo key=" abc
        // "/> gives {"key":"abc"}. Two attributes that trim to the same name leave the later value
        // in the object.
        parser.require(XmlPullParser.START_TAG, null, sdkName);
        final int attrCount = parser.getAttributeCount();
        for (int i = 0; i < attrCount; i++)
        {
            final String key = parser.getAttributeName(i);
            final String value = parser.getAttributeValue(i);
            obj.putOpt(key.trim(), value.trim());
        }

        // The element may hold only whitespace. nextTag must land on its own end tag, so a nested
        // element makes require throw, and so does text. A self-closing tag is reported as a start
        // tag followed directly by its end tag, so it passes.
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, sdkName);
        return obj;
    }

    public Map<String, JSONObject> parse(@NonNull XmlPullParser parser) throws IOException,
            XmlPullParserException, JSONException
    {
        final Map<String, JSONObject> externalSdks = new HashMap<>();
        parser.require(XmlPullParser.START_TAG, null, "ExternalSDK");

        // Children are consumed through their end tags inside parseSdkElement, so the first
        // END_TAG this loop sees is normally the closing ExternalSDK. The END_DOCUMENT check stops
        // the loop on a truncated file, and the require below then throws.
        while (parser.next() != XmlPullParser.END_TAG && !"ExternalSDK".equals(parser.getName())
                && parser.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            final String sdkName = parser.getName();
            final JSONObject sdkInfo = parseSdkElement(parser, sdkName);
            // If two children share a tag name, the later element replaces the earlier one in the
            // map.
            externalSdks.put(sdkName, sdkInfo);
        }

        parser.require(XmlPullParser.END_TAG, null, "ExternalSDK");
        return externalSdks;
    }
}
