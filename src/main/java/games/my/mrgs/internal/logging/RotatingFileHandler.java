/*
 * Writes formatted log records into .log files named after the epoch millisecond in which they
 * were created. Once the current file reaches a byte limit (64 KiB by default), it switches to a
 * new file. Finished files wait in an archive queue of at most three. When a full archive meets a
 * rotation, its oldest file is moved into the upload directory (where a sent queue keeps up to
 * forty) if upload is enabled, and deleted otherwise. At construction, existing files in both
 * directories are queued oldest-first, surplus older ones are deleted, and a fresh current file is
 * opened. CountingOutputStream tracks the current file's size for publish.
 */
package games.my.mrgs.internal.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

final class RotatingFileHandler extends StreamHandler {

    /**
     * Read by rotate, to choose between moving and deleting an evicted archive file, and by
     * getLastLogFile, to decide whether archived files count as uploadable.
     */
    private boolean uploadEnabled = false;

    private final String logDirectory;
    private final String uploadDirectory;
    private final int maxFileSize;

    /**
     * Both queue bounds match the limits checked in rotate and loadExistingLogs. A bounded
     * LinkedBlockingQueue's add throws IllegalStateException when full, so rotate polls first to
     * make room.
     */
    private final LinkedBlockingQueue<File> archiveQueue = new LinkedBlockingQueue<>(3);
    private final LinkedBlockingQueue<File> sentQueue = new LinkedBlockingQueue<>(40);

    /**
     * Wraps the stream of currentFile. Its count is the size that publish compares with
     * maxFileSize.
     */
    private CountingOutputStream countingCurrentStream;
    private File currentFile;

    public RotatingFileHandler(String logDirectory, final String uploadDirectory) throws IOException, SecurityException {
        this(logDirectory, uploadDirectory, 64 * 1024);
    }

    public RotatingFileHandler(String logDirectory, final String uploadDirectory, final int limit) throws IOException, SecurityException {
        super();
        // Rejects an empty directory or a negative limit. A limit of 0 is accepted and turns
        // rotation off, because publish only rotates when maxFileSize > 0.
        if (logDirectory.length() < 1 || limit < 0) {
            throw new IllegalArgumentException();
        }
        this.logDirectory = logDirectory;
        this.uploadDirectory = uploadDirectory;
        this.maxFileSize = limit;

        // Existing logs are listed before the new current file is created, so the current file
        // never lands in the archive queue.
        loadExistingLogs();
        openCurrentLog();
    }

