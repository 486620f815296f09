/*
 * Holds one backend name, fixed at construction.
 */
package context;

/** Where events are sent: a backend by name. */
public final class Item {
    public final String backendName;

    public Item(String backendName) {
        this.backendName = backendName;
    }
}
