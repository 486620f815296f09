/*
 * Owns one task and fails it; a second completion throws IllegalStateException.
 */
package tasks;

/** Completes its task from outside. */
public class TaskSource {

    public final Task task = new Task();

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
