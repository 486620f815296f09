/*
 * Implementations return the next value of a stored sequence on each call.
 */
package store;

/** Gives the next value of a stored sequence. */
public interface Counter {
    Object next();
}
