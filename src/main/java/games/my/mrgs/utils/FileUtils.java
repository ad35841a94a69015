package games.my.mrgs.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers. Each operation has one implementation; the other names callers use point at it.
 */
public final class FileUtils {

    private FileUtils() {}

    /**
     * The app's files directory with a trailing separator, so file names can be appended.
     */
    @NonNull
    public static String getStoragePath(@NonNull Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    @NonNull
    public static String getStoragePath() {
        return getStoragePath(MRGService.getAppContext());
    }

    @NonNull
    public static String getStorageDir() {
        return getStoragePath();
    }

    @NonNull
    public static String getFilesDirPath() {
        return getStoragePath();
    }

    /**
     * The app's data directory, without a trailing separator.
     */
    @NonNull
    public static String getDataPath() {
        return MRGService.getAppContext().getApplicationInfo().dataDir;
    }

    /**
     * The whole file, or null when it is missing or unreadable.
     */
    @Nullable
    public static byte[] readFile(@NonNull File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) != -1) {
                offset += read;
            }
            return data;
        } catch (IOException e) {
            MRGSLog.error("FileUtils couldn't read " + file, e);
            return null;
        }
    }

    @Nullable
    public static byte[] readFile(@NonNull String path) {
        return readFile(new File(path));
    }

    @Nullable
    public static byte[] readFileBytes(@NonNull String path) {
        return readFile(path);
    }

    /**
     * UTF-8 text of the file.
     */
    @NonNull
    public static String readFileAsString(@NonNull File file) throws IOException {
        byte[] data = readFile(file);
        if (data == null) {
            throw new IOException("Couldn't read " + file);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Replaces the file's content, creating missing parent directories. Null data writes nothing
     * and returns false.
     */
    public static boolean writeFile(@Nullable byte[] data, @NonNull String path) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            MRGSLog.error("FileUtils couldn't write " + path, e);
            return false;
        }
    }

    public static boolean writeBytes(@Nullable byte[] data, @NonNull String path) {
        return writeFile(data, path);
    }

    public static boolean writeFileBytes(@Nullable byte[] data, @NonNull String path) {
        return writeFile(data, path);
    }

    public static boolean deleteFile(@Nullable File file) {
        return file != null && file.delete();
    }

    /**
     * Moves the file into directory, creating it when missing. Returns the moved file, or null.
     */
    @Nullable
    public static File moveFile(@NonNull File file, @NonNull File directory) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        File target = new File(directory, file.getName());
        return file.renameTo(target) ? target : null;
    }
}
