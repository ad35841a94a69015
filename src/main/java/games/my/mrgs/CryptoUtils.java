package games.my.mrgs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.PreferencesHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time, hashing, ids, query strings, encryption of stored data and the SDK's preferences.
 */
public final class CryptoUtils {

    private static final String PREFERENCES_NAME = "MRGService";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    private CryptoUtils() {}

    /**
     * Seconds since the epoch.
     */
    public static int currentUnixTime() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Lower-case hex md5 of the UTF-8 bytes.
     */
    @NonNull
    public static String md5(@NonNull String text) {
        return toHex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
    }

    @NonNull
    public static String generateRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * A new token on every call, even for the same seed.
     */
    @NonNull
    public static String generateToken(@Nullable String seed) {
        return md5(seed + ":" + System.nanoTime() + ":" + random.nextLong());
    }

    /**
     * Encodes a map as "key=value&...", URL-encoding names and values. Nested maps and lists are
     * flattened with brackets: {a: {b: 1}, c: [x, y]} gives "a[b]=1&c[0]=x&c[1]=y". A null value
     * gives "key=", and a null map gives "".
     */
    @NonNull
    public static String toQueryString(@Nullable Map<?, ?> map, @Nullable String prefix) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                appendQuery(builder, queryName(prefix, entry.getKey()), entry.getValue());
            }
        }
        return builder.toString();
    }

    private static String queryName(@Nullable String prefix, Object key) {
        String name = encode(String.valueOf(key));
        return prefix == null ? name : prefix + "[" + name + "]";
    }

    private static void appendQuery(StringBuilder builder, String name, Object value) {
        if (value instanceof Map) {
            String nested = toQueryString((Map<?, ?>) value, name);
            if (nested.length() > 0) {
                builder.append(builder.length() > 0 ? "&" : "").append(nested);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                appendQuery(builder, queryName(name, i), list.get(i));
            }
        } else {
            builder.append(builder.length() > 0 ? "&" : "").append(name).append('=')
                    .append(value == null ? "" : encode(value.toString()));
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES with a key derived from the SHA-256 of the key bytes, so any key works, the empty one
     * included. The output is a random IV followed by the PKCS#5-padded ciphertext. Null on
     * failure.
     */
    @Nullable
    public static byte[] encryptSafe(@Nullable byte[] data, @Nullable byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", key, iv).doFinal(data);
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            MRGSLog.error("CryptoUtils#encryptSafe failed", e);
            return null;
        }
    }

    /**
     * Reverses encryptSafe and strips the padding. Null on failure or a wrong key.
     */
    @Nullable
    public static byte[] decryptTrimmed(@Nullable byte[] data, @Nullable byte[] key) {
        return decryptSafe(data, key, true);
    }

    /**
     * Reverses encryptSafe. With trim false the padding bytes are left at the end of the result.
     * Null on failure.
     */
    @Nullable
    public static byte[] decryptSafe(@Nullable byte[] data, @Nullable byte[] key, boolean trim) {
        if (data == null || key == null || data.length < IV_LENGTH) {
            return null;
        }
        try {
            byte[] iv = Arrays.copyOf(data, IV_LENGTH);
            String transformation = trim ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding";
            return cipher(Cipher.DECRYPT_MODE, transformation, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            MRGSLog.d("CryptoUtils#decryptSafe failed: " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String transformation, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(digest("SHA-256", key), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    private static SharedPreferences preferences() {
        return PreferencesHelper.getPreferences(PREFERENCES_NAME);
    }

    public static boolean getBooleanPref(@NonNull String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBooleanPref(@NonNull String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getStringPref(@NonNull String key, @Nullable String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putStringPref(@NonNull String key, @Nullable String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static int getIntPref(@NonNull String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putIntPref(@NonNull String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
