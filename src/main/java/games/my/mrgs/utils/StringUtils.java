package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StringUtils {

    private StringUtils() {}

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * True when the text has at least one non-whitespace character.
     */
    public static boolean isNotBlank(@Nullable CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    /**
     * A usable device id: not null and not blank.
     */
    public static boolean isValidId(@Nullable String id) {
        return isNotBlank(id);
    }

    @NonNull
    public static String join(@NonNull String separator, @NonNull String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /**
     * Hides a secret for logs: "abcdefgh" gives "ab****gh". Four characters or fewer are all
     * hidden, and null stays null.
     */
    @Nullable
    public static String mask(@Nullable String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text);
        int keep = text.length() > 4 ? 2 : 0;
        for (int i = keep; i < text.length() - keep; i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }
}
