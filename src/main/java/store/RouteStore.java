/*
 * Names the metadata table and defines the entry type and the result-mapping function type used
 * with it.
 */
package store;

import com.google.android.datatransport.runtime.retries.Function;

import schema.Table;

/** The event store's metadata rows: an id with key/value entries. */
public final class RouteStore {

    public static final Table table = new Table("metadata");

    private RouteStore() {
    }

    /** Turns a query's result (a request, a cursor ...) into a value. */
    public interface Listener extends Function<Object, Object, RuntimeException> {
    }

    public static final class Entry {
        public final String key;
        public final String value;

        /**
         * The third argument is ignored; only key and value take part in equality.
         */
        public Entry(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry && key.equals(((Entry) o).key) && value.equals(((Entry) o).value);
        }

        @Override
        public int hashCode() {
            // Combines both strings, so equal entries get equal hashes. A null key or value throws
            // NullPointerException here and in equals.
            return key.hashCode() * 31 + value.hashCode();
        }
    }
}
