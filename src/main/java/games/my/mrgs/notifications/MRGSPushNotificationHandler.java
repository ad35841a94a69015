/*
 * Buffers push-notification callbacks until the app registers a delegate, then replays them in the
 * order they arrived. A static wrapper receives clicks and receipts; while no delegate is set,
 * each event is appended to an in-memory list, and the whole list is serialized, encrypted and
 * written to a file under the storage path, so buffered events outlive the process. Each wrapper's
 * constructor reloads that file into memory and deletes it, and setDelegate drains the list to the
 * new delegate and deletes the file again. A group-click wrapper follows the same pattern with its
 * own file. The push token is read lazily from a separately encrypted file in the files directory.
 */
package games.my.mrgs.notifications;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.XorDecoder;
import games.my.mrgs.utils.FileUtils;
import games.my.mrgs.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MRGSPushNotificationHandler {

    private static final String logTag = "[" + MRGSPushNotificationHandler.class.getSimpleName() + "] ";

    /**
     * An empty value means "not loaded yet", so getToken rereads the token file on every call for
     * as long as loadToken keeps returning "" (for example when the file does not exist).
     */
    private static String cachedToken = "";
    /**
     * Created when the class is first initialized, so pending events are loaded from disk on first
     * use of the handler; the prefix gives the store file name "PushpendingNotifications.buf".
     */
    private static MRGSPushNotificationDelegateWrappter sDelegate =
            new MRGSPushNotificationDelegateWrappter("Push");

    //region Filter
    public interface PushNotificationFilter {
        boolean shouldShow(@NonNull MRGSPushNotification notification, boolean remotePush);
    }
    //endregion

    public static class PendingPermissionListener implements MRGSNotificationPermissionListener {
        /**
         * The real listener; null until setListener is called, and it can be set back to null.
         */
        private MRGSNotificationPermissionListener listener;
        /**
         * A result that arrived while no listener was attached; null means nothing is pending.
         * Only the latest one is kept, so two results before a listener is set overwrite each
         * other.
         */
        private Boolean pendingResult;

        /**
         * A buffered result is replayed once and then cleared, so calling setListener again does
         * not repeat it.
         */
        public void setListener(final MRGSNotificationPermissionListener listener) {
            MRGSLog.d("PushNotificationCenterAuthorization set listener: " + listener);

            this.listener = listener;
            if (this.listener != null && pendingResult != null) {
                this.listener.onGrandNotificationsResult(pendingResult);
                pendingResult = null;
            }
        }

        /**
         * Forwards straight away when a listener is present; otherwise stores the result for the
         * next setListener.
         */
        @Override
        public void onGrandNotificationsResult(final boolean isGrand) {
            if (listener != null) {
                listener.onGrandNotificationsResult(isGrand);
            } else {
                pendingResult = isGrand;
            }
        }
    }

    //region Delegates
    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int notify_id, String title, String message, MRGSMap developerPayload,boolean isLocalPush);
        void receivedNotification(int notify_id, String title, String message, MRGSMap developerPayload,boolean isLocalPush);
    }

    /**
     * Sits between the notification sources and the app's delegate: with a delegate, events pass
     * through; without one, they are queued in memory and on disk for replay.
     */
    public static class MRGSPushNotificationDelegateWrappter implements MRGSPushNotificationDelegate {

        /**
         * One recorded callback: its arguments plus which delegate method to call on replay.
         * Instances are written with Java serialization by saveList.
         */
        private static class PendingNotify implements Serializable {
            enum METHOD { CLICK_NOTIFICATION, RECEIVED_NOTIFICATION }

            final int _idNotify;
            final String _title;
            final String _msg;
            final boolean _isLocal;
            final METHOD _method;
            final MRGSMap _developerPayload;

            PendingNotify(int idNotify, String title, String msg, MRGSMap developerPayload, boolean isLocal, METHOD method) {
                _idNotify = idNotify;
                _title = title;
                _msg = msg;
                _isLocal = isLocal;
                _method = method;
                _developerPayload = developerPayload;
            }
        }

        private final String storeFileName;
        /**
         * A synchronized list, so adds from the callbacks and the replay loop in setDelegate share
         * one lock; iterating it requires holding that lock explicitly.
         */
        private final List<PendingNotify> pendingNotifications;

        @Nullable
        private MRGSPushNotificationDelegate delegate;

        /**
         * The prefix keeps the store files of different wrappers apart. Once loaded, the saved
         * events exist only in memory until the next save rewrites the whole list.
         */
        public MRGSPushNotificationDelegateWrappter(String namePrefix) {
            storeFileName = namePrefix + "pendingNotifications.buf";
            pendingNotifications = Collections.synchronizedList(new ArrayList<PendingNotify>());
            // loadList returns null when the file is missing, cannot be decrypted or cannot be
            // deserialized; the list then starts empty.
            List<PendingNotify> dataFromFile = loadList(storeFileName);
            if (dataFromFile != null) {
                pendingNotifications.addAll(dataFromFile);

                MRGSLog.d("PushNotifications addAll size: " + pendingNotifications.size());
            }
            clearStore(storeFileName);
        }

        private void reportPayload(MRGSMap payload) {
            // Assumes the service singleton is the MRGServiceImpl implementation; the payload goes
            // to its updateParams.
            MRGServiceImpl mrgService = (MRGServiceImpl) MRGService.getInstance();
            mrgService.updateParams(payload);
        }

        /**
         * Passing null only stops delivery, so later events are buffered again. A non-null
         * delegate receives every buffered event in arrival order, and buffered clicks also send
         * their payload through reportPayload.
         */
        public void setDelegate(@Nullable MRGSPushNotificationDelegate delegate) {
            MRGSLog.d("PushNotifications setDelegateEx " + delegate);

            this.delegate = delegate;

            // we need to send pending notifications which were received before delegate is set
            if (delegate != null && !pendingNotifications.isEmpty()) {
                MRGSLog.d(
                        String.format("PushNotifications setDelegateEx has %d pending notifications. Sending to delegate ", pendingNotifications.size())
                );

                synchronized (pendingNotifications) {
                    for (PendingNotify iter : pendingNotifications) {
                        switch (iter._method) {
                            case CLICK_NOTIFICATION:
                                MRGSLog.d("PushNotifications ex notify click");
                                delegate.clickOnNotification(iter._idNotify, iter._title, iter._msg, iter._developerPayload, iter._isLocal);
                                reportPayload(iter._developerPayload);
                                break;
                            case RECEIVED_NOTIFICATION:
                                MRGSLog.d("PushNotifications ex notify receive");
                                delegate.receivedNotification(iter._idNotify, iter._title, iter._msg, iter._developerPayload, iter._isLocal);
                                break;
                        }
                    }
                    // List and file are cleared only after the loop has called the delegate for
                    // every buffered event.
                    pendingNotifications.clear();
                    clearStore(storeFileName);
                }
            }
        }

        @Override
        public void clickOnNotification(int notify_id, String title, String message, MRGSMap developerPayload, boolean isLocalPush) {

            // The click metric is recorded for every click, whether it is delivered now or
            // buffered.
            MRGSMetrics.addMetric(MRGSMetrics.NOTIFICATION_CLICK, 1, 0, notify_id);

            // we need to store pending notification before user set delegate
            if (null == delegate) {
                MRGSLog.d("PushNotifications clickOnNotificationGroup store");
                pendingNotifications.add(new PendingNotify(notify_id, title, message, developerPayload, isLocalPush, PendingNotify.METHOD.CLICK_NOTIFICATION));
                // The complete list is rewritten on each event, not only the new entry, so the
                // file matches memory.
                saveList(pendingNotifications, storeFileName);
            }

            if (delegate != null) {
                MRGSLog.d("PushNotifications clickOnNotificationGroup to extended delegate");
                delegate.clickOnNotification(notify_id, title, message, developerPayload, isLocalPush);
            }

            // Runs in both branches, so a buffered click reports its payload now and again when
            // setDelegate replays it.
            reportPayload(developerPayload);
        }

        @Override
        public void receivedNotification(int notify_id, String title, String message,
                                         MRGSMap developerPayload, boolean isLocalPush) {

            // Same buffering as for clicks, but receipts record no metric and report no payload.
            if (null == delegate) {
                MRGSLog.d("PushNotifications receivedNotification store");
                pendingNotifications.add(new PendingNotify(notify_id, title, message, developerPayload, isLocalPush, PendingNotify.METHOD.RECEIVED_NOTIFICATION));
                saveList(pendingNotifications, storeFileName);
            }

            if (delegate != null) {
                MRGSLog.d("PushNotifications receivedNotification to extended delegate");
                delegate.receivedNotification(notify_id, title, message, developerPayload, isLocalPush);
            }
        }
    }

    public interface MRGSPushNotificationGroupDelegate {
        void clickOnNotificationGroup(int groupId, List<Integer> notifications, List<MRGSMap> developerPayload, boolean isLocalPush);
    }

    /**
     * Same buffer-and-replay scheme for group clicks, backed by a plain LinkedList that is not
     * synchronized, with no metric and no payload reporting.
     */
    public static class MRGSPushNotificationGroupDelegateWrapper implements MRGSPushNotificationGroupDelegate {

        /**
         * One group click, serialized together with the id and payload lists exactly as they were
         * passed in.
         */
        private static class PendingNotification implements Serializable {
            final List<MRGSMap> _developerPayload;
            final List<Integer> _notificationIds;
            final int _groupId;
            final boolean _isLocal;

            public PendingNotification(int groupId, List<Integer> notificationIds, List<MRGSMap> developerPayloads, boolean isLocal) {
                _groupId = groupId;
                _notificationIds = notificationIds;
                _isLocal = isLocal;
                _developerPayload = developerPayloads;
            }
        }

        private final String storeFileName;
        private final LinkedList<PendingNotification> pendingNotifications;

        @Nullable
        private MRGSPushNotificationGroupDelegate delegate;

        @RestrictTo(RestrictTo.Scope.LIBRARY)
        public MRGSPushNotificationGroupDelegateWrapper(String namePrefix)
        {
            // For the prefix "Push" this gives "PushpendingGroupNotifications.buf", distinct from
            // the single-notification file.
            storeFileName = namePrefix + "pendingGroupNotifications.buf";
            pendingNotifications = new LinkedList<>();
            List<PendingNotification> dataFromFile = loadList(storeFileName);
            if (null != dataFromFile) {
                pendingNotifications.addAll(dataFromFile);
            }
            clearStore(storeFileName);
        }

        /**
         * Replays buffered group clicks in arrival order to a non-null delegate, then empties the
         * list and deletes the file; null only stops delivery.
         */
        public void setDelegate(@Nullable MRGSPushNotificationGroupDelegate delegate) {

            MRGSLog.d("MRGSPushNotificationGroupDelegateWrapper setDelegate " + delegate);
            this.delegate = delegate;

            // we need to send pending notifications which were received before delegate is set
            if (delegate != null && !pendingNotifications.isEmpty()) {
                MRGSLog.d(
                        String.format(
                                "MRGSPushNotificationGroupDelegateWrapper setDelegate has " +
                                        "%d pending notifications. Sending to delegate ",

                                pendingNotifications.size()
                        )
                );

                for (PendingNotification iter : pendingNotifications) {
                    delegate.clickOnNotificationGroup(iter._groupId,
                            iter._notificationIds,
                            iter._developerPayload,
                            iter._isLocal
                    );
                }
                pendingNotifications.clear();
                clearStore(storeFileName);
            }
        }

        @Override
        public void clickOnNotificationGroup(int groupId, List<Integer> notifications, List<MRGSMap> developerPayload, boolean isLocalPush) {

            // we need to store pending notification before user set delegate
            if (delegate == null) {
                MRGSLog.d("MRGSPushNotificationGroupDelegateWrapper " +
                        "clickOnNotificationGroup store pending notification");

                pendingNotifications.add(
                        new PendingNotification(groupId, notifications, developerPayload, isLocalPush)
                );
                // Rewrites the whole queue, so the file always holds every buffered group click.
                saveList(pendingNotifications, storeFileName);
            }

            if (delegate != null) {
                MRGSLog.d("MRGSPushNotificationGroupDelegateWrapper " +
                        "clickOnNotificationGroup to extended delegate");

                delegate.clickOnNotificationGroup(groupId, notifications, developerPayload, isLocalPush);
            }
        }
    }
    //endregion

    //region Pending notifications
    private static <T> void saveList(List<T> list, String filename) {

        // Serializes the whole list with Java object serialization, encrypts it with a key derived
        // from XorDecoder.tableA and writes it to the storage path plus the file name. If
        // serialization throws, the error is logged and nothing is written, so any earlier file
        // stays as it was.
        MRGSLog.d("PushNotifications save size: " + list.size());

        byte[] buffer = null;
        ByteArrayOutputStream out_buf = new ByteArrayOutputStream();
        ObjectOutputStream out = null;

        try {
            out = new ObjectOutputStream(out_buf);
            out.writeObject(list);
            buffer = out_buf.toByteArray();
        } catch (IOException e) {
            MRGSLog.error(e);
        }

        if (null != buffer)
        {
            // loadList must decrypt with this same key.
            buffer = CryptoUtils.encryptSafe(buffer, XorDecoder.decode(XorDecoder.tableA).getBytes());
            FileUtils.writeBytes(buffer, FileUtils.getStoragePath() + filename);
        }
    }

    private static <T> List<T> loadList(String filename)
    {
        // Reverses saveList by reading, decrypting and deserializing. A failure at any step yields
        // null instead of an exception.
        MRGSLog.d("PushNotifications load: " + filename);

        byte[] fileData;
        List<T> result;
        ByteArrayInputStream in = null;
        ObjectInputStream ois = null;
        fileData = FileUtils.readFileBytes(FileUtils.getStoragePath() + filename);
        if (null == fileData) {
            return null;
        }

        fileData = CryptoUtils.decryptTrimmed(fileData, XorDecoder.decode(XorDecoder.tableA).getBytes());
        if (null == fileData) {
            return null;
        }

        try {
            in = new ByteArrayInputStream(fileData);

            ois = new ObjectInputStream(in);
            // The cast is unchecked, so the element type is not verified here; a mismatched
            // element only fails where it is later used as T.
            result = (List<T>)ois.readObject();
        }
        catch (Exception e) {
            Log.e("MRGService", e.getMessage(), e);
            result = null;
        }

        return result;
    }

    private static void resetStore(String filename)
    {
        MRGSLog.d("PushNotifications reset store");
        // Deletes the store file under the storage path, the same location that saveList and
        // loadList use.
        FileUtils.deleteFile(new File(FileUtils.getStoragePath() + filename));
    }

    /*package*/ static void clearStore(String filename) {
        // Package-visible entry point for deleting a store file.
        resetStore(filename);
    }
    //endregion

    //region Token
    /*package*/ static String getTokenFilePath()
    {
        // The token lives in the files directory, not in the storage path used by the
        // pending-event stores.
        return FileUtils.getFilesDirPath() + "token.dat";
    }

    /*package*/ static String loadToken() {
        // Returns "" when the file is missing or decryption fails. It uses the tableC key, not the
        // pending-store key, and decodes the bytes with the platform default charset.
        byte[] buffer;
        buffer = FileUtils.readFileBytes(getTokenFilePath());
        if (null == buffer) {
            return "";
        }
        buffer = CryptoUtils.decryptTrimmed(buffer, XorDecoder.decode(XorDecoder.tableC).getBytes());
        if (null == buffer) {
            return "";
        }
        return new String(buffer, Charset.defaultCharset());
    }
    //endregion

    public static MRGSPushNotificationDelegate getDelegate() {
        // Returns the buffering wrapper, not the app's own delegate, so callers reach the app
        // through the queue.
        return sDelegate;
    }

    public static String getToken() {
        // Caches only a non-empty token; see cachedToken.
        if (StringUtils.isEmpty(cachedToken)) {
            cachedToken = loadToken();
        }
        return cachedToken;
    }

    public static void setDelegate(@Nullable MRGSPushNotificationDelegate delegate) {
        // Forwards to the wrapper, which replays any buffered events before returning.
        MRGSPushNotificationHandler.sDelegate.setDelegate(delegate);
    }
}
