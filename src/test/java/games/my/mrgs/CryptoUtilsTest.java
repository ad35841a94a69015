/*
 * Tests CryptoUtils' block encryption, its query-string encoding, and MRGSList saving. Encryption
 * is checked by a round trip: the ciphertext must differ from the plaintext, decryption with
 * trimming must give back the original bytes, and without trimming the output stays a multiple of
 * 16 bytes with the plaintext as its prefix. The query string turns nested maps into bracketed
 * keys and list items into indexed keys, and a save that fails must leave the file already written
 * as it was.
 */
package games.my.mrgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import games.my.mrgs.internal.XorDecoder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void encryptionRoundTripsWithTheEmptyKeyTable() {
        // The key comes from XorDecoder's table, and the length check pins what that table yields.
        byte[] key = XorDecoder.decode(XorDecoder.tableA).getBytes();
        assertEquals(0, key.length);
        byte[] data = "{\"userId\":\"42\"}".getBytes(StandardCharsets.UTF_8);

        byte[] encrypted = CryptoUtils.encryptSafe(data, key);
        // Compares only the first data.length bytes, because the ciphertext is padded to a longer
        // length.
        assertFalse(Arrays.equals(data, Arrays.copyOf(encrypted, data.length)));
        assertArrayEquals(data, CryptoUtils.decryptTrimmed(encrypted, key));

        // without trimming the padding stays at the end
        byte[] untrimmed = CryptoUtils.decryptSafe(encrypted, key, false);
        assertEquals(0, untrimmed.length % 16);
        assertArrayEquals(data, Arrays.copyOf(untrimmed, data.length));

        // Three bytes do not make a whole 16-byte block, and decryption gives null instead of
        // throwing; null input also gives null.
        assertNull(CryptoUtils.decryptTrimmed(new byte[] {1, 2, 3}, key));
        assertNull(CryptoUtils.decryptTrimmed(null, key));
    }

    @Test
    public void queryStringFlattensNestedMapsAndLists() {
        MRGSList list = new MRGSList();
        list.add("x");
        list.add(new MRGSMap("id", 7));
        MRGSMap post = new MRGSMap("tracking", new MRGSMap("utm_source", "a b&c"))
                .addObject("metrics", list)
                .addObject("userId", null)
                .addObject("reachability", 2);

        // With no prefix, the top-level keys stand alone.
        String query = CryptoUtils.toQueryString(post, null);

        // Compared as sets because map order is not fixed. Nested keys go in brackets and list
        // items by index, null becomes an empty value, and values are form-encoded, so a space
        // becomes + and & becomes %26.
        assertEquals(new HashSet<>(Arrays.asList(
                "tracking[utm_source]=a+b%26c", "metrics[0]=x", "metrics[1][id]=7", "userId=", "reachability=2")),
                new HashSet<>(Arrays.asList(query.split("&"))));
        // A null map gives an empty string.
        assertEquals("", CryptoUtils.toQueryString(null, null));
        // A prefix wraps each top-level key, so a becomes p[a].
        assertEquals("p[a]=1", CryptoUtils.toQueryString(new MRGSMap("a", 1), "p"));
    }

    @Test
    public void aListThatCannotBeSavedLeavesTheSavedFileAsItWas() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list.bin").getPath();
        MRGSList list = new MRGSList();
        list.add("kept");
        list.save(path);
        // A plain Object is not Serializable, so the second save cannot write the list.
        list.add(new Object());
        list.save(path);
        // Reading back gives only what the first save wrote, so the failed save left the file
        // whole.
        assertEquals(Collections.singletonList("kept"), MRGSList.open(path));
    }
}
