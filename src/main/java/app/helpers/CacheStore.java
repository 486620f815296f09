/*
 * Keeps a small on-disk cache of strings under the app's .data directory, one file per key,
 * written through a cipher. getInstance must run first: it creates the singleton, prepares the
 * directory and sets the static cacheDir. contains and save do nothing useful until then, because
 * they only touch files when cacheDir is non-empty. save writes the fixed header followed by the
 * ciphered bytes, and only while it holds a file lock. encode and decode combine the cipher with
 * the Base64Codec in opposite orders.
 */
package app.helpers;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

import logcenter.Log2;
import logging.Logger;
import common.LockFiles;
import app.util.SpeedUtils;

public class CacheStore {
    /**
     * Set only by getInstance; stays null if that call failed, which makes contains return false
     * and save a no-op.
     */
    public static String cacheDir;
    public static CacheStore instance;
    public static Logger logger = Logger.create(CacheStore.class.getName());
    public final CacheCipher cipher = new CacheCipher();
    // Written at the start of every cache file
    public final byte[] header = {0, 46, 63, -69};

    /**
     * Lazy singleton; synchronized so the directory setup and the .dat cleanup run once, even when
     * several threads ask for the instance first.
     */
    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
            try {
                // The cache lives in a ".data" subfolder of the root directory returned by
                // SpeedUtils.
                File dataDir = new File(SpeedUtils.getRootDir(), ".data/");
                if (!dataDir.exists()) {
                    dataDir.mkdir();
                } else {
                    // On an existing directory, every regular file ending in ".dat" is deleted at
                    // first access; cache entries themselves use the ".dct" suffix.
                    File[] files = dataDir.listFiles(new FileFilter() {
                        @Override
                        public final boolean accept(File file) {
                            return file.exists() && file.isFile() && file.getName().endsWith(".dat");
                        }
                    });
                    if (files != null) {
                        for (File tmpFile : files) {
                            tmpFile.delete();
                        }
                    }
                }
                // Assigned after the mkdir or cleanup branch; if anything above throws, this line
                // is skipped and cacheDir keeps its previous value.
                cacheDir = dataDir.getAbsolutePath();
            } catch (Exception e) {
                Log2.channel.logException(logger.tag, e);
            }
        }
        return instance;
    }

    /**
     * Reports only whether a file exists for the key; it does not read the file or check its
     * header.
     */
    public boolean contains(String key) {
        if (UrlUtil.isEmpty(cacheDir)) {
            return false;
        }
        return new File(cacheDir + "/" + key + ".dct").exists();
    }

    // Base64-decodes the input, then runs the bytes through the cipher
    public String encode(String input) {
        // Input null throws NullPointerException at getBytes; empty input skips decoding and
        // passes an empty array to the cipher.
        Base64Codec codec = new Base64Codec(76, Base64Codec.CHUNK_SEPARATOR, false);
        byte[] bytes;
        try {
            bytes = input.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        codec.buffer = null;
        codec.pos = 0;
        codec.readPos = 0;
        codec.currentLinePos = 0;
        codec.modulus = 0;
        codec.eof = false;
        if (bytes != null && bytes.length != 0) {
            // Four Base64 characters carry three bytes, so 8 input characters give a 6-byte
            // buffer.
            codec.buffer = new byte[bytes.length * 3 / 4];
            codec.pos = 0;
            codec.readPos = 0;
            // Decoding runs once over all bytes and once more with length -1; codec.pos then holds
            // the number of decoded bytes, which sizes the copy.
            codec.decode(bytes, 0, bytes.length);
            codec.decode(bytes, 0, -1);
            int length = codec.pos;
            bytes = new byte[length];
            codec.readResults(bytes, 0, length);
        }
        // Decrypted bytes become a String in the platform default charset.
        return new String(cipher.crypt(bytes));
    }

    // Runs the input through the cipher, then Base64-encodes the result
    public String decode(String input) {
        // Empty input gives an empty cipher result, which skips encoding and returns an empty
        // string.
        byte[] result = this.cipher.crypt(input.getBytes());
        if (result.length != 0) {
            long encodedLength = Base64Codec.getEncodeLength(result, 0, Base64Codec.DEFAULT_SEPARATOR);
            if (encodedLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Input array too big, the output array would be bigger (" + encodedLength
                        + ") than the specified maxium size of 2147483647");
            }
            // Line length 0 is passed, and getEncodeLength below sizes the output array from that
            // same lineLength and separator.
            Base64Codec codec = new Base64Codec(0, Base64Codec.CHUNK_SEPARATOR, false);
            codec.buffer = null;
            codec.pos = 0;
            codec.readPos = 0;
            codec.currentLinePos = 0;
            codec.modulus = 0;
            codec.eof = false;
            if (result.length != 0) {
                int size = (int) Base64Codec.getEncodeLength(result, codec.lineLength, codec.lineSeparator);
                byte[] output = new byte[size];
                codec.buffer = output;
                codec.pos = 0;
                codec.readPos = 0;
                codec.encode(result, 0, result.length);
                codec.encode(result, 0, -1);
                // If the codec replaced its buffer during encoding, the bytes are copied back into
                // output.
                if (codec.buffer != output) {
                    codec.readResults(output, 0, size);
                }
                // With the URL-safe table the written length can be below the precomputed size, so
                // output is trimmed to codec.pos; otherwise the full array is returned.
                if (codec.encodeTable == Base64Codec.URL_SAFE_ENCODE_TABLE) {
                    int pos = codec.pos;
                    if (pos < size) {
                        result = new byte[pos];
                        System.arraycopy(output, 0, result, 0, pos);
                    } else {
                        result = output;
                    }
                } else {
                    result = output;
                }
            }
        }
        return new String(result);
    }

    /**
     * Ciphers the data and writes it to "<key>.dct" after the header. If the lock is already held,
     * it logs the file name and writes nothing, leaving any existing content unchanged.
     */
    public void save(String key, String _data) {
        LockFiles.FileLock fl2 = null;
        FileOutputStream fos = null;
        if (!UrlUtil.isEmpty(cacheDir)) {
            try {
                try {
                    File cacheFile = new File(cacheDir + "/" + key + ".dct");
                    // A file that neither exists nor can be created ends the call before any lock
                    // is taken.
                    if (!cacheFile.exists() && !cacheFile.createNewFile()) {
                        return;
                    }
                    fl2 = new LockFiles.FileLock(new File(cacheFile.getAbsolutePath()));
                    if (fl2.tryLock()) {
                        // The stream is opened only after the lock is acquired, so a locked file
                        // is never truncated.
                        FileOutputStream fos2 = new FileOutputStream(cacheFile);
                        fos = fos2;
                        fos2.write(this.header);
                        fos.write(this.cipher.crypt(_data.getBytes()));
                    } else {
                        Object[] args = new Object[1];
                        args[0] = cacheFile.getName();
                        Log2.channel.formatter.info(logger.tag, "saveToCache file(%s) locked", args);
                    }
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            Log2.channel.formatter.warn(logger.tag, e, "saveToCache", new Object[0]);
                        }
                    }
                } catch (Exception e2) {
                    Log2.channel.formatter.warn(logger.tag, e2, "saveToCache", new Object[0]);
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e3) {
                            Log2.channel.formatter.warn(logger.tag, e3, "saveToCache", new Object[0]);
                        }
                    }
                    // Without a lock object there is nothing to release; otherwise control falls
                    // through to the release below.
                    if (fl2 == null) {
                        return;
                    }
                }
            } catch (Throwable th) {
                // Any throwable still closes the stream and releases the lock before it is
                // rethrown.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e4) {
                        Log2.channel.formatter.warn(logger.tag, e4, "saveToCache", new Object[0]);
                    }
                }
                if (fl2 != null) {
                    fl2.release();
                }
                throw th;
            }
            fl2.release();
        }
    }
}
