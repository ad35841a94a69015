/*
 * Stores pending requests as one encrypted JSON array in request_buf.buf under the storage path,
 * and reads them back. saveRequests turns each Request into JSON with HttpUtils, encrypts the
 * array with the key built by decode, and writes the file. loadRequests reverses those steps using
 * the same key. Both methods are synchronized on the instance, so a load and a save on the same
 * object cannot interleave.
 */
package games.my.mrgs.internal.api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.utils.FileUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RequestBuffer {
    // Obfuscated key for the request buffer file, decoded by decode()
    public static final int[] encodedKey = new int[]{/* KEY_PLACEHOLDER */};

    /**
     * Builds the key text by XORing each element with its index plus 0x27; for example, the
     * element at index 2 is XORed with 0x29 before it becomes a char.
     */
    @NonNull
    private String decode(int[] key) {
        String result = "";
        for(int i = 0; i < key.length; i++) {
            result += (char) (key[i] ^ (i + 0x27));
        }
        return result;
    }

    @NonNull
    public synchronized List<Request> loadRequests() {
        List<Request> list = new ArrayList<>();
        final byte[] bytes = FileUtils.readFile(FileUtils.getStoragePath() + "request_buf.buf");
        // A missing file or a failed decryption gives an empty list rather than an error.
        if (bytes != null) {
            final byte[] deviceKey = decode(encodedKey).getBytes();
            final byte[] decrypted = CryptoUtils.decryptTrimmed(bytes, deviceKey);
            if (decrypted != null) {
                final String json;
                try {
                    json = new String(decrypted, Charset.forName("utf-8"));
                    final JSONArray reqsJson = new JSONArray(json);
                    for (int i = 0; i < reqsJson.length(); i++) {
                        // Each entry is converted on its own, so a malformed entry is logged and
                        // skipped while the others still load.
                        try {
                            final Request request =
                                    HttpUtils.requestFromJson(reqsJson.getJSONObject(i));
                            list.add(request);
                        } catch (Exception e) {
                            Log.e("MRGService", e.getMessage(), e);
                        }
                    }
                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        }

        return list;
    }

    public synchronized void saveRequests(@NonNull List<Request> list) throws IOException {
        final JSONArray arr = new JSONArray();
        for (final Request req : list) {
            // A request that fails to serialize is logged and left out of the saved file.
            try {
                final JSONObject obj = HttpUtils.requestToJson(req);
                arr.put(obj);
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        final byte[] deviceKey = decode(encodedKey).getBytes();
        final byte[] encrypted = CryptoUtils.encryptSafe(arr.toString().getBytes(), deviceKey);
        final String path = FileUtils.getStoragePath() + "request_buf.buf";
        FileUtils.writeFile(encrypted, path);
    }
}
