/*
 * Static helpers for building zip file paths; the class cannot be instantiated.
 */
package ziputil;

import java.io.File;

public final class ZipUtils {

    private ZipUtils() {
    }

    /** The path of the zip file name in folder, with or without a trailing separator. */
    public static String buildZipPath(String folder, String name) {
        // File joins folder and name with exactly one separator, whether or not folder already
        // ends in one.
        return new File(folder, name).getPath();
    }
}
