/*
 * Copies an array into a new, growable ArrayList, so callers can add or remove without affecting
 * the array.
 */
package collectionutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> List<T> toList(T[] items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
