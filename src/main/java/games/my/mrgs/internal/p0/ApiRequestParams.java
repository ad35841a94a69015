/*
 * Describes an outgoing API Request as a nested map of the form {"params": {"GET": {...}, "POST":
 * {...}}}. GET holds an "action" name taken from the URL path plus the raw query pairs. POST holds
 * the JSON body parsed into a map, or an empty map when the body is absent, not of the JSON media
 * type, or unreadable.
 */
package games.my.mrgs.internal.p0;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.utils.IoUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Helper class used for creating extra information about the API requests.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ApiRequestParams
{
    @NonNull
    private static MRGSMap wrapList(String action, MRGSList list)
    {
        // A JSON array body is kept only for event_metrics_add, under "metrics". For any other
        // action it is dropped.
        if ("event_metrics_add".equals(action))
            return new MRGSMap("metrics", list);
        else
            return new MRGSMap();
    }

    @NonNull
    @VisibleForTesting
    static String extractPath(@NonNull URL url)
    {
        // For "/a/b/event/metrics/add" the split gives ["", "a", "b", "event", "metrics", "add"].
        // The first three fragments are skipped and the rest are joined as "event_metrics_add".
        // Three or fewer fragments give "".
        String pathFragments[] = url.getPath().split("/");
        if (pathFragments.length <= 3)
        return "";

        return StringUtils.join("_", Arrays.copyOfRange(pathFragments, 3, pathFragments.length));
    }

    private static MRGSMap readBody(@NonNull Request request)
    {
        Request.RequestBody body = request.body();
        if (body == null)
        return new MRGSMap();

        // Compared by reference, so only that exact constant counts as JSON.
        if (body.contentType() != MediaType.APPLICATION_JSON)
        return new MRGSMap();

        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try
        {
            body.writeTo(os);
            String bodyString = os.toString("utf-8");
            if (StringUtils.isEmpty(bodyString))
                return new MRGSMap();

            // The first character decides the parse without trimming, so a body with leading
            // whitespace gives an empty map.
            if (bodyString.startsWith("{"))
            {
                return MRGSJson.mapWithString(bodyString);
            }
            else if (bodyString.startsWith("["))
            {
                String action = extractPath(request.url());
                MRGSList param = MRGSJson.listWithString(bodyString);
                return wrapList(action, param);
            }

            return new MRGSMap();
        }
        catch (Exception e)
        {
            // Any failure while writing or parsing the body gives an empty map.
            IoUtils.closeQuietly(os);
            return new MRGSMap();
        }
    }

    @NonNull
    private static Map<Object, Object> parseQuery(@NonNull URL url)
    {
        final Map<Object, Object> params = new MRGSMap();
        String query = url.getQuery();
        if (StringUtils.isNotEmpty(query))
        {
            for (String s : query.split("&"))
            {
                // The limit of 2 keeps later '=' signs in the value: "a=b=c" maps a to "b=c", and
                // "flag" maps flag to "". Values are not URL-decoded, and a repeated key keeps its
                // last value.
                String[] ss = s.split("=", 2);
                params.put(ss[0], ss.length > 1 ? ss[1] : "");
            }
        }

        return params;
    }

    /**
     * <p>
     * Creates the params map.
     */
    @NonNull
    public static MRGSMap buildParams(@NonNull Request request)
    {
        final HashMap<Object, Object> get = new MRGSMap();
        final String action =  extractPath(request.url());
        get.put("action", action);
        Map<Object, Object> params = parseQuery(request.url());
        // Query pairs are added after "action", so a query parameter named action replaces the
        // path-derived name.
        get.putAll(params);

        final HashMap<Object, Object> opts = new MRGSMap();
        opts.put("GET", get);
        opts.put("POST", readBody(request));

        return new MRGSMap("params", opts);
    }
}
