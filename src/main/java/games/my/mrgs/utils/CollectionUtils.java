package games.my.mrgs.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.optional.MRGSOptional;

import java.util.List;

public final class CollectionUtils {

    public interface Matcher<T, K> {
        boolean matches(T item, K key);
    }

    private CollectionUtils() {}

    /**
     * The first item the matcher accepts for key, or empty. A null list gives empty.
     */
    @NonNull
    public static <T, K> MRGSOptional<T> find(@Nullable List<T> items, K key, @NonNull Matcher<T, K> matcher) {
        if (items != null) {
            for (T item : items) {
                if (matcher.matches(item, key)) {
                    return MRGSOptional.ofNullable(item);
                }
            }
        }
        return MRGSOptional.empty();
    }
}
