/*
 * Implementations read a finished task's result or exception and return a value.
 */
package tasks;

/** Runs once a task is complete and turns its outcome into a value. */
public interface Continuation {
    Object then(Task task);
}
