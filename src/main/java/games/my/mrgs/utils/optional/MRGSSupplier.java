/*
 * Produces a value on demand; MRGSOptional.orElseGet takes it.
 */
package games.my.mrgs.utils.optional;

public interface MRGSSupplier<T> {
    T get();
}
