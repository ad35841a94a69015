package games.my.mrgs;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object tree into bytes and back with Java serialization, so the value
 * types (Integer, String, nested MRGSMap) come back as they went in.
 */
public final class MRGSArchive {

    @Nullable
    private final Object rootObject;

    private MRGSArchive(@Nullable Object rootObject) {
        this.rootObject = rootObject;
    }

    public static MRGSArchive fromObject(@Nullable Object object) {
        return new MRGSArchive(object);
    }

    public static MRGSArchive archive(@Nullable Object object) {
        return fromObject(object);
    }

    /**
     * Bytes that fail to deserialize, or null bytes, give an archive with a null root.
     */
    public static MRGSArchive fromData(@Nullable byte[] data) {
        if (data == null) {
            return new MRGSArchive(null);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return new MRGSArchive(in.readObject());
        } catch (Exception e) {
            MRGSLog.error("MRGSArchive couldn't read data", e);
            return new MRGSArchive(null);
        }
    }

    @Nullable
    public static Object unarchive(@Nullable byte[] data) {
        return fromData(data).getRootObject();
    }

    @Nullable
    public Object getRootObject() {
        return rootObject;
    }

    /**
     * Throws IllegalArgumentException when the root is not serializable.
     */
    public byte[] toData() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(buffer)) {
            out.writeObject((Serializable) rootObject);
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("MRGSArchive couldn't write " + rootObject, e);
        }
        return buffer.toByteArray();
    }

    public byte[] toByteArray() {
        return toData();
    }
}
