/*
 * Turns an int array into a string by XOR-ing each element with 39 plus its index and casting the
 * result to a char.
 */
package games.my.mrgs.internal;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class XorDecoder {
    public static final int[] tableA = {};
    public static final int[] tableB = {};
    public static final int[] tableC = {};

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static String decode(final int[] source) {
        String decoded = "";
        for (int i = 0; i < source.length; i++) {
            decoded += (char) (source[i] ^ (39 + i));
        }
        return decoded;
    }
}
