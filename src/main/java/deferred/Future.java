/*
 * Gives a deferred value as a plain Object that the caller casts.
 */
package deferred;

/** A value that becomes available later. */
public interface Future {
    Object get();
}
