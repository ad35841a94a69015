/*
 * Operations a log writer offers: append a message, toggle upload, get the oldest uploadable file,
 * and delete a log by name.
 */
package games.my.mrgs.internal.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LogSink {

    void setUploadEnabled(boolean enabled);

    boolean deleteLog(@NonNull String filename);

    @Nullable
    File getLastLogFile();

    void log(String str);

}
