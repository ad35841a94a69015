/*
 * Stream helpers: copy moves bytes from input to output through one 8 KB buffer until end of
 * input, and closeQuietly closes any non-null Closeable and swallows its IOException.
 */
package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    private IoUtils() {}

    /**
     * Copies until the end of the input; neither stream is closed. Returns the byte count.
     */
    public static long copy(@NonNull InputStream in, @NonNull OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        // read returns -1 at end of input; only the first read bytes are written, since the buffer
        // still holds bytes from earlier passes.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
