package cache;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

/** A cache whose reads and writes run as critical sections of the event store's guard. */
public final class Cache {

    private Cache() {
    }

    /** One critical section. */
    public interface Listener extends SynchronizationGuard.CriticalSection<Object> {
    }
}
