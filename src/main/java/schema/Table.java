/*
 * Names an event store table and holds only the name given at construction.
 */
package schema;

/** A table of the event store, by name. */
public final class Table {
    public final String name;

    public Table(String name) {
        this.name = name;
    }
}
