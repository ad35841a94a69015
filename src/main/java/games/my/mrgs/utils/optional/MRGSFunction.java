/*
 * Maps one value to a result; MRGSOptional.map takes it.
 */
package games.my.mrgs.utils.optional;

public interface MRGSFunction<T, R> {
    R apply(T value);
}
