/*
 * Has no instances; it only groups Callback, which receives a Future.
 */
package deferred;

/** Hands a component on once it is available. */
public final class Provider {

    private Provider() {
    }

    public interface Callback {
        void handle(Future provider);
    }
}
