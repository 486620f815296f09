/*
 * Holds the EventStore whose cleanUp runs when a CallbackAdapter built on this Uploader executes.
 */
package upload;

/** Sends stored events; its event store is cleaned up under the guard. */
public final class Uploader {

    public interface EventStore {
        void cleanUp();
    }

    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }
}
