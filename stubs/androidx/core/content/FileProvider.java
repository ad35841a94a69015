// Stand-in for androidx.core's FileProvider: makes content:// URIs for files under a provider declared in the manifest.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    /**
     * Throws IllegalArgumentException when no provider with that authority is declared.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (authority == null || context.getPackageManager().resolveContentProvider(authority, 0) == null) {
            throw new IllegalArgumentException("No FileProvider declared with authority " + authority);
        }
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
