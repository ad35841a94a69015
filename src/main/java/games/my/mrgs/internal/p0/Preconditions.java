/*
 * Argument guards that return their argument so they can wrap an expression. requireNonNull throws
 * NullPointerException for null. requireNonEmpty throws IllegalArgumentException for whatever
 * StringUtils.isEmpty reports as empty. Messages go through String.valueOf, so a null message
 * becomes "null".
 */
package games.my.mrgs.internal.p0;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.utils.StringUtils;

/**
 * <p>
 * Make sure that object is not null or empty.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Preconditions
{
    @NonNull
    public static <T> T requireNonNull(T reference, Object errorMessage)
    {
        if (reference == null)
            throw new NullPointerException(String.valueOf(errorMessage));

        return reference;
    }

    @NonNull
    public static <T extends CharSequence> T requireNonEmpty(T obj, Object message)
    {
        if (StringUtils.isEmpty(obj))
            throw new IllegalArgumentException(String.valueOf(message));

        return obj;
    }
}
