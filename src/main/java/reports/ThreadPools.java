/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time in submission
 * order.
 */
package reports;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadPools() {
    }
}
