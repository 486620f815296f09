/*
 * Checks what application start sets up. The Robolectric application must be the
 * AcceleratorApplication instance, and the xlog file logger must be running and filtering by
 * level. Prefs' several accessors must all read and write the one MMKV store backed by
 * mmkv/MAIN.kv.
 */
package com.video.unblock.free.accelerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.video.unblock.free.accelerator.log.LoggerSpecter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.logging.TagLogger;
import prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static String xlogText() throws Exception {
        // Expects exactly one .xlog file in the current log directory and returns its text; a null
        // from listFiles, meaning the directory is missing, fails the first check.
        File[] files = new File(LoggerSpecter.getLogCurrentDirPath()).listFiles((d, n) -> n.endsWith(".xlog"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void startingTheAppStartsTheLogFileUnderXlog() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AcceleratorApplication.instance);
        // The init marker is checked before the test logs anything, so start-up itself must have
        // written it.
        assertTrue(xlogText().contains("****** initLogger ******"));

        TagLogger.logger.info("after start");
        TagLogger.logger.debug("below the file level");
        String text = xlogText();
        // Only the info line reaches the file, prefixed by the logger's tag in brackets; the debug
        // line falls below the file level.
        assertTrue(text.contains("[" + TagLogger.logger.tag + "] after start"));
        assertFalse(text.contains("below the file level"));
    }

    @Test
    public void prefsKeepValuesInTheMainStoreFile() throws Exception {
        MMKV store = Prefs.getMmkv();
        // A string set, an int, a boolean and a string are written through one handle, then read
        // back through each of the other accessors.
        Set<String> apps = new HashSet<>(Arrays.asList("a.b", "c.d"));
        store.encode("pref_per_app_proxy_set", apps);
        store.encode("server_net_select", 7);
        store.encode("private_statement", false);
        store.encode("user", "{}");

        assertEquals(apps, Prefs.INSTANCE.getSettings().decodeStringSet("pref_per_app_proxy_set"));
        assertEquals(7, Prefs.SERVER_NET_STORE.getValue().decodeInt("server_net_select", -1));
        assertFalse(store.decodeBool("private_statement", true));
        assertEquals("{}", Prefs.mmkvHolder.getValue().decodeString("user", ""));
        // Reading a string key as an int gives the default -1, so values are not converted between
        // types.
        assertEquals(-1, store.decodeInt("user", -1));

        String file = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "mmkv/MAIN.kv").toPath()));
        // The entry is checked in the store file on disk, so the write must have reached the file,
        // not only memory.
        assertTrue(file.contains("server_net_select=i7"));
        store.remove("server_net_select");
        // After remove the key reads as the default.
        assertEquals(-1, store.decodeInt("server_net_select", -1));
    }
}
