/*
 * Implementations map a successful result to the task that runs next.
 */
package tasks;

/** Turns a successful result into the next task. */
public interface Completion {
    Task createTask(Object input);
}
