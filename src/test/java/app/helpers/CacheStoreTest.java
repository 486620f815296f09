/*
 * Tests CacheStore, a singleton that keeps each entry as name.dct in the app's .data folder. Each
 * file is a 4-byte header followed by a body that differs from the text's UTF-8 bytes. decode
 * turns text into the Base64 of that body, and encode turns such Base64 back into text. The tests
 * also check that first use deletes .dat files and that a save is skipped while another writer
 * holds the file's lock.
 */
package app.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import common.LockFiles;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    private File dataDir;

    @Before
    public void freshStore() {
        // The singleton and its folder are static, so both are reset to force a fresh getInstance
        // in each test.
        CacheStore.instance = null;
        CacheStore.cacheDir = null;
        dataDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".data");
    }

    @Test
    public void savedEntryReadsBackThroughCipherAndBase64() throws Exception {
        CacheStore store = CacheStore.getInstance();
        // Lengths 1, 2, 3 (mod 3) cover each Base64 padding case
        for (String text : new String[]{"妙连 cache", "servers: 12", "ab"}) {
            store.save("entry", text);
            byte[] file = Files.readAllBytes(new File(dataDir, "entry.dct").toPath());
            // The first 4 bytes must be the store's header, and the rest is the body.
            assertArrayEquals(store.header, Arrays.copyOf(file, 4));
            byte[] body = Arrays.copyOfRange(file, 4, file.length);
            // The body must differ from the plain UTF-8 bytes, so the text is not stored as it is.
            assertFalse(Arrays.equals(text.getBytes("UTF-8"), body));

            String base64 = Base64.getEncoder().encodeToString(body);
            assertEquals(base64, store.decode(text));
            assertEquals(text, store.encode(base64));
            // Line breaks and missing padding are skipped on the way in
            assertEquals(text, store.encode(base64.replace("=", "").replaceAll("(.{4})", "$1\r\n")));
        }
        assertTrue(store.contains("entry"));
        assertFalse(store.contains("other"));
        // Empty text gives empty Base64.
        assertEquals("", store.decode(""));
    }

    @Test
    public void firstUseDeletesDatFilesAndKeepsDct() throws Exception {
        // mkdirs must succeed here, which proves the folder did not exist before getInstance.
        assertTrue(dataDir.mkdirs());
        File old = new File(dataDir, "old.dat");
        File kept = new File(dataDir, "kept.dct");
        assertTrue(old.createNewFile() && kept.createNewFile());

        CacheStore store = CacheStore.getInstance();
        // Creating the store removes .dat files and counts the existing .dct files as entries.
        assertFalse(old.exists());
        assertTrue(store.contains("kept"));
    }

    @Test
    public void saveWhileAnotherWriterHoldsTheLockWritesNothing() throws Exception {
        CacheStore store = CacheStore.getInstance();
        File file = new File(dataDir, "busy.dct");
        LockFiles.FileLock other = new LockFiles.FileLock(file);
        // A second FileLock on the same file acts as the other writer.
        assertTrue(other.tryLock());
        // The save returns while the lock is held; the entry is listed, but its file stays at 0
        // bytes.
        store.save("busy", "data");
        assertTrue(store.contains("busy"));
        assertEquals(0, file.length());

        other.release();
        store.save("busy", "data");
        // Once the lock is released, the file holds the 4 header bytes plus a 4-byte body for the
        // 4-character "data".
        assertEquals(4 + 4, file.length());
    }
}
