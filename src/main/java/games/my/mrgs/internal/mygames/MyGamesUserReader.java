/*
 * Reads a locally stored user record to obtain its user id. readUser loads a fixed data file from
 * the app's data path and decrypts it with a key decoded once when the class loads. It then
 * unmarshals the bytes as a Parcel into MyGamesUser. A missing file, a failed decryption or an
 * unreadable parcel each yield null. getUserId also maps any Throwable to null, so callers only
 * ever see an id or null.
 */
package games.my.mrgs.internal.mygames;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.ParcelUtils;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MyGamesUserReader {

    private static final String encryptionKey = XorDecoder.decode(XorDecoder.tableB);

    @Nullable
    private static MyGamesUser readUser() {
        final File dir = new File(FileUtils.getDataPath());
        final File file = new File(dir, "mygames.user.dat");
        final byte[] content = FileUtils.readFile(file);
        if (content == null) {
            return null;
        }
        // The key string is turned into bytes with the platform default charset.
        final byte[] decrypted = CryptoUtils.decryptSafe(content, encryptionKey.getBytes(), false);
        if (decrypted == null) {
            return null;
        }
        try {
            return ParcelUtils.unmarshall(decrypted, MyGamesUser.CREATOR);
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public static String getUserId() {
        String userId;
        try {
            final MyGamesUser user = readUser();
            userId = (user != null ? user.userId : null);

        } catch (Throwable ignored) {
            userId = null;
        }
        return userId;
    }

}
