/*
 * Writes the raw remote config JSON to a file in the storage directory, encrypted with a key from
 * XorDecoder and then Base64-encoded.
 */
package games.my.mrgs.internal.remoteconfig;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.utils.FileUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class ConfigStorage {

    public void save(@NonNull RemoteConfig config) {
        final String filePath = FileUtils.getStorageDir() + "mrgs.remote_config.ini";
        // The lock makes concurrent saves through this instance write the file one after another
        // instead of interleaving.
        synchronized (this) {
            byte[] bytes = config.getOriginalJson().getBytes();
            byte[] keyBytes = XorDecoder.decode(XorDecoder.tableB).getBytes();
            byte[] encodedBytes = CryptoUtils.encryptSafe(bytes, keyBytes);
            String b64String = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
            byte[] data = b64String.getBytes();
            FileUtils.writeBytes(data, filePath);
        }
    }

}
