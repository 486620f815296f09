/*
 * A static holder for the MMKV root directory: setup() initializes MMKV under files/mmkv and keeps
 * the returned path for the stores opened later.
 */
package app.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.io.File;

/**
 * Where the app's key-value stores live. setup() runs once when the app starts; the stores
 * are opened with the same value as their crypt key.
 */
public final class PathProvider {

    private static String rootDir;

    private PathProvider() {
    }

    public static void setup(Context context) {
        // MMKV.initialize returns the root it uses; before setup(), both rootDir() and
        // getCryptKey() return null.
        rootDir = MMKV.initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    public static String rootDir() {
        return rootDir;
    }

    public static String getCryptKey() {
        return rootDir;
    }
}
