/*
 * Implementations return one stored value as a plain Object.
 */
package store;

/** Loads the stored value that a critical section hands back. */
public interface Loader {
    Object load();
}
