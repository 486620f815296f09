/*
 * Stateless static helpers: the files folder path, a varargs list and a comparison of delays.
 */
package app.util;

import com.video.unblock.free.accelerator.AcceleratorApplication;

import java.util.Arrays;
import java.util.List;

public final class SpeedUtils {

    private SpeedUtils() {
    }

    /** The app's files folder, where its caches live. */
    public static String getRootDir() {
        // Needs AcceleratorApplication.onCreate to have run, because instance is set there.
        return AcceleratorApplication.instance.getFilesDir().getAbsolutePath();
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Arrays.asList is fixed-size and backed by the array: set works, but add and remove
        // throw.
        return Arrays.asList(items);
    }

    /** Orders two speeds (delays), the lower first. */
    public static int compareSpeed(Integer a, Integer b) {
        // Integer.compare unboxes both values, so a null delay throws NullPointerException.
        return Integer.compare(a, b);
    }
}
