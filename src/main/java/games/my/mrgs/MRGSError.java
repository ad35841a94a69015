/*
 * Holds an integer error code and its message, both fixed at construction and read only through
 * toString.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * An error code with its message.
 */
public final class MRGSError {

    private final int code;
    private final String message;

    public MRGSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    @Override
    public String toString() {
        // A null message prints as null inside the quotes.
        return "MRGSError{code=" + code + ", message='" + message + "'}";
    }
}
