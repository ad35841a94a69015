/*
 * Holds process-wide MRGS configuration in one shared instance: the service params, the external
 * SDK map and the registered modules. loadFromAssets opens the MRGService.xml asset, and parseXml
 * walks the MRGService root, then the Options section through OptionsParser, then ExternalSDK
 * through ExternalSdkParser, storing both results. saveParams encrypts the params as JSON into
 * SharedPreferences. getParamsOrLoad reads them back when nothing was parsed or set in this
 * process. Params are volatile and lazily loaded under the instance lock, while the module and SDK
 * maps are plain HashMaps with no locking.
 */
package games.my.mrgs.internal.o0;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSModule;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.internal.integration.IntegrationCheckManager;
import games.my.mrgs.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>
 * Used for processing {@code MRGService.xml} asset file and keeping the service params and the registered modules.
 */

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MRGServiceLoader
{
    private static final MRGServiceLoader INSTANCE = new MRGServiceLoader();

    private static final String TAG = MRGServiceLoader.class.getSimpleName();

    /**
     * Keyed by the class of the registering module object, so each class has one entry and a later
     * registration with the same class replaces it.
     */
    @NonNull
    private final Map<Class<? extends MRGSModule>, MRGSModule> modules = new HashMap<>();
    @NonNull
    private Map<String, JSONObject> externalSdks = new HashMap<>();

    /**
     * volatile so the unlocked first read in getParamsOrLoad sees a reference published by another
     * thread.
     */
    @Nullable
    private volatile MRGServiceParams params;

    @VisibleForTesting
    MRGServiceLoader()
    {
    }

    @NonNull
    public static MRGServiceLoader getInstance()
    {
        return INSTANCE;
    }

    private boolean parseXml(@NonNull InputStream is, @NonNull String gameId, @NonNull String gameSecret)
            throws XmlPullParserException, IOException
    {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness does not affect matching here, because every require call passes a
        // null namespace, which matches any namespace.
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(is));

        try
        {
            // The first nextTag skips the XML declaration and whitespace. After the root tag, the
            // sections must come in the order Options then ExternalSDK, because each parser begins
            // by requiring its own start tag at the next tag.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "MRGService");

            parser.nextTag();
            // params is assigned before ExternalSDK is read. If that later section fails, the new
            // params stay in place although the method returns false.
            params = OptionsParser.create(gameId, gameSecret).parse(parser);

            parser.nextTag();
            externalSdks = ExternalSdkParser.create().parse(parser);
        }
        catch (Exception e)
        {
            // Every parse failure, including the IllegalArgumentException from a bad platform, is
            // logged and recorded as an integration problem against MRGService.xml with the
            // exception's message.
            MRGSLog.error(e);
            IntegrationCheckManager.getInstance().addSdkProblem("MRGService.xml", e.getLocalizedMessage());
            return false;
        }
        finally
        {
            // The stream is closed on success and on failure. An IOException from close itself
            // reaches loadFromAssets.
            is.close();
        }

        return true;
    }

    @Nullable
    private MRGServiceParams readSavedParams(@NonNull Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences("MRGService", Context.MODE_PRIVATE);

        // Reads the value that saveParams writes, under the same preferences file and key. A
        // missing or empty value means nothing was saved.
        String data = prefs.getString("service_params", null);
        if (StringUtils.isEmpty(data))
            return null;

        // The key is derived exactly as in saveParams, and decryption depends on both sides
        // producing the same bytes.
        final String rawKey = XorDecoder.decode(XorDecoder.tableB);
        byte[] encoded = Base64.decode(data, Base64.DEFAULT);
        byte[] decoded = CryptoUtils.decryptTrimmed(encoded, rawKey.getBytes());

        try
        {
            // Decrypted bytes that do not parse as a JSON object end in the catch below and give
            // null rather than an exception.
            final JSONObject json = new JSONObject(new String(decoded));
            return MRGServiceParams.from(json);
        }
        catch (JSONException e)
        {
            MRGSLog.d("MRGService#readLatestOptions: " + e);
            return null;
        }
    }

    @NonNull
    public Map<Class<? extends MRGSModule>, MRGSModule> getModules()
    {
        return modules;
    }

    @Nullable
    public MRGServiceParams getParams()
    {
        return params;
    }

    @NonNull
    public Map<String, JSONObject> getExternalSdks()
    {
        return externalSdks;
    }

    @Nullable
    public MRGServiceParams getParamsOrLoad(@NonNull Context context)
    {
        // Double-checked loading: the fast path reads the volatile field once, and the lock keeps
        // two threads from both reading preferences. When nothing is saved, params stays null and
        // the next call tries the read again.
        MRGServiceParams result = params;
        if (result == null) {
            synchronized (this) {
                result = params;
                if (result == null) {
                    params = result = readSavedParams(context);
                }
            }
        }
        return result;
    }

    public boolean loadFromAssets(@NonNull Context context, @NonNull String gameId, @NonNull String gameSecret)
    {
        try
        {
            AssetManager assets = context.getAssets();
            // A missing asset raises IOException, which is logged at debug level. Any other
            // throwable is logged as an error. Both paths return false.
            InputStream is = assets.open("MRGService.xml");
            return parseXml(is, gameId, gameSecret);
        }
        catch (IOException e)
        {
            MRGSLog.d(TAG + " couldn't check the MRGService.xml - " + e.getMessage());
        }
        catch (Throwable e)
        {
            MRGSLog.error(TAG + " MRGService.xml other error - " + e.getMessage());
        }

        return false;
    }

    public void saveParams(@NonNull Context ctx)
    {
        // Nothing is written until params has been parsed, loaded or set.
        if (params == null)
            return;

        try
        {
            final String rawKey = XorDecoder.decode(XorDecoder.tableB);
            // Pipeline: params to JSON string, to bytes in the platform default charset,
            // encrypted, then Base64 with DEFAULT flags. readSavedParams reverses each step in the
            // opposite order.
            byte[] raw = params.toJson().toString().getBytes();
            byte[] encoded = CryptoUtils.encryptSafe(raw, rawKey.getBytes());
            String base64 = Base64.encodeToString(encoded, Base64.DEFAULT);

            SharedPreferences prefs = ctx.getSharedPreferences("MRGService", Context.MODE_PRIVATE);
            // apply() commits the in-memory preferences at once and writes to disk asynchronously.
            prefs.edit().putString("service_params", base64).apply();
        }
        catch (JSONException e)
        {
            MRGSLog.d("MRGService#saveSettings: " + e);
        }
    }

    public void registerModules(@Nullable List<MRGSModule> modules)
    {
        if (modules == null || modules.isEmpty())
            return;

        for (MRGSModule module : modules)
        {
            if (module != null)
                this.modules.put(module.getClass(), module.getModule());
        }
    }

    public void setParams(@NonNull MRGServiceParams params)
    {
        // Replaces any parsed or loaded params. getParamsOrLoad then returns this value without
        // reading preferences.
        this.params = params;
    }
}
