/*
 * Pairs a file with a sibling "<path>.lock" file and takes an exclusive java.nio lock on that
 * file. A FileLock is used as tryLock and then release; between the two calls raf and lock stay
 * open, because closing the channel would drop the lock.
 */
package common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import logging.Logger;

/** Log file access problems, and a lock file beside a file that a writer holds while writing. */
public final class LockFiles {

    public static final Logger logger = Logger.create(LockFiles.class.getName());

    private LockFiles() {
    }

    /** A file that could not be opened for want of permission: logged, and made readable again. */
    public static void handleLockedFile(String path, FileNotFoundException e) {
        logger.error("locked file " + path + ": " + e.getMessage());
        // setReadable returns false when the permission cannot be changed; that is logged as well,
        // and nothing is thrown.
        if (!new File(path).setReadable(true)) logger.error("cannot make " + path + " readable");
    }

    public static final class FileLock {
        private final File lockFile;
        private RandomAccessFile raf;
        private java.nio.channels.FileLock lock;

        public FileLock(File file) {
            this.lockFile = new File(file.getPath() + ".lock");
        }

        /** True when this process now holds the lock. */
        public boolean tryLock() {
            try {
                // "rw" creates the lock file if it is absent.
                raf = new RandomAccessFile(lockFile, "rw");
                FileChannel channel = raf.getChannel();
                // Returns null at once when another process holds the lock; within one JVM an
                // overlapping lock throws OverlappingFileLockException, which the catch turns into
                // false.
                lock = channel.tryLock();
                return lock != null;
            } catch (Exception e) {
                logger.error("tryLock " + lockFile + ": " + e.getMessage());
                return false;
            }
        }

        public void release() {
            try {
                if (lock != null) lock.release();
                if (raf != null) raf.close();
            } catch (Exception e) {
                logger.error("release " + lockFile + ": " + e.getMessage());
            }
            // Cleared even after a failed release, so a later tryLock starts afresh.
            lock = null;
            raf = null;
        }
    }
}
