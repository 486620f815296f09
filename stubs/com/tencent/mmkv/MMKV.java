package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for MMKV (a native memory-mapped key-value store, which loads no native library on
 * the JVM): each store is a properties file rootDir/id.kv, read once and written on each change
 * (the root folder is the one last given to initialize).
 * Values keep their type as a one-letter prefix. The crypt key is not used.
 */
public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String SET_SEPARATOR = "\u0001";
    private static final Map<String, MMKV> OPENED = new HashMap<>();
    private static final Map<File, Properties> LOADED = new HashMap<>();
    private static String rootDir;

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    public static synchronized String initialize(String dir) {
        rootDir = dir;
        new File(dir).mkdirs();
        return dir;
    }

    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return OPENED.computeIfAbsent(id, MMKV::new);
    }

    /** The values of this store under the current root folder, read from its file once. */
    private Properties values() {
        File file = file();
        Properties values = LOADED.get(file);
        if (values == null) {
            values = new Properties();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException ignored) {
                }
            }
            LOADED.put(file, values);
        }
        return values;
    }

    private File file() {
        return new File(rootDir, id + ".kv");
    }

    public boolean encode(String key, String value) {
        return value == null ? remove(key) != null : put(key, "s" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i" + value);
    }

    public boolean encode(String key, Set<String> value) {
        return value == null ? remove(key) != null : put(key, "S" + String.join(SET_SEPARATOR, value));
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key, 's');
        return v == null ? defaultValue : v;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, 'b');
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key, 'i');
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public Set<String> decodeStringSet(String key) {
        String v = get(key, 'S');
        if (v == null) return null;
        Set<String> set = new LinkedHashSet<>();
        if (!v.isEmpty()) set.addAll(Arrays.asList(v.split(SET_SEPARATOR)));
        return set;
    }

    public String[] allKeys() {
        synchronized (MMKV.class) {
            return values().stringPropertyNames().toArray(new String[0]);
        }
    }

    public MMKV remove(String key) {
        synchronized (MMKV.class) {
            if (values().remove(key) != null) save();
        }
        return this;
    }

    private String get(String key, char type) {
        String v;
        synchronized (MMKV.class) {
            v = values().getProperty(key);
        }
        return v == null || v.charAt(0) != type ? null : v.substring(1);
    }

    private boolean put(String key, String typed) {
        synchronized (MMKV.class) {
            values().setProperty(key, typed);
            return save();
        }
    }

    private boolean save() {
        try (OutputStream out = new FileOutputStream(file())) {
            values().store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
