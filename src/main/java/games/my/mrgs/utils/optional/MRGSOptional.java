/*
 * Holds a value that may be null, with null meaning absent. The factories hand out one shared
 * empty instance for null. get throws when nothing is held. orElse, orElseGet, map and ifPresent
 * each use or skip their argument depending on whether a value is present.
 */
package games.my.mrgs.utils.optional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 */
public final class MRGSOptional<T> {

    /**
     * One shared empty instance serves every type parameter because it holds no value.
     */
    private static final MRGSOptional<?> EMPTY = new MRGSOptional<>(null);

    @Nullable
    private final T value;

    private MRGSOptional(@Nullable T value) {
        this.value = value;
    }

    /**
     * Does nothing beyond loading this class.
     */
    public static void init() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> MRGSOptional<T> empty() {
        // The unchecked cast never meets a value, because EMPTY holds null.
        return (MRGSOptional<T>) EMPTY;
    }

    /**
     * Throws NullPointerException for null; use ofNullable for a value that may be null.
     */
    @NonNull
    public static <T> MRGSOptional<T> of(@NonNull T value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        return new MRGSOptional<>(value);
    }

    @NonNull
    public static <T> MRGSOptional<T> ofNullable(@Nullable T value) {
        return value == null ? MRGSOptional.<T>empty() : new MRGSOptional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    @NonNull
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseGet(@NonNull MRGSSupplier<? extends T> supplier) {
        return value != null ? value : supplier.get();
    }

    @NonNull
    public <R> MRGSOptional<R> map(@NonNull MRGSFunction<? super T, ? extends R> mapper) {
        // A mapper that returns null yields the empty instance, not a wrapped null, so isPresent()
        // then gives false.
        return value != null ? MRGSOptional.<R>ofNullable(mapper.apply(value)) : MRGSOptional.<R>empty();
    }

    public void ifPresent(@NonNull Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
