/*
 * Pairs a Store of saved Items with a Scheduler. When a CallbackAdapter built on it executes,
 * every loaded Item is scheduled in load order with attempt 1.
 */
package upload;

import context.Item;

/** At start, hands every stored destination back to the scheduler. */
public final class WorkInitializer {

    public interface Store {
        Iterable<Item> loadAll();
    }

    public interface Scheduler {
        void schedule(Item context, int attempt);
    }

    public final Store store;
    public final Scheduler scheduler;

    public WorkInitializer(Store store, Scheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
