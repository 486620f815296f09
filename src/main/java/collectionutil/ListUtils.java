/*
 * Sorts a list in place; lists of zero or one element are left as they are and the comparator is
 * never called.
 */
package collectionutil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) Collections.sort(list, comparator);
    }
}
