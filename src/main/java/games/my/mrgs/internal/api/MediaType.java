package games.my.mrgs.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Body types; toString is the MIME type. Saved requests store the ordinal, so new constants go at
 * the end.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum MediaType {
    APPLICATION_FORM("application/x-www-form-urlencoded"),
    APPLICATION_JSON("application/json"),
    MULTIPART_FORM("multipart/form-data"),
    TEXT_PLAIN("text/plain");

    private final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }

    @NonNull
    @Override
    public String toString() {
        return mimeType;
    }
}
