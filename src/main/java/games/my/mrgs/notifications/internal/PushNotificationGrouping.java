/*
 * Keeps the message texts, notification ids and payloads of push notifications for each group, and
 * keeps them across restarts. getInstance creates a single instance lazily, sets the storage
 * directory and loads three files before any other call. After that, addMessage, removeGroup and
 * clearAll each rewrite all three files. Each file holds one serialized map encrypted through
 * CryptoUtils, and a file that cannot be read counts as empty. The three maps are kept in step, so
 * index i in each of a group's lists describes the same notification.
 */
package games.my.mrgs.notifications.internal;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

class PushNotificationGrouping {
    private static PushNotificationGrouping instance = null;

    /**
     * The three maps share keys and list order: index 0 of each group's lists is the most recently
     * added notification.
     */
    private final Map<Integer, List<String>> messagesByGroup = new Hashtable<>();
    private final Map<Integer, List<Integer>> idsByGroup = new Hashtable<>();

    private final Map<Integer, List<MRGSMap>> payloadsByGroup = new Hashtable<>();
    /**
     * Prefix for the three data file names, set in getInstance before load runs; each name is
     * appended to it directly, with no separator added here.
     */
    private String storageDir = null;

    private PushNotificationGrouping() {
    }

    /**
     * Synchronized so that concurrent first calls create and load only one instance; later calls
     * ignore ctx.
     */
    synchronized static PushNotificationGrouping getInstance(Context ctx) {
        if (instance == null) {
            MRGSLog.d("MRGSPushNotificationGrouping instance has been created");
            instance = new PushNotificationGrouping();
            instance.storageDir = FileUtils.getStoragePath(ctx);
            instance.load();
        }

        return instance;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        // Each map is cleared and then refilled, so a missing or unreadable file leaves that data
        // empty instead of holding stale entries.
        Map<Integer, List<String>> messages = readMap(storageDir + "push_groups_msgs.dat");
        messagesByGroup.clear();
        if (messages != null) {
            messagesByGroup.putAll(messages);
        }

        Map<Integer, List<Integer>> ids = readMap(storageDir + "push_groups_ids.dat");
        idsByGroup.clear();
        if (ids != null) {
            idsByGroup.putAll(ids);
        }

        Map<Integer, List<MRGSMap>> payloads = readMap(storageDir + "push_group_payloads.dat");
        payloadsByGroup.clear();
        if (payloads != null) {
            payloadsByGroup.putAll(payloads);
        }
    }

    // Reads an encrypted, serialized map; returns null unless it was read completely
    @SuppressWarnings("unchecked")
    private static Map readMap(String file) {
        // success becomes true only after close also succeeds, so a map read before a failing
        // close is still discarded.
        boolean success = false;
        Map result = null;
        byte[] data = FileUtils.readFileBytes(file);
        if (data != null) {
            // Uses the same key as writeMap; a null result from decryption skips deserialization
            // and ends in null.
            byte[] key = XorDecoder.decode(XorDecoder.tableA).getBytes();
            data = CryptoUtils.decryptTrimmed(data, key);
            if (data != null) {
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(is);
                    result = (Map) ois.readObject();
                    ois.close();
                    success = true;
                } catch (Throwable e) {
                    Log.e("MRGService", e.getMessage(), e);
                }
            }
        }

        if (!success) {
            result = null;
        }

        return result;
    }

    private static void writeMap(Map map, String file) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
        } catch (IOException e) {
            Log.e("MRGService", e.getMessage(), e);
        }

        if (oos != null) {
            try {
                oos.writeObject(map);
                oos.close();
            } catch (IOException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
        }

        // The serialized bytes are encrypted with the key readMap uses and then replace the
        // previous file.
        byte[] data = bos.toByteArray();
        byte[] key = XorDecoder.decode(XorDecoder.tableA).getBytes();
        data = CryptoUtils.encryptSafe(data, key);
        FileUtils.writeFileBytes(data, file);
    }

    @SuppressWarnings("unchecked")
    private void save() {
        writeMap(messagesByGroup, storageDir + "push_groups_msgs.dat");
        writeMap(idsByGroup, storageDir + "push_groups_ids.dat");
        writeMap(payloadsByGroup, storageDir + "push_group_payloads.dat");
    }

    void addMessage(int group, int id, MRGSMap payload, String message) {
        // Group 0 means no grouping: nothing is recorded or saved for it.
        if (group == 0) {
            return;
        }

        MRGSLog.d(String.format("MRGSPushNotificationGrouping add message: { group: %d, id: %d, msg: %s }", group, id, message));
        if (!messagesByGroup.containsKey(group)) {
            messagesByGroup.put(group, new ArrayList<>());
        }

        // Inserting at index 0 in all three lists keeps them aligned, newest first.
        messagesByGroup.get(group).add(0, message);

        if (!idsByGroup.containsKey(group)) {
            idsByGroup.put(group, new ArrayList<>());
        }
        idsByGroup.get(group).add(0, id);

        if (!payloadsByGroup.containsKey(group)) {
            payloadsByGroup.put(group, new ArrayList<>());
        }
        payloadsByGroup.get(group).add(0, payload);

        // Every addition rewrites all three files, not only the changed group.
        save();
    }

    void clearAll(Context context) {
        MRGSLog.d("MRGSPushNotificationGrouping clear all");
        messagesByGroup.clear();
        idsByGroup.clear();
        payloadsByGroup.clear();

        save();

        try {
            // All of the app's notifications are then cancelled; a failure here is only logged,
            // because the cleared data has already been saved.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Throwable e) {
            MRGSLog.error(e);
        }
    }

    List<Integer> getIds(int group) {
        // For a known group this returns the stored list itself, so later additions show through;
        // an unknown group gets a new empty list that is not stored.
        return idsByGroup.containsKey(group) ? idsByGroup.get(group) : new ArrayList<>();
    }

    List<String> getMessages(int group) {
        return messagesByGroup.containsKey(group) ? messagesByGroup.get(group) : new ArrayList<>();
    }

    List<MRGSMap> getPayloads(int group) {
        return payloadsByGroup.containsKey(group) ? payloadsByGroup.get(group) : new ArrayList<>();
    }

    int getLastId(int group) {
        if (!idsByGroup.containsKey(group)) {
            return 0;
        }

        List<Integer> ids = idsByGroup.get(group);
        if (ids.size() == 0) {
            return 0;
        }

        // Lists are newest first, so the last element is the earliest id: adding ids 5 then 7 to a
        // group gives [7, 5] and a result of 5.
        return ids.get(ids.size() - 1);
    }

    boolean hasGroup(int group) {
        return idsByGroup.containsKey(group);
    }

    void removeGroup(int group) {
        if (group == 0) {
            return;
        }

        MRGSLog.d("MRGSPushNotificationGrouping remove group " + group);
        messagesByGroup.remove(group);
        idsByGroup.remove(group);
        payloadsByGroup.remove(group);

        save();
    }
}