    private File createLogFile(final String logDirectory) throws IOException {
        final File dir = new File(logDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is the current epoch milliseconds, which sortByTimestamp parses back. Two files
        // created within the same millisecond get the same name, and the existing file is reused.
        final String filename = System.currentTimeMillis() + ".log";

        final File pathName = new File(dir, filename);
        if (!pathName.exists()) {
            pathName.createNewFile();
        }
        return pathName;
    }

    private void openStream(final File fileName, final boolean append) throws IOException {
        int length;
        if (append) {
            // When appending, the count starts at the file's current length, so pre-existing
            // content counts toward the rotation limit.
            length = (int) fileName.length();
        } else {
            length = 0;
        }

        final FileOutputStream fos = new FileOutputStream(fileName.toString(), append);
        final BufferedOutputStream bos = new BufferedOutputStream(fos);
        this.countingCurrentStream = new CountingOutputStream(bos, length);
        // StreamHandler.setOutputStream flushes and closes any previous output stream before
        // switching to this one.
        setOutputStream(this.countingCurrentStream);
    }

    private void loadExistingLogs() {
        File dir;
        File[] files;
        sort_files:
        {
            // mrgservice/logs
            {
                dir = new File(this.logDirectory);
                if (dir.exists() && dir.isDirectory()) {
                    // listFiles can return null. sortByTimestamp and the check below both tolerate
                    // that.
                    files = dir.listFiles((file, name) -> name.endsWith(".log"));
                    sortByTimestamp(files);
                    if (files != null && files.length > 0) {
                        final List<File> list = new ArrayList<>(Math.min(files.length, 3));
                        // Walks from newest to oldest and inserts the first three at the front,
                        // keeping the list oldest-first. Older files are deleted. For example,
                        // five files t1..t5 give [t3, t4, t5], and t2 and t1 are deleted.
                        for (long i = files.length - 1, n = 0; i >= 0; --i, ++n) {
                            if (n < 3) {
                                list.add(0, files[(int) i]);
                            } else {
                                // delete not-needed file
                                FileUtils.deleteFile(files[(int) i]);
                            }
                        }
                        this.archiveQueue.addAll(list);
                    }
                }
            }

            // cache/mrgservice/logs
            {
                dir = new File(this.uploadDirectory);
                if (!dir.exists() || !dir.isDirectory()) {
                    // The labelled break skips the upload directory when it is missing or empty.
                    // The archive part has already run by then.
                    break sort_files;
                }
                files = dir.listFiles((file, name) -> name.endsWith(".log"));
                sortByTimestamp(files);
                if (files == null || files.length <= 0) {
                    break sort_files;
                }
                final List<File> list = new ArrayList<>(Math.min(files.length, 40));
                // Same newest-first walk as above, but keeping up to forty files for the sent
                // queue.
                for (long i = files.length - 1, n = 0; i >= 0; --i, ++n) {
                    if (n < 40) {
                        list.add(0, files[(int) i]);
                    } else {
                        // delete not-needed file
                        FileUtils.deleteFile(files[(int) i]);
                    }
                }
                this.sentQueue.addAll(list);
            }
        }
    }

    private void sortByTimestamp(final File[] files) {
        if (files != null && files.length > 0) {
            // Orders files by the number before the first dot. If either name does not parse, the
            // comparator logs the error and treats the pair as equal, so such files keep an
            // arbitrary place.
            Arrays.sort(files, (file1, file2) -> {
                int result;
                try {
                    final String[] filename1 = file1.getName().split("\\.");
                    final String[] filename2 = file2.getName().split("\\.");

                    final long time1 = Long.parseLong(filename1[0]);
                    final long time2 = Long.parseLong(filename2[0]);

                    result = Long.compare(time1, time2);
                } catch (Exception ex) {
                    result = 0;
                    Log.e("MRGService", "Couldn't sort logs, cause " + ex);
                }
                return result;
            });
        }
    }

    private void openCurrentLog() throws IOException, SecurityException {
        this.currentFile = createLogFile(this.logDirectory);
        openStream(this.currentFile, true);
    }

    /**
     * The level is set to OFF so that isLoggable rejects records until the old level is restored.
     * super.close flushes and closes the current stream before the files are shuffled.
     */
    synchronized void rotate() {
        final Level oldstate = getLevel();
        setLevel(Level.OFF);
        super.close();

        try {
            // Example with three archived files and upload enabled: a sent queue holding forty
            // files first drops its oldest file, then the oldest archive file moves to
            // uploadDirectory and joins the sent queue. With upload disabled, that archive file is
            // deleted instead.
            if (this.archiveQueue.size() >= 3) {
                if (this.uploadEnabled) {
                    if (this.sentQueue.size() >= 40) {
                        final File f = this.sentQueue.poll();
                        FileUtils.deleteFile(f);
                    }
                    final File f = this.archiveQueue.poll();
                    if (f != null) {
                        // If moveFile returns null, the file is tracked by neither queue from then
                        // on.
                        final File sent = FileUtils.moveFile(f, new File(this.uploadDirectory));
                        if (sent != null) {
                            this.sentQueue.add(sent);
                        }
                    }
                } else {
                    final File f = this.archiveQueue.poll();
                    FileUtils.deleteFile(f);
                }
            }

            // The just-closed file becomes the newest archive entry. Room is guaranteed because a
            // full archive was polled above.
            this.archiveQueue.add(this.currentFile);

            this.currentFile = createLogFile(this.logDirectory);
            // append is false, so the new file's count starts at 0.
            openStream(this.currentFile, false);

        } catch (Exception ex) {
            // Failures go to the handler's ErrorManager instead of being thrown. The saved level
            // is restored below either way.
            reportError(null, ex, ErrorManager.OPEN_FAILURE);
        }
        setLevel(oldstate);
    }

    /**
     * Looks in the sent queue first and then in the archive for the first file with this name. The
     * file being written is in neither queue, so it can never match. The non-short-circuit & still
     * removes the entry from its queue when the deletion fails, but then returns false.
     */
    public boolean deleteLogFile(@NonNull final String filename) {
        for (File file : this.sentQueue) {
            if (file.getName().equals(filename)) {
                final boolean deleted = FileUtils.deleteFile(file);
                return deleted & this.sentQueue.remove(file);
            }
        }
        for (File file : this.archiveQueue) {
            if (file.getName().equals(filename)) {
                final boolean deleted = FileUtils.deleteFile(file);
                return deleted & this.archiveQueue.remove(file);
            }
        }
        return false;
    }

    /**
     * Gives the oldest sent file. Archived files are offered only while upload is enabled, and the
     * current file is never offered.
     */
    @Nullable
    public File getLastLogFile() {
        if (!this.sentQueue.isEmpty()) {
            return this.sentQueue.peek();
        } else if (this.uploadEnabled && !this.archiveQueue.isEmpty()) {
            return this.archiveQueue.peek();
        }
        return null;
    }

    public void setUploadEnabled(final boolean enabled) {
        this.uploadEnabled = enabled;
    }

    @Override
    public synchronized void publish(final LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        super.publish(record);
        // StreamHandler writes through a buffered writer. Without this flush, count would lag
        // behind the records already published, and the file on disk would trail them too.
        flush();
        if (this.maxFileSize > 0) {
            // The check runs after the record has been written, so a file can exceed maxFileSize
            // by up to one record's bytes.
            if (this.countingCurrentStream.count >= this.maxFileSize) {
                rotate();
            }
        }
    }

    /**
     * Passes every write to the wrapped stream and adds the number of bytes handed over to count.
     * Bytes held in the wrapped BufferedOutputStream are therefore already counted.
     */
    private static class CountingOutputStream extends OutputStream {

        private final OutputStream out;
        private int count;

        CountingOutputStream(final OutputStream out, final int count) {
            this.out = out;
            this.count = count;
        }

        @Override
        public void close() throws IOException {
            this.out.close();
        }

        @Override
        public void flush() throws IOException {
            this.out.flush();
        }

        @Override
        public void write(final int b) throws IOException {
            this.out.write(b);
            ++this.count;
        }

        @Override
        public void write(final byte[] b) throws IOException {
            this.out.write(b);
            this.count += b.length;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            this.out.write(b, off, len);
            this.count += len;
        }
    }
}
