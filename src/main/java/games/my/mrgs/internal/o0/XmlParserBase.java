/*
 * Shared helpers for the MRGService.xml section parsers: reading an element's text content and
 * converting an option value to a boolean with a default.
 */
package games.my.mrgs.internal.o0;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Helper class for parsing {@code MRGService.xml} asset file.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class XmlParserBase<T>
{
    @NonNull
    private String readText(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // An empty element makes next() return END_TAG at once, so "" is returned with the parser
        // already on that end tag. With text, nextTag moves on to the end tag. If a child element
        // comes first, the caller's END_TAG check fails.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            parser.nextTag();
        }

        return result;
    }

    protected boolean toBoolean(@Nullable Object value, boolean defaultValue)
    {
        // Boolean values are returned as they are and strings are parsed. null or any other type
        // gives defaultValue.
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        else if (value instanceof String)
        {
            return Boolean.parseBoolean((String) value);
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Reads value as {@link String}
     */
    @NonNull
    protected String readElementText(@NonNull XmlPullParser parser, String elementName)
            throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, elementName);
        String v = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, elementName);
        // Surrounding whitespace is dropped, so <debug>  true </debug> reads as "true".
        return v.trim();
    }
}
